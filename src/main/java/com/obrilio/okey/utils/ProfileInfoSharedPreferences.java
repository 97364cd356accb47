/*
 * Keeps the player's profile, score totals, launch counters, tip and popup flags and remotely set
 * feature flags in one SharedPreferences file, through a static getter and setter per key. Nothing
 * is cached here: every call asks the context for the preferences, so a value written anywhere in
 * the app is seen at once. Getters supply defaults for keys never written, so the app behaves
 * before anything is saved. Scores are stored as four separate longs, the leaderboard cache as one
 * serialized string, and the player id is created by getUid on first use.
 */
package com.obrilio.okey.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrilio.okey.model.Scores;
import com.obrilio.okey.model.User;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Oyuncunun profil, skor ve uygulama bilgilerini saklayan sınıf.
 * Hiçbir yerde ayarlanmayan bayraklar özelliklerinin çalıştığı varsayılan değeri döndürür.
 */
public class ProfileInfoSharedPreferences {

	/**
	 * Every key lives in this single file, opened in private mode so that only this app can read
	 * it.
	 */
	private static final String PREFS_NAME = "profile_info";

	private static SharedPreferences getPreferences( Context context ){
		return context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
	}

	/**
	 * Int readers pass their own default; the long, boolean and string readers below fall back to
	 * 0, false and an empty string.
	 */
	private static int getInt( Context context, String key, int defaultValue ){
		return getPreferences( context ).getInt( key, defaultValue );
	}

	private static void setInt( Context context, String key, int value ){
		// apply updates the in-memory values at once and writes the file later, so a read right
		// after a set already sees the new value.
		getPreferences( context ).edit().putInt( key, value ).apply();
	}

	private static long getLong( Context context, String key ){
		return getPreferences( context ).getLong( key, 0L );
	}

	private static void setLong( Context context, String key, long value ){
		getPreferences( context ).edit().putLong( key, value ).apply();
	}

	private static boolean getBoolean( Context context, String key ){
		return getPreferences( context ).getBoolean( key, false );
	}

	private static void setBoolean( Context context, String key, boolean value ){
		getPreferences( context ).edit().putBoolean( key, value ).apply();
	}

	private static String getString( Context context, String key ){
		return getPreferences( context ).getString( key, "" );
	}

	private static void setString( Context context, String key, String value ){
		getPreferences( context ).edit().putString( key, value ).apply();
	}

	/**
	 * Oyuncunun veritabanındaki kimliği; ilk istendiğinde üretilir.
	 */
	public static String getUid( Context context ){
		// A stored id is returned unchanged; when none is stored, a random UUID is generated and
		// saved, so later calls and later launches get the same id until the app's data is
		// cleared.
		String uid = getString( context, "uid" );
		if( uid.equals( "" ) ) {
			uid = UUID.randomUUID().toString();
			setString( context, "uid", uid );
		}
		return uid;
	}

	/**
	 * A new Scores is built on every call, so changing it does not touch storage until setScores
	 * is called; totals never saved read as 0.
	 */
	public static Scores getScores( Context context ){
		Scores scores = new Scores();
		scores.score = getLong( context, "score" );
		scores.win = getLong( context, "win" );
		scores.lose = getLong( context, "lose" );
		scores.totalPlayedCount = getLong( context, "total_played_count" );
		return scores;
	}

	public static void setScores( Context context, Scores scores ){
		// All four totals go through one editor and are applied as a single change.
		getPreferences( context ).edit()
				.putLong( "score", scores.score )
				.putLong( "win", scores.win )
				.putLong( "lose", scores.lose )
				.putLong( "total_played_count", scores.totalPlayedCount )
				.apply();
	}

	/**
	 * Google hesabından gelen profil bilgilerini siler; yerel isim, avatar ve skorlar kalır.
	 */
	public static void clearAllUserData( Context context ){
		// Removed keys read back as their getters' defaults: not logged in, no name or image, rank
		// 0, level 1 and level percent 0.
		getPreferences( context ).edit()
				.remove( "is_login" )
				.remove( "profile_name" )
				.remove( "profile_image_url" )
				.remove( "profile_rank" )
				.remove( "profile_level" )
				.remove( "profile_level_percent" )
				.apply();
	}

