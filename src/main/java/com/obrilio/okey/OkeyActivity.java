/*
 * Runs one okey game screen with four seats, one for the local player and three for randomly
 * chosen opponent avatars. onCreate reads the player's stats and screen size from intent extras,
 * sizes the board and stones, builds the OkeyGame view and sets up AppLovin MAX ads. Firebase
 * Analytics events are sent only while closeEvents is 0, with connectionState as a name prefix and
 * bundleGame as shared parameters. Public methods such as setPlayerScores, setUserTurnProfileBg,
 * loadInterstitialAd and showMaxAd let other code update the seats and drive ads during play.
 * finish returns isGameStarted to the caller, counts an unfinished game as a loss and shows an
 * interstitial unless one has already been shown.
 */
package com.obrilio.okey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.components.OkeyAlertDialog;
import com.obrilio.okey.model.Avatar;
import com.obrilio.okey.model.Level;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.AvatarsBuilder;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.obrilio.okey.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OkeyActivity extends BaseGameActivity implements View.OnClickListener {

    public static final int FROM_SETTINGS = 0;
    /**
     * Request code that onActivityResult answers with a toast.
     */
    public static final int FROM_APP_RATE = 1;

    public static final String TAG = "OkeyActivity";

    /**
     * Null until setGame runs in onCreate; finish, onBackPressed and onClick all dereference it
     * without a null check.
     */
    private BaseOkeyGame okeyGame;

    private LinearLayout gameContainer;

    private LinearLayout ownProfileLL;
    private ImageView ownImageIV;
    private TextView ownNameTV;
    private TextView ownLevelTV;
    private LinearLayout percentRootLL;
    private LinearLayout ownPercentLL;
    private TextView ownScoreTV;
    /**
     * Starts as the "level" extra but is overwritten by setPlayerLevels, which recomputes it from
     * scorePoints.
     */
    private int ownPlayerLevel;

    private LinearLayout firstCompetitorProfileLL;
    private ImageView firstCompetitorImageIV;
    private TextView firstCompetitorNameTV;
    private TextView firstCompetitorLevelTV;
    private LinearLayout firstCompetitorPercentLL;
    private TextView firstCompetitorScoreTV;

    private LinearLayout secondCompetitorProfileLL;
    private ImageView secondCompetitorImageIV;
    private TextView secondCompetitorNameTV;
    private TextView secondCompetitorLevelTV;
    private LinearLayout secondCompetitorPercentLL;
    private TextView secondCompetitorScoreTV;

    private LinearLayout thirdCompetitorProfileLL;
    private ImageView thirdCompetitorImageIV;
    private TextView thirdCompetitorNameTV;
    private TextView thirdCompetitorLevelTV;
    private LinearLayout thirdCompetitorPercentLL;
    private TextView thirdCompetitorScoreTV;

    /**
     * Opponent levels stay 0 until setPlayerLevels runs, 100 ms after onCreate, so their getters
     * return 0 before then.
     */
    private int firstCompLevel;
    private int secondCompLevel;
    private int thirdCompLevel;

    private LinearLayout sortLL;
    private LinearLayout ciftSortLL;

    private FrameLayout ownProfileFL;

    /**
     * Set from the profile in setPlayerAvatarsAndNames and replaced later by onConnected or
     * onDisconnected, whichever runs last.
     */
    private String ownPlayerName = "";
    /**
     * Stays empty unless closeEvents is 0; in that case it is "has_internet" or "no_internet" and
     * prefixes event names, e.g. "has_internet_game_open".
     */
    protected String connectionState = "";

    private FrameLayout rootFL;

    private ImageView woodImg;

    private ImageView soundImg;
    private ImageView vibrateImg;

    /**
     * Pixel size of the game area taken from the "width" and "height" extras; both stay 0 when
     * there are no extras.
     */
    private int gameWidth;
    private int gameHeight;
    /**
     * Derived in setButtonsLayoutParams and passed to the OkeyGame constructor, so they must be
     * set before setGame builds the game.
     */
    private int stoneWidth;
    private int stoneHeight;

    /**
     * Holds the three opponent avatars in seat order, index 0 to 2; setPlayerLevels and getAvatars
     * read it after setPlayerAvatarsAndNames fills it.
     */
    private ArrayList<Avatar> avatars = new ArrayList<>();

    /**
     * Sent back in the result intent from finish.
     */
    private boolean isGameStarted = false;

    /**
     * Created only when canShowMREC is true, so it can be null; loadMRECAd and onDestroy check for
     * that.
     */
    private MaxAdView maxMRECAd;
    /**
     * Win-rate tier from the extras; setGame combines it with the easy-mode preference. It is 0
     * when there are no extras.
     */
    private int userWinRateTier;
    /**
     * When 0, analytics events are logged; any other stored value turns off every Firebase event
     * in this screen except the ad revenue events.
     */
    private int closeEvents;
    /**
     * True only when the screen is wider than 630 dp, as computed in onCreate.
     */
    private boolean canShowMREC = false;
    /**
     * Kept up to date by the MREC listener: true on load, false on hide or any failure.
     */
    public boolean isMRECAdLoaded = false;
    /**
     * Shared parameter bundle, holding "game" under the key "game", that is attached to every
     * connection-prefixed analytics event.
     */
    private Bundle bundleGame;

    /**
     * Once true, finish no longer shows an interstitial; showMaxAd sets it just before showing
     * one.
     */
    private boolean isAdShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_okey);

        // Without extras every stat and size stays 0. winPoints, losePoints and scorePoints are
        // fields of the base class.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ownPlayerLevel = bundle.getInt("level");
            winPoints = bundle.getLong("win");
            losePoints = bundle.getLong("lose");
            scorePoints = bundle.getLong("score");
            gameHeight = bundle.getInt("height");
            gameWidth = bundle.getInt("width");
            userWinRateTier = bundle.getInt("userWinRateTier");
        }

        closeEvents = ProfileInfoSharedPreferences.getCloseEvents(OkeyActivity.this);
        bundleGame = new Bundle();
        bundleGame.putString("game", "game");

        // Both the connectivity check and the two open events are skipped when closeEvents is not
        // 0, which leaves connectionState empty.
        if (closeEvents == 0) {
            if (Utils.internetConnectionAvailable(3000))
                connectionState = "has_internet";
            else
                connectionState = "no_internet";

            // Logs the same open event twice: once with the connection prefix and once under the
            // plain name.
            FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent(connectionState + "_game_open", bundleGame);
            FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent("game_open", bundleGame);
        }

        // Screen width in dp; the MREC ad is only used on wide screens
        float screenWidth = 640.0F;
        // Pixel width divided by density gives dp. For example, 1920 px at density 3 gives 640 dp,
        // which is above 630 and enables the MREC. If the lookup throws, the default of 640 stays
        // and the MREC is still enabled.
        try {
            float appWidth = ((OkeyApplication) getApplication()).getWidth();
            screenWidth = appWidth / OkeyApplication.getMetrics(OkeyActivity.this).density;
        } catch (Exception e) {
        }
        if (screenWidth > 630.0F)
            canShowMREC = true;

        // Order matters: setViews must bind the views before the other calls touch them, and
        // setPlayerAvatarsAndNames must fill avatars before the delayed setPlayerLevels reads
        // them.
        setViews();
        setTheme();
        setPlayerAvatarsAndNames();
        setAds();
        setGame();

        initBaseGame();

        // Deferred rather than called directly, because setPlayerLevels sizes the bars from
        // percentRootLL.getWidth(), which is 0 until the layout has been measured.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setPlayerLevels();
            }
        }, 100);

        // A throwaway single-thread executor runs runBackgroundSetup off the main thread and shuts
        // itself down after that one task.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runBackgroundSetup(OkeyActivity.this);
                executor.shutdown();
            }
        });
    }

    /**
     * Counts consecutive interstitial load failures. It resets to 0 on a successful load and
     * before each loadAd in loadInterstitialAd.
     */
    private int retryAttempt;

    /**
     * Builds the interstitial into the inherited interstitialAd field and attaches the listeners.
     * It does not request an ad itself; ads are requested by loadInterstitialAd or by the retry in
     * onAdLoadFailed.
     */
    private void createInterstitialAd() {

        interstitialAd = new MaxInterstitialAd(getString(R.string.applovin_fullscreen_ad_id), OkeyActivity.this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.d("MAX ADS", "onAdLoaded");
                retryAttempt = 0;
                if (closeEvents == 0) {
                    FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent(connectionState + "_game_load_ads", bundleGame);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (error != null) {
                    Log.d("MAX ADS", "onAdLoadFailed " + error.getCode());
                }
                if (closeEvents == 0) {
                    FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent(connectionState + "_game_fail_load_ads", bundleGame);
                }
                // Retry with exponential backoff, giving up after 5 attempts
                retryAttempt++;
                if (retryAttempt >= 5)
                    return;
                // The delay is 2 raised to the attempt count, in seconds: failures 1 to 4 wait 2,
                // 4, 8 and 16 s. The fifth failure returns before scheduling, so there are at most
                // four automatic retries per load.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, retryAttempt));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Log.d("MAX ADS", "onAdDisplayed");
                // One second after the ad appears, re-applies sticky immersive full-screen flags
                // to whichever activity the application reports as current; a missing activity or
                // window is skipped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Activity currentActivity = ((OkeyApplication) getApplication()).getCurrentActivity();
                            if (currentActivity != null) {
                                if (currentActivity.getWindow() != null)
                                    currentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        // Reports each paid impression to Firebase twice, as "paid_ad_impression" and as the
        // standard AD_IMPRESSION event, with the same bundle. The currency is fixed to USD and the
        // location is the country code from the AppLovin configuration.
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                Log.d("APPLOVIN MAX", "onAdRevenuePaid");
                if (ad != null) {
                    try {
                        Bundle revenueBundle = new Bundle();
                        revenueBundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "MAX");
                        revenueBundle.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
                        revenueBundle.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getLabel());
                        revenueBundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, "Okey_Fullscreen_Ad");
                        revenueBundle.putDouble(FirebaseAnalytics.Param.VALUE, ad.getRevenue());
                        revenueBundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                        revenueBundle.putString(FirebaseAnalytics.Param.LOCATION_ID, AppLovinSdk.getInstance(OkeyActivity.this).getConfiguration().getCountryCode());

                        FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent("paid_ad_impression", revenueBundle);
                        FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, revenueBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Builds a medium-rectangle ad view with its listener and sizing, but neither loads it nor
     * attaches it to a layout; loadMRECAd requests ads and getMaxMRECAd hands the view out. Any
     * exception is swallowed, which can leave maxMRECAd null.
     */
    private void createMRECAd() {
        try {
            maxMRECAd = new MaxAdView(getString(R.string.applovin_mrec_ad_id), MaxAdFormat.MREC, OkeyActivity.this);
            maxMRECAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(@NonNull MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(@NonNull MaxAd ad) {

                }

                @Override
                public void onAdLoaded(@NonNull MaxAd maxAd) {
                    isMRECAdLoaded = true;
                    OkeyApplication.infoLog("101Okey", "LOADED MREC");
                }

                @Override
                public void onAdDisplayed(@NonNull MaxAd maxAd) {
                    OkeyApplication.infoLog("101Okey", "DISPLAY MREC");
                }

                @Override
                public void onAdHidden(@NonNull MaxAd maxAd) {
                    isMRECAdLoaded = false;
                    OkeyApplication.infoLog("101Okey", "HIDDEN MREC");
                }

                @Override
                public void onAdClicked(@NonNull MaxAd maxAd) {

                }

                @Override
                public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                    isMRECAdLoaded = false;
                    OkeyApplication.infoLog("101Okey", "LOAD FAILED MREC" + maxError.getMessage());
                }

                @Override
                public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                    isMRECAdLoaded = false;
                    OkeyApplication.infoLog("101Okey", "DISPLAY FAILED MREC" + maxError.getMessage());
                }
            });

            // Same revenue reporting as the interstitial, but under the unit name "Okey_MREC_Ad"
            // and with the two events in the opposite order.
            maxMRECAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(@NonNull MaxAd ad) {
                    if (ad != null) {
                        try {
                            Bundle revenueBundle = new Bundle();
                            revenueBundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "MAX");
                            revenueBundle.putString(FirebaseAnalytics.Param.AD_SOURCE, ad.getNetworkName());
                            revenueBundle.putString(FirebaseAnalytics.Param.AD_FORMAT, ad.getFormat().getLabel());
                            revenueBundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, "Okey_MREC_Ad");
                            revenueBundle.putDouble(FirebaseAnalytics.Param.VALUE, ad.getRevenue());
                            revenueBundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                            revenueBundle.putString(FirebaseAnalytics.Param.LOCATION_ID, AppLovinSdk.getInstance(OkeyActivity.this).getConfiguration().getCountryCode());

                            FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, revenueBundle);
                            FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent("paid_ad_impression", revenueBundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            // Converts the 300 by 250 dp MREC size to pixels; at density 2 that gives 600 by 500
            // px, centered horizontally in a FrameLayout parent.
            int width = AppLovinSdkUtils.dpToPx(this, 300);
            int height = AppLovinSdkUtils.dpToPx(this, 250);

            maxMRECAd.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL));
        } catch (Exception e){

        }

    }

    /**
     * The interstitial is always created; the MREC is created only on screens wide enough for it.
     */
    private void setAds() {
        createInterstitialAd();
        if (canShowMREC)
            createMRECAd();
    }

    /**
     * Sizes the board and places the controls from the game width. Example with gameWidth 2000,
     * gameHeight 1000, density 2.75 and a woodMargin of 20 px: the rate is 2.0, which is above
     * 1.9, so 165 px is removed. That leaves 2000 - 40 - 165 = 1795 px, so stoneWidth is 130,
     * stoneHeight is 185 and woodHeight is 2*185 + 27 = 397.
     */
    private void setButtonsLayoutParams() {

        // With no extras this is 0f/0, which gives NaN; the comparison below is then false and no
        // extra width is removed.
        float rate = (float) gameWidth / gameHeight;
        float extraWidth = 0;
        DisplayMetrics displayMetrics = OkeyApplication.getMetrics(OkeyActivity.this);
        if (rate > 1.9f) {
            extraWidth = displayMetrics.density * 60;
        }

        // This local variable shadows the field; this.gameWidth still holds the full game width.
        int gameWidth = (int) (this.gameWidth - (getResources().getDimension(R.dimen.woodMargin) * 2) - extraWidth);
        // The usable width is split into 13.8 stone widths, and each stone is 1.428 times as tall
        // as it is wide.
        stoneWidth = (int) (gameWidth / 13.8F);
        stoneHeight = (int) (stoneWidth * 1.428F);
        int woodHeight = (int) (2 * stoneHeight + displayMetrics.density * 10);

        FrameLayout.LayoutParams myFrameLayoutParams = new FrameLayout.LayoutParams(
                gameWidth, woodHeight);
        myFrameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

        woodImg.setLayoutParams(myFrameLayoutParams);

        FrameLayout.LayoutParams soundLP = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.button_size), (int) getResources().getDimension(R.dimen.button_size));
        soundLP.gravity = Gravity.TOP | Gravity.LEFT;
        // The sound button sits at the top left, one drop-section margin, one stone width and 25
        // dp in from the edge; the vibrate button mirrors it from the right.
        soundLP.leftMargin = (int) getResources().getDimension(R.dimen.leftAndRightMarginForDropSection) + stoneWidth + (int) (displayMetrics.density * 25);
        soundLP.topMargin = (int) (displayMetrics.density * 25);

        soundImg.setLayoutParams(soundLP);

        FrameLayout.LayoutParams vibrateLP = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.button_size), (int) getResources().getDimension(R.dimen.button_size));
        vibrateLP.gravity = Gravity.TOP | Gravity.RIGHT;
        vibrateLP.rightMargin = (int) getResources().getDimension(R.dimen.leftAndRightMarginForDropSection) + stoneWidth + (int) (displayMetrics.density * 25);
        vibrateLP.topMargin = (int) (displayMetrics.density * 25);

        vibrateImg.setLayoutParams(vibrateLP);

        FrameLayout.LayoutParams ownProfileLP = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.playerComponentWidth), (int) getResources().getDimension(R.dimen.playerComponentHeight));
        ownProfileLP.gravity = Gravity.CENTER | Gravity.BOTTOM;
        // Lifts the player's own profile above the wooden rack by the rack's height plus its own
        // margin.
        ownProfileLP.bottomMargin = woodHeight + (int) getResources().getDimension(R.dimen.ownProfileBottomMargin);

        ownProfileFL.setLayoutParams(ownProfileLP);

    }

    /**
     * Must call setButtonsLayoutParams first, because OkeyGame is built from the stone sizes that
     * method computes.
     */
    private void setGame() {

        setButtonsLayoutParams();

        // Easy mode depends on the stored setting and the tier. Setting 1 enables it for tier -1,
        // setting 2 for tiers 0 and 1, and setting 3 for tiers -1, 0 and 1; any other setting
        // leaves it off. For example, setting 2 with tier 1 gives easy mode.
        boolean isEasyMode = false;
        if (ProfileInfoSharedPreferences.getEasyModeEnable(OkeyActivity.this) == 1) {
            if (userWinRateTier == -1)
                isEasyMode = true;
        } else if (ProfileInfoSharedPreferences.getEasyModeEnable(OkeyActivity.this) == 2) {
            if (userWinRateTier == 0 || userWinRateTier == 1)
                isEasyMode = true;
        } else if (ProfileInfoSharedPreferences.getEasyModeEnable(OkeyActivity.this) == 3) {
            if (userWinRateTier == -1 || userWinRateTier == 0 || userWinRateTier == 1)
                isEasyMode = true;
        }

        okeyGame = new OkeyGame(this, stoneWidth, stoneHeight, isEasyMode);

        gameContainer.addView(okeyGame);

    }

    /**
     * Picks the player's display name and picture, then draws three distinct opponent avatars at
     * random and saves each seat's avatar index and name to preferences.
     */
    private void setPlayerAvatarsAndNames() {

        if (ProfileInfoSharedPreferences.isLogin(OkeyActivity.this)) {
            ownPlayerName = ProfileInfoSharedPreferences.getProfileName(OkeyActivity.this);
        } else {

            // When not logged in, a non-empty local name wins; otherwise the localized "you"
            // string is used.
            if (!ProfileInfoSharedPreferences.getProfileLocalName(OkeyActivity.this).equals(""))
                ownPlayerName = ProfileInfoSharedPreferences.getProfileLocalName(OkeyActivity.this);
            else
                ownPlayerName = getString(R.string.you);

        }

        ownNameTV.setText(ownPlayerName);

        String profileImageUrl = ProfileInfoSharedPreferences.getProfileImageUrl(OkeyActivity.this);
        try {
            // A remote picture is used only when logged in with a non-empty URL; otherwise the
            // bundled avatar at the saved index is loaded. Picasso errors are caught so a bad
            // image never stops setup.
            if (ProfileInfoSharedPreferences.isLogin(OkeyActivity.this) && (profileImageUrl != null && !profileImageUrl.equals(""))) {
                Picasso.get().load(profileImageUrl).into(ownImageIV);
            } else {
                Picasso.get().load(AvatarsBuilder.avatarIds[ProfileInfoSharedPreferences.getAvatarIndex(OkeyActivity.this)]).into(ownImageIV);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds a pool of every avatar index so opponents can be drawn without repeats.
        ArrayList<Integer> arrayList = new ArrayList<>();

        for (int i = 0; i < AvatarsBuilder.avatarIds.length; i++) {
            arrayList.add(i);
        }

        avatars.clear();
        // remove(int) removes by position, not by value; because position i still holds i here,
        // this drops the player's own avatar from the pool.
        arrayList.remove(ProfileInfoSharedPreferences.getAvatarIndex(OkeyActivity.this));

        Random random = new Random();

        // Draws without replacement. For example, with 10 avatars and own index 4, the pool is
        // [0,1,2,3,5,6,7,8,9]; nextInt(9) returning 4 picks avatar 5, which is then removed. With
        // fewer than four avatars a draw would call nextInt(0), which throws.
        int index0 = random.nextInt(arrayList.size());
        int compIndex0 = arrayList.get(index0);
        arrayList.remove(index0);
        // The drawn index selects from getAvatars() as well as avatarIds, so the two collections
        // are treated as parallel lists.
        avatars.add(AvatarsBuilder.getAvatars().get(compIndex0));
        try {
            Picasso.get().load(avatars.get(0).avatarIds).into(firstCompetitorImageIV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        firstCompetitorNameTV.setText(avatars.get(0).avatarName);
        PreferencesUtils.setPreferredFirstCompAvatar(OkeyActivity.this, compIndex0);
        PreferencesUtils.setPreferredFirstCompName(OkeyActivity.this, avatars.get(0).avatarName);

        int index1 = random.nextInt(arrayList.size());
        int compIndex1 = arrayList.get(index1);
        arrayList.remove(index1);
        avatars.add(AvatarsBuilder.getAvatars().get(compIndex1));
        try {
            Picasso.get().load(avatars.get(1).avatarIds).into(secondCompetitorImageIV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        secondCompetitorNameTV.setText(avatars.get(1).avatarName);
        PreferencesUtils.setPreferredSecondCompAvatar(OkeyActivity.this, compIndex1);
        PreferencesUtils.setPreferredSecondCompName(OkeyActivity.this, avatars.get(1).avatarName);

        int index2 = random.nextInt(arrayList.size());
        int compIndex2 = arrayList.get(index2);
        arrayList.remove(index2);
        avatars.add(AvatarsBuilder.getAvatars().get(compIndex2));
        try {
            Picasso.get().load(avatars.get(2).avatarIds).into(thirdCompetitorImageIV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        thirdCompetitorNameTV.setText(avatars.get(2).avatarName);
        PreferencesUtils.setPreferredThirdCompAvatar(OkeyActivity.this, compIndex2);
        PreferencesUtils.setPreferredThirdCompName(OkeyActivity.this, avatars.get(2).avatarName);

    }

    /**
     * Computes a level and progress rate for all four seats and draws each progress bar. Every bar
     * is 4 dp tall with 1 dp margins, and its width is percentRootLL's width times the rate; for
     * example, 200 px times 0.35 gives a 70 px bar.
     */
    private void setPlayerLevels() {

        // Reads avatars 0 to 2, so this needs setPlayerAvatarsAndNames to have run first.
        int firstCompScore = avatars.get(0).score;
        int secondCompScore = avatars.get(1).score;
        int thirdCompScore = avatars.get(2).score;

        // The player's level comes from the stored score points, replacing the level that arrived
        // in the extras.
        Level level = OkeyActivity.calculateLevel(scorePoints);
        ownPlayerLevel = level.level;


        ownLevelTV.setText(OkeyActivity.setLevel(OkeyActivity.this, ownPlayerLevel));

        // Bar widths use percentRootLL's current width, which is 0 if the layout has not been
        // measured yet, giving zero-width bars.
        LinearLayout.LayoutParams percentLP = new LinearLayout.LayoutParams((int) (percentRootLL.getWidth() * level.rate), (int) (4 * OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP.topMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP.bottomMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP.leftMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP.rightMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        ownPercentLL.setLayoutParams(percentLP);

        Level level1 = OkeyActivity.calculateLevel(firstCompScore);
        firstCompLevel = level1.level;


        firstCompetitorLevelTV.setText(OkeyActivity.setLevel(OkeyActivity.this, firstCompLevel));

        LinearLayout.LayoutParams percentLP1 = new LinearLayout.LayoutParams((int) (percentRootLL.getWidth() * level1.rate), (int) (4 * OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP1.topMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP1.bottomMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP1.leftMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP1.rightMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        firstCompetitorPercentLL.setLayoutParams(percentLP1);

        Level level2 = OkeyActivity.calculateLevel(secondCompScore);
        secondCompLevel = level2.level;


        secondCompetitorLevelTV.setText(OkeyActivity.setLevel(OkeyActivity.this, secondCompLevel));

        LinearLayout.LayoutParams percentLP2 = new LinearLayout.LayoutParams((int) (percentRootLL.getWidth() * level2.rate), (int) (4 * OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP2.topMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP2.bottomMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP2.leftMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP2.rightMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        secondCompetitorPercentLL.setLayoutParams(percentLP2);

        Level level3 = OkeyActivity.calculateLevel(thirdCompScore);
        thirdCompLevel = level3.level;


        thirdCompetitorLevelTV.setText(OkeyActivity.setLevel(OkeyActivity.this, thirdCompLevel));

        LinearLayout.LayoutParams percentLP3 = new LinearLayout.LayoutParams((int) (percentRootLL.getWidth() * level3.rate), (int) (4 * OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP3.topMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP3.bottomMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP3.leftMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        percentLP3.rightMargin = (int) (1 * (OkeyApplication.getMetrics(OkeyActivity.this).density));
        thirdCompetitorPercentLL.setLayoutParams(percentLP3);

    }

    /**
     * Applies the stored preferences: both sort buttons are shown or hidden together, the
     * background comes from themeImageResArray at the preferred theme index, and the sound and
     * vibration icons match their saved flags.
     */
    private void setTheme() {
        if (PreferencesUtils.getPreferredAutoSort(OkeyActivity.this)) {
            sortLL.setVisibility(View.VISIBLE);
            ciftSortLL.setVisibility(View.VISIBLE);
        } else {
            sortLL.setVisibility(View.GONE);
            ciftSortLL.setVisibility(View.GONE);
        }

        rootFL.setBackgroundResource(PreferencesUtils.themeImageResArray[PreferencesUtils.getPreferredTheme(OkeyActivity.this)]);

        if (PreferencesUtils.getPreferredSoundEffect(OkeyActivity.this)) {
            soundImg.setImageResource(R.drawable.volume_on);
        } else {
            soundImg.setImageResource(R.drawable.volume_off);
        }

        if (PreferencesUtils.getPreferredVibration(OkeyActivity.this)) {
            vibrateImg.setImageResource(R.drawable.vibrate_on);
        } else {
            vibrateImg.setImageResource(R.drawable.vibrate_off);
        }

    }

    /**
     * Binds every view this screen uses; only the two sort buttons and the two toggle icons get
     * click handling, all routed to onClick.
     */
    private void setViews() {
        percentRootLL = findViewById(R.id.percentRootLL);
        rootFL = findViewById(R.id.rootFL);

        gameContainer = findViewById(R.id.gameContainer);

        ownProfileLL = findViewById(R.id.ownProfileLL);
        ownProfileFL = findViewById(R.id.ownProfileFL);

        ownNameTV = findViewById(R.id.ownNameTV);
        ownImageIV = findViewById(R.id.ownImageIV);
        ownLevelTV = findViewById(R.id.ownLevelTV);
        ownPercentLL = findViewById(R.id.ownPercentLL);
        ownScoreTV = findViewById(R.id.ownScoreTV);

        firstCompetitorNameTV = findViewById(R.id.firstCompetitorNameTV);
        firstCompetitorImageIV = findViewById(R.id.firstCompetitorImageIV);
        firstCompetitorLevelTV = findViewById(R.id.firstCompetitorLevelTV);
        firstCompetitorPercentLL = findViewById(R.id.firstCompetitorPercentLL);
        firstCompetitorScoreTV = findViewById(R.id.firstCompetitorScoreTV);
        firstCompetitorProfileLL = findViewById(R.id.firstCompetitorProfileLL);

        secondCompetitorNameTV = findViewById(R.id.secondCompetitorNameTV);
        secondCompetitorImageIV = findViewById(R.id.secondCompetitorImageIV);
        secondCompetitorLevelTV = findViewById(R.id.secondCompetitorLevelTV);
        secondCompetitorPercentLL = findViewById(R.id.secondCompetitorPercentLL);
        secondCompetitorScoreTV = findViewById(R.id.secondCompetitorScoreTV);
        secondCompetitorProfileLL = findViewById(R.id.secondCompetitorProfileLL);

        thirdCompetitorNameTV = findViewById(R.id.thirdCompetitorNameTV);
        thirdCompetitorImageIV = findViewById(R.id.thirdCompetitorImageIV);
        thirdCompetitorLevelTV = findViewById(R.id.thirdCompetitorLevelTV);
        thirdCompetitorPercentLL = findViewById(R.id.thirdCompetitorPercentLL);
        thirdCompetitorScoreTV = findViewById(R.id.thirdCompetitorScoreTV);
        thirdCompetitorProfileLL = findViewById(R.id.thirdCompetitorProfileLL);

        sortLL = findViewById(R.id.sortLL);
        sortLL.setOnClickListener(this);
        ciftSortLL = findViewById(R.id.ciftSortLL);
        ciftSortLL.setOnClickListener(this);

        soundImg = findViewById(R.id.soundImg);
        soundImg.setOnClickListener(this);
        vibrateImg = findViewById(R.id.vibrateImg);
        vibrateImg.setOnClickListener(this);

        // The board image is looked up under the myPlayerLL id.
        woodImg = findViewById(R.id.myPlayerLL);

    }

    /**
     * Fetches the Play Games player asynchronously when playersClient exists. On success it
     * overwrites the name set during onCreate, falling back to the "you" string for a blank
     * display name; a failed task leaves the name unchanged.
     */
    @Override
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): Connection successful");
        if (playersClient != null) {
            playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<com.google.android.gms.games.Player>() {
                @Override
                public void onComplete(@NonNull Task<com.google.android.gms.games.Player> task) {
                    if (task.isSuccessful()) {
                        com.google.android.gms.games.Player player = task.getResult();
                        if (player != null) {
                            try {
                                String displayName = player.getDisplayName();
                                if (displayName != null && !displayName.equals("")) {
                                    ownNameTV.setText(displayName);
                                    ownPlayerName = displayName;
                                } else {
                                    ownPlayerName = getString(R.string.you);
                                    ownNameTV.setText(getString(R.string.you));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Falls back to the locally stored name, or to the "you" string when it is empty, for both the
     * label and ownPlayerName.
     */
    @Override
    public void onDisconnected() {
        Log.d(TAG, "onConnectionFailed(): attempting to resolve");

        if (!ProfileInfoSharedPreferences.getProfileLocalName(OkeyActivity.this).equals("")) {
            ownNameTV.setText(ProfileInfoSharedPreferences.getProfileLocalName(OkeyActivity.this));
            ownPlayerName = ProfileInfoSharedPreferences.getProfileLocalName(OkeyActivity.this);
        } else {
            ownPlayerName = getString(R.string.you);
            ownNameTV.setText(getString(R.string.you));
        }

    }

    /**
     * Concatenating with "" turns each int into text, so setText receives a string rather than a
     * resource id.
     */
    public void setPlayerScores(int own, int firstComp, int secondComp, int thirdComp) {

        ownScoreTV.setText(own + "");
        firstCompetitorScoreTV.setText(firstComp + "");
        secondCompetitorScoreTV.setText(secondComp + "");
        thirdCompetitorScoreTV.setText(thirdComp + "");

    }

    /**
     * Resets all four seats to the plain background and then highlights one seat: 0 is the player,
     * and 1 to 3 are the opponents in seat order. Any other value leaves all four plain.
     */
    public void setUserTurnProfileBg(int userTurn) {
        ownProfileLL.setBackgroundResource(R.drawable.game_profile_bg);
        firstCompetitorProfileLL.setBackgroundResource(R.drawable.game_profile_bg);
        secondCompetitorProfileLL.setBackgroundResource(R.drawable.game_profile_bg);
        thirdCompetitorProfileLL.setBackgroundResource(R.drawable.game_profile_bg);

        switch (userTurn) {
            case 0:// own
                ownProfileLL.setBackgroundResource(R.drawable.game_profile_green_bg);
                break;
            case 1:// first opponent
                firstCompetitorProfileLL.setBackgroundResource(R.drawable.game_profile_green_bg);
                break;
            case 2:// second opponent
                secondCompetitorProfileLL.setBackgroundResource(R.drawable.game_profile_green_bg);
                break;
            case 3:// third opponent
                thirdCompetitorProfileLL.setBackgroundResource(R.drawable.game_profile_green_bg);
                break;
        }

    }

    /**
     * The result is set before super.finish so the caller receives isGameStarted. If the game is
     * still in progress, leaving counts as a loss: it logs "lose_exit", increments the lost event,
     * resets the win streak and reveals bonus achievements. The interstitial is shown last, and
     * only if none has been shown yet.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("isGameStarted", isGameStarted);
        setResult(RESULT_OK, data);
        super.finish();

        if (okeyGame.isGameResume()) {
            Bundle bundle = new Bundle();
            bundle.putString("game", "game");
            FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent("lose_exit", bundle);

            incrementPlayerEvent(getString(R.string.lost_event));

            ProfileInfoSharedPreferences.setStrikeCount(OkeyActivity.this, 0);
            revealBonusAchievements();
        }
        if (!isAdShown)
            showMaxAd();
    }

    /**
     * Destroys both ad objects before the base teardown and clears keep-screen-on. If the activity
     * is being destroyed without finishing, it calls finish so the loss bookkeeping and result
     * still run.
     */
    @Override
    protected void onDestroy() {
        if (maxMRECAd != null)
            maxMRECAd.destroy();
        if (interstitialAd != null)
            interstitialAd.destroy();

        super.onDestroy();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!isFinishing())
            finish();
    }

    /**
     * Only FROM_APP_RATE is handled, and the fixed toast appears whatever resultCode says.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FROM_APP_RATE) {
            showToast(OkeyActivity.this, "Tebrikler, " + 200 + " puan kazandınız!", Toast.LENGTH_SHORT);

        }
    }

    /**
     * During a game, back opens a yes/no dialog sized from the game dimensions; "yes" calls
     * finish, which records the loss, and "no" does nothing. Outside a game the default back
     * behavior applies.
     */
    @Override
    public void onBackPressed() {

        if (okeyGame.isGameResume()) {
            try {
                OkeyAlertDialog okeyAlertDialog = new OkeyAlertDialog(OkeyActivity.this, getString(R.string.warning), getString(R.string.quitMessage),
                        new OkeyAlertDialog.OnPositiveButtonListener() {
                            @Override
                            public void click() {
                                finish();
                            }
                        }, getString(R.string.yes), new OkeyAlertDialog.OnNegativeButtonListener() {
                    @Override
                    public void click() {
                    }
                }, getString(R.string.no), gameWidth, gameHeight);
                okeyAlertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            super.onBackPressed();
        }
    }

    /**
     * The sort buttons act only on player 0 and only when the player list is non-empty. Each
     * toggle flips its stored preference and then re-reads it to pick the matching icon.
     */
    @Override
    public void onClick(View v) {
        if (v == sortLL) {
            if (okeyGame.getPlayers() != null && okeyGame.getPlayers().size() > 0) {
                okeyGame.getPlayers().get(0).sortStones();
            }
        } else if (v == ciftSortLL) {
            if (okeyGame.getPlayers() != null && okeyGame.getPlayers().size() > 0) {
                okeyGame.getPlayers().get(0).sortTwinStones();
            }
        } else if (v == soundImg) {
            PreferencesUtils.setPreferredSoundEffect(OkeyActivity.this, !PreferencesUtils.getPreferredSoundEffect(OkeyActivity.this));

            if (PreferencesUtils.getPreferredSoundEffect(OkeyActivity.this)) {
                soundImg.setImageResource(R.drawable.volume_on);
            } else {
                soundImg.setImageResource(R.drawable.volume_off);
            }
        } else if (v == vibrateImg) {
            PreferencesUtils.setPreferredVibration(OkeyActivity.this, !PreferencesUtils.getPreferredVibration(OkeyActivity.this));

            if (PreferencesUtils.getPreferredVibration(OkeyActivity.this)) {
                vibrateImg.setImageResource(R.drawable.vibrate_on);
            } else {
                vibrateImg.setImageResource(R.drawable.vibrate_off);
            }
        }

    }

    public int getGameWidth() {
        return gameWidth;
    }

    public int getGameHeight() {
        return gameHeight;
    }

    public LinearLayout getSortLL() {
        return sortLL;
    }

    /**
     * Reports whether showMaxAd has already displayed an interstitial in this activity.
     */
    public boolean isAdShown() {
        return isAdShown;
    }

    /**
     * Shows the interstitial only if it exists and reports ready. Before showing, it marks the ad
     * as shown and bumps the application's session count, then sets isAdShown so finish will not
     * show another. Both Error and Exception are caught and only printed.
     */
    public void showMaxAd() {
        try {
            try {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    if (closeEvents == 0) {
                        FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent(connectionState + "_game_show_ads_3", bundleGame);
                    }

                    ((OkeyApplication) getApplication()).setAdShown(true);
                    ((OkeyApplication) getApplication()).increaseAdShowCount();

                    setAdShown(true);
                    interstitialAd.showAd();
                }
            } catch (Error e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread. When the application is an OkeyApplication, a load is requested only
     * while the session show count is below the stored per-session limit; for example, with a
     * limit of 3, a count of 3 skips loading. If the interstitial does not exist yet, it is only
     * created here and no ad is requested.
     */
    public void loadInterstitialAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (closeEvents == 0) {
                    FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent(connectionState + "_game_request_ads_1", bundleGame);
                }

                if (getApplication() instanceof OkeyApplication) {
                    if (((OkeyApplication) getApplication()).getAdShowCount() < ProfileInfoSharedPreferences.getAdCountInSession(OkeyActivity.this)) {
                        OkeyApplication.infoLog("ADS", "LOADING NEW ADS");
                        if (closeEvents == 0) {
                            FirebaseAnalytics.getInstance(OkeyActivity.this).logEvent(connectionState + "_game_request_ads_2", bundleGame);
                        }

                        try {
                            if (interstitialAd != null) {
                                // Resets the backoff counter so a fresh load gets the full set of
                                // retries.
                                retryAttempt = 0;
                                interstitialAd.loadAd();
                            } else {
                                createInterstitialAd();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        if (interstitialAd != null) {
                            retryAttempt = 0;
                            interstitialAd.loadAd();
                        } else {
                            createInterstitialAd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Returns the live list itself, so callers see and share the same three avatars.
     */
    public ArrayList<Avatar> getAvatars() {
        return avatars;
    }

    public int getFirstCompLevel() {
        return firstCompLevel;
    }

    public int getSecondCompLevel() {
        return secondCompLevel;
    }

    public int getThirdCompLevel() {
        return thirdCompLevel;
    }

    public int getOwnPlayerLevel() {
        return ownPlayerLevel;
    }

    /**
     * Returns "has_internet", "no_internet", or an empty string when closeEvents was not 0.
     */
    public String getHasInternetString() {
        return connectionState;
    }

    /**
     * Does nothing when no MREC was created. Otherwise it allows auto-refresh to pause at once,
     * stops auto-refresh and requests one ad; the listener then updates isMRECAdLoaded. Exceptions
     * are swallowed.
     */
    public void loadMRECAd() {
        if (maxMRECAd == null)
            return;

        try {
            maxMRECAd.setExtraParameter("allow_pause_auto_refresh_immediately", "true");

            maxMRECAd.stopAutoRefresh();
            maxMRECAd.loadAd();

            OkeyApplication.infoLog("101Okey", "LOAD MREC");
        } catch (Exception e){

        }

    }

    /**
     * Lets other code override the flag that the MREC listener normally maintains.
     */
    public void setMRECAdLoaded(boolean loaded) {
        isMRECAdLoaded = loaded;
    }

    public void setGameStarted(boolean isGameStarted) {
        this.isGameStarted = isGameStarted;
    }

    public String getOwnPlayerName() {
        return ownPlayerName;
    }

    /**
     * Returns null on screens of 630 dp or less, or when creating the MREC failed, so callers must
     * check for null.
     */
    public MaxAdView getMaxMRECAd() {
        return maxMRECAd;
    }

    /**
     * Setting this back to false lets finish show an interstitial again.
     */
    public void setAdShown(boolean adShown) {
        isAdShown = adShown;
    }
}
