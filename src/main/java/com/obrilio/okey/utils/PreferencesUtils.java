package com.obrilio.okey.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseOkeyGame;

/**
 * Every getter and setter reloads the default preferences, so the static fields carry no state
 * between calls. The key strings must stay unchanged, or saved values are no longer found. apply
 * writes in the background, but later reads already see the new value.
 */
public class PreferencesUtils {

	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;

	/**
	 * Theme numbers index both this array and themeImageResArray, so the two must keep the same
	 * order and length.
	 */
	public static final CharSequence[] themeNameArray = { "Yeşil", "Mavi", "Kırmızı", "Mor", "Sarı" };
	public static final int[] themeImageResArray = {
			R.drawable.game_background_green,
			R.drawable.game_background_blue,
			R.drawable.game_background_red,
			R.drawable.game_background_purple,
			R.drawable.game_background_yellow };
	/**
	 * The reduce point is saved as an index into these arrays, not as the point value. The default
	 * index 2 means 21 here and 11 in reducePointsArray2.
	 */
	public static final String[] reducePointsArray = { "7", "11", "21", "31", "41", "51", "61", "71", "81" };
	public static final String[] reducePointsArray2 = { "7", "9", "11", "15", "21", "31", "51", "71", "81" };
	/**
	 * Game velocity is saved as an index into this array: 0 slow, 1 normal, 2 fast.
	 */
	public static final String[] gameVelocityArray = { "Yavaş", "Normal", "Hızlı" };

	/**
	 * Okey temasını ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return tema (integer)
	 */
	public static int getPreferredTheme( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		// A stored value above 5 reads back as 0, the green theme.
		int theme = sharedPreferences.getInt( "theme_select2", 0 );
		if( theme > 5 )
			theme = 0;
		return theme;
	}

	/**
	 * Okey temasını ayarlardan ayarlama işlemini yapan method,
	 *
	 * @param context context
	 * @param theme   : 0 (Yeşil), 1 (Mavi), 2 (Kırmızı), 3 (Mor), 4 (Sarı)
	 */
	public static void setPreferredTheme( Context context, int theme ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		// The value is saved exactly as given, with no range check.
		editor.putInt( "theme_select2", theme );
		editor.apply();
	}

	/**
	 * İlk bilgisayar oyuncusunun adını ayarlardan çekme işlemini yapan method.
	 *
	 * @param context context
	 * @return : bilgisayar ismi
	 */
	public static String getPreferredFirstCompName( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		return sharedPreferences.getString( "first_Comp_Name", "Mehmet" );
	}

	/**
	 * İlk bilgisayar oyuncusunun adını ayarlardan ayarlama işlemini yapan method,
	 *
	 * @param context  context
	 * @param firstCom : bilgisayar ismi
	 */
	public static void setPreferredFirstCompName( Context context, String firstCom ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putString( "first_Comp_Name", firstCom );
		editor.apply();
	}

	/**
	 * İlk bilgisayar oyuncusunun avatar numarasını ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return avatar numarası. bkz: {@link AvatarsBuilder}
	 */
	public static int getPreferredFirstCompAvatar( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		// The default avatar numbers for the three computer players are 0, 1 and 3, so on first
		// run each one shows a different AvatarsBuilder entry.
		return sharedPreferences.getInt( "first_Comp_Avatar", 0 );
	}

	/**
	 * İlk bilgisayar oyuncusunun avatar numarasını ayarlayan method,
	 *
	 * @param context          context
	 * @param firstComAvatarId avatar numarası. bkz: {@link AvatarsBuilder}
	 */
	public static void setPreferredFirstCompAvatar( Context context, int firstComAvatarId ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putInt( "first_Comp_Avatar", firstComAvatarId );
		editor.apply();
	}

	/**
	 * İkinci bilgisayar oyuncusunun adını ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return bilgisayar ismi
	 */
	public static String getPreferredSecondCompName( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		return sharedPreferences.getString( "second_Comp_Name", "Ayşe" );
	}

	/**
	 * İkinci bilgisayar oyuncusunun adını ayarlayan method,
	 *
	 * @param context   context
	 * @param secondCom bilgisayar ismi
	 */
	public static void setPreferredSecondCompName( Context context, String secondCom ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putString( "second_Comp_Name", secondCom );
		editor.apply();
	}

	/**
	 * İkinci bilgisayar oyuncusunun avatar numarasını ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return avatar numarası. bkz: {@link AvatarsBuilder}
	 */
	public static int getPreferredSecondCompAvatar( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		return sharedPreferences.getInt( "second_Comp_Avatar", 1 );
	}

	/**
	 * İkinci bilgisayar oyuncusunun avatar numarasını ayarlayan method,
	 *
	 * @param context           context
	 * @param secondComAvatarId avatar numarası. bkz: {@link AvatarsBuilder}
	 */
	public static void setPreferredSecondCompAvatar( Context context, int secondComAvatarId ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putInt( "second_Comp_Avatar", secondComAvatarId );
		editor.apply();
	}

	/**
	 * Üçüncü bilgisayar oyuncusunun adını ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return bilgisayar ismi
	 */
	public static String getPreferredThirdCompName( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		return sharedPreferences.getString( "third_Comp_Name", "Suat" );
	}

	/**
	 * Üçüncü bilgisayar oyuncusunun adını ayarlayan method,
	 *
	 * @param context  context
	 * @param thirdCom bilgisayar ismi
	 */
	public static void setPreferredThirdCompName( Context context, String thirdCom ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putString( "third_Comp_Name", thirdCom );
		editor.apply();
	}