	/**
	 * BaseGameActivity.initBaseGame connects to the scores database only while this is false.
	 */
	public static boolean isLogin( Context context ){ return getBoolean( context, "is_login" ); }

	public static void setIsLogin( Context context, boolean login ){ setBoolean( context, "is_login", login ); }

	public static void setRejectSignIn( Context context, boolean reject ){ setBoolean( context, "reject_sign_in", reject ); }

	public static String getProfileName( Context context ){ return getString( context, "profile_name" ); }

	public static void setProfileName( Context context, String name ){ setString( context, "profile_name", name ); }

	public static String getProfileImageUrl( Context context ){ return getString( context, "profile_image_url" ); }

	public static void setProfileImageUrl( Context context, String url ){ setString( context, "profile_image_url", url ); }

	public static long getProfileRank( Context context ){ return getLong( context, "profile_rank" ); }

	public static void setProfileRank( Context context, long rank ){ setLong( context, "profile_rank", rank ); }

	public static int getProfileLevel( Context context ){ return getInt( context, "profile_level", 1 ); }

	public static void setProfileLevel( Context context, int level ){ setInt( context, "profile_level", level ); }

	/**
	 * Floats have no helper here, so the preferences are used directly, with a default of 0.
	 */
	public static float getProfileLevelPercent( Context context ){ return getPreferences( context ).getFloat( "profile_level_percent", 0f ); }

	public static void setProfileLevelPercent( Context context, float percent ){ getPreferences( context ).edit().putFloat( "profile_level_percent", percent ).apply(); }

	public static String getProfileLocalName( Context context ){ return getString( context, "profile_local_name" ); }

	public static void setProfileLocalName( Context context, String name ){ setString( context, "profile_local_name", name ); }

	public static long getProfileLocalRank( Context context ){ return getLong( context, "profile_local_rank" ); }

	public static void setProfileLocalRank( Context context, long rank ){ setLong( context, "profile_local_rank", rank ); }

	public static int getAvatarIndex( Context context ){ return getInt( context, "avatar_index", 0 ); }

	public static void setAvatarIndex( Context context, int index ){ setInt( context, "avatar_index", index ); }

	/**
	 * Sıralama listesinin önbelleği; hiç alınmadıysa null.
	 */
	@SuppressWarnings( "unchecked" )
	public static ArrayList<User> getLeaderboardsData( Context context ){
		// The saved string is rebuilt by ObjectSerializer and cast without a check, so this key
		// must only ever hold what setLeaderboardsData wrote.
		return ( ArrayList<User> ) ObjectSerializer.deserialize( getString( context, "leaderboards_data" ) );
	}

	/**
	 * The whole list is serialized into one string value, which replaces the previous cache.
	 */
	public static void setLeaderboardsData( Context context, ArrayList<User> users ){ setString( context, "leaderboards_data", ObjectSerializer.serialize( users ) ); }

	/**
	 * Stored as a long, reading 0 until it is first set.
	 */
	public static long getRankUpdateHour( Context context ){ return getLong( context, "rank_update_hour" ); }

	public static void setRankUpdateHour( Context context, long time ){ setLong( context, "rank_update_hour", time ); }

	/**
	 * The strike count reads 0 until it is first set.
	 */
	public static int getStrikeCount( Context context ){ return getInt( context, "strike_count", 0 ); }

	public static void setStrikeCount( Context context, int count ){ setInt( context, "strike_count", count ); }

	/**
	 * OkeyApplication.onCreate adds one to this and to the rewarded-rate counter below on every
	 * process start; the two keys are separate, so resetting one leaves the other counting.
	 */
	public static int getAppStartCount( Context context ){ return getInt( context, "app_start_count", 0 ); }

	public static void setAppStartCount( Context context, int count ){ setInt( context, "app_start_count", count ); }

	public static int getAppStartCountForRewardedRateApp( Context context ){ return getInt( context, "app_start_count_rewarded_rate", 0 ); }

	public static void setAppStartCountForRewardedRateApp( Context context, int count ){ setInt( context, "app_start_count_rewarded_rate", count ); }

	/**
	 * The rate popup and rewarded rate flags read false or 0 until set, and so do the tip and
	 * dialog flags below.
	 */
	public static boolean getIsRatePopupShown( Context context ){ return getBoolean( context, "rate_popup_shown" ); }

	public static void setIsRatePopupShown( Context context, boolean shown ){ setBoolean( context, "rate_popup_shown", shown ); }

	public static boolean getIsRewardedRatePopupPositiveButtonClicked( Context context ){ return getBoolean( context, "rewarded_rate_positive_clicked" ); }

	public static void setIsRewardedRatePopupPositiveButtonClicked( Context context, boolean clicked ){ setBoolean( context, "rewarded_rate_positive_clicked", clicked ); }

	public static int getRewardedRatePopupNegativeButtonClickCount( Context context ){ return getInt( context, "rewarded_rate_negative_count", 0 ); }

	public static void setRewardedRatePopupNegativeButtonClickCount( Context context, int count ){ setInt( context, "rewarded_rate_negative_count", count ); }

	public static boolean isAvatarTipsShown( Context context ){ return getBoolean( context, "avatar_tips_shown" ); }

	public static void setIsAvatarTipsShown( Context context, boolean shown ){ setBoolean( context, "avatar_tips_shown", shown ); }

	public static boolean isGeneralTipsShown( Context context ){ return getBoolean( context, "general_tips_shown" ); }

	public static void setIsGeneralTipsShown( Context context, boolean shown ){ setBoolean( context, "general_tips_shown", shown ); }

	public static boolean isOkeyTipsShown( Context context ){ return getBoolean( context, "okey_tips_shown" ); }

	public static void setIsOkeyTipsShown( Context context, boolean shown ){ setBoolean( context, "okey_tips_shown", shown ); }

	public static boolean isShowSettingsDialog( Context context ){ return getBoolean( context, "settings_dialog_shown" ); }

	public static void setIsShowSettingsDialog( Context context, boolean shown ){ setBoolean( context, "settings_dialog_shown", shown ); }

	public static boolean isShowAvatarDialog( Context context ){ return getBoolean( context, "avatar_dialog_shown" ); }

	public static void setIsShowAvatarDialog( Context context, boolean shown ){ setBoolean( context, "avatar_dialog_shown", shown ); }

	// Uygulamanın uzaktan ayarlanabilen bayrakları
	public static int getShowTutorial( Context context ){ return getInt( context, "show_tutorial", 0 ); }

	/**
	 * This flag and the next three read 1 when unset, while the tutorial flag above reads 0.
	 */
	public static int getShowSettingsDialog( Context context ){ return getInt( context, "show_settings_dialog", 1 ); }

	public static int getShowAvatarDialog( Context context ){ return getInt( context, "show_avatar_dialog", 1 ); }

	public static int getShowRewardedVideoButton( Context context ){ return getInt( context, "show_rewarded_video_button", 1 ); }

	public static int getShow101OkeyDownloadButton( Context context ){ return getInt( context, "show_101_okey_download_button", 1 ); }

	/**
	 * When unset, the ad count per session reads 3 and the hand count reads 2.
	 */
	public static int getAdCountInSession( Context context ){ return getInt( context, "ad_count_in_session", 3 ); }

	public static int getAdShowHandCount( Context context ){ return getInt( context, "ad_show_hand_count", 2 ); }

	/**
	 * Reads 0 when unset, and BaseGameActivity.runBackgroundSetup sends the connection status only
	 * while it reads 0.
	 */
	public static int getCloseEvents( Context context ){ return getInt( context, "close_events", 0 ); }

	/**
	 * Reads 3 when unset; the reduce point array flag below reads 0.
	 */
	public static int getEasyModeEnable( Context context ){ return getInt( context, "easy_mode_enable", 3 ); }

	public static int getReducePointArray( Context context ){ return getInt( context, "reduce_point_array", 0 ); }
}