	/**
	 * Üçüncü bilgisayar oyuncusunun avatar numarasını ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return avatar numarası. bkz: {@link AvatarsBuilder}
	 */
	public static int getPreferredThirdCompAvatar( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		return sharedPreferences.getInt( "third_Comp_Avatar", 3 );
	}

	/**
	 * Üçüncü bilgisayar oyuncusunun avatar numarasını ayarlayan method,
	 *
	 * @param context          context
	 * @param thirdComAvatarId avatar numarası. bkz: {@link AvatarsBuilder}
	 */
	public static void setPreferredThirdCompAvatar( Context context, int thirdComAvatarId ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putInt( "third_Comp_Avatar", thirdComAvatarId );
		editor.apply();
	}

	/**
	 * Okeyin bitmeden önce ulması gereken topu ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return : dizi indeks numarası
	 */
	public static int getPreferredReducePoint( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		// The default 2 is an array index, not a point value; see reducePointsArray.
		return sharedPreferences.getInt( "reduce_point", 2 );
	}

	/**
	 * Okeyin bitmeden önce ulması gereken topu ayarlara kaydetmek için method.
	 *
	 * @param context     context
	 * @param reducePoint okeyin bitmeden önce ulması gereken top
	 */
	public static void setPreferredReducePoint( Context context, int reducePoint ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putInt( "reduce_point", reducePoint );
		editor.apply();
	}

	/**
	 * Otomatik sıralama ayarını ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return Otomatik sıralama (true) yapılsınmı?
	 */
	public static boolean getPreferredAutoSort( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		return sharedPreferences.getBoolean( "auto_sort", true );
	}

	/**
	 * Otomatik sıralama ayarını ayarlayan method,
	 *
	 * @param context     context
	 * @param autoSortVal Otomatik sıralama (true) yapılsın mı?
	 */
	public static void setPreferredAutoSort( Context context, boolean autoSortVal ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putBoolean( "auto_sort", autoSortVal );
		editor.apply();
	}

	/**
	 * Ses efektleri ayarını ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return Ses efektleri açık (true) durumdada mı
	 */
	public static boolean getPreferredSoundEffect( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		return sharedPreferences.getBoolean( "sound_setting", true );
	}

	/**
	 * Ses efektleri ayarını ayarlayan method,
	 *
	 * @param context context
	 * @param flag    Ses efektleri açık (true) durumda mı olsun?
	 */
	public static void setPreferredSoundEffect( Context context, boolean flag ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putBoolean( "sound_setting", flag );
		editor.apply();
	}

	/**
	 * Titreşim ayarını ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return Titreşim açık (true) durumda mı ?
	 */
	public static boolean getPreferredVibration( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		// Unlike the other switches, vibration defaults to off.
		return sharedPreferences.getBoolean( "vibration_setting", false );
	}

	/**
	 * Titreşim ayarını ayarlayan method,
	 *
	 * @param context context
	 * @param flag    Titreşim açık (true) durumda olsun mu ?
	 */
	public static void setPreferredVibration( Context context, boolean flag ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putBoolean( "vibration_setting", flag );
		editor.apply();
	}

	/**
	 * Ok göstergesi ayarını ayarlardan çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return okey göstergesi açık (true) mı olsun ?
	 */
	public static boolean getPreferredIndicator( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		return sharedPreferences.getBoolean( "indicator", true );
	}

	/**
	 * Ok göstergesi ayarını ayarlayan method,
	 *
	 * @param context context
	 * @param flag    okey göstergesi açık (true) mı olsun ?
	 */
	public static void setPreferredIndicator( Context context, boolean flag ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putBoolean( "indicator", flag );
		editor.apply();
	}

	/**
	 * Okey renk ayarını çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return okeyin rengi (true) mi gösterilsin ?
	 */
	public static boolean getPreferredOkeyColor( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		return sharedPreferences.getBoolean( "okey_color", true );
	}

	/**
	 * Okey renk ayarını ayarlama işlemini yapan method,
	 *
	 * @param context context
	 * @param flag    okeyin rengi (true) olsun ?
	 */
	public static void setPreferredOkeyColor( Context context, boolean flag ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putBoolean( "okey_color", flag );
		editor.apply();
	}

	/**
	 * Oyun hızı ayarını çekme işlemini yapan method,
	 *
	 * @param context context
	 * @return Oyun hızı ayarı ( int )
	 */
	public static int getPreferredGameVelocity( Context context ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		// The default 1 selects the Normal entry of gameVelocityArray.
		return sharedPreferences.getInt( "game_velocity2", 1 );
	}

	/**
	 * Oyun hızı ayarını ayarlama işlemini yapan vmethod,
	 *
	 * @param context      context
	 * @param gameVelocity : hız değeri (Integer)
	 */
	public static void setPreferredGameVelocity( Context context, int gameVelocity ){
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		editor = sharedPreferences.edit();
		editor.putInt( "game_velocity2", gameVelocity );
		editor.apply();
	}

	/**
	 * Oyun hızı ayarına karşılık gelen değeri döndüren method,
	 *
	 * @param context context
	 * @return 0 -> 1.3, 1 -> 1.0, diğer -> 0.7 ( float )
	 */
	public static float getPreferredGameVelocityValue( Context context ){
		// 0 maps to SLOW and 1 to NORMAL. Every other stored value, including negatives, maps to
		// FAST.
		if( getPreferredGameVelocity( context ) == 0 )
			return BaseOkeyGame.SLOW;
		else if( getPreferredGameVelocity( context ) == 1 )
			return BaseOkeyGame.NORMAL;
		return BaseOkeyGame.FAST;
	}
}
