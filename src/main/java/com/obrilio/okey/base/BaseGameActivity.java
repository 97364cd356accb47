/*
 * Base for game screens that links Google sign-in to the Play Games clients, plays sound effects
 * and keeps the player's record in step across the application object, preferences, Play Games and
 * the Firebase scores node. Every resume runs a silent sign-in whose result reaches subclasses as
 * onConnected or onDisconnected. Score and result updates change the shared Scores first, then
 * reach Play Games only with a live client, and reach the database only once
 * initializeFireBaseStore has set scoresRef.
 */
package com.obrilio.okey.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.components.OkeyAlertDialog;
import com.obrilio.okey.constants.ScoreConstants;
import com.obrilio.okey.model.Level;
import com.obrilio.okey.model.Scores;
import com.obrilio.okey.model.User;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.obrilio.okey.utils.Utils;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseGameActivity extends Activity {

    /**
     * Request code sent with the sign-in intent so that its result can be told apart from other
     * activity results.
     */
    public static final int RC_SIGN_IN = 9001;

    protected int level;
    protected long rank;
    /**
     * These three mirror the application's Scores after each update below; setPlayerWinCount may
     * overwrite winPoints on its own.
     */
    protected long winPoints;
    protected long losePoints;
    protected long scorePoints;
    protected ArrayList<User> cachedLeaderboardsData;
    protected Retrofit retrofit;
    protected MaxRewardedAd rewardedAd;
    protected MaxInterstitialAd interstitialAd;
    protected DatabaseReference databaseReference;
    /**
     * Both references point at the same scores node; scoresRef stays null until
     * initializeFireBaseStore runs, and while it is null the database sync in addPlayerPoint and
     * incrementPlayerEvent is skipped.
     */
    protected DatabaseReference scoresRef;
    /**
     * Non-null only between a successful sign-in and the next failure or sign-out.
     */
    protected PlayersClient playersClient;
    protected LeaderboardsClient leaderboardsClient;
    protected AchievementsClient achievementsClient;
    protected EventsClient eventsClient;

    private GoogleSignInClient googleSignInClient;
    private SoundPool soundPool;
    private int touchSoundId;
    private int botMoveSoundId;
    private int botDrawSoundId;

    public abstract void onConnected(GoogleSignInAccount googleSignInAccount);

    public abstract void onDisconnected();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // Callbacks of calls made through this instance run on the main thread, so responses can
        // touch views directly; the base URL comes from a string resource.
        retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.rank_service_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(this))
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a screen that comes back learns whether the player is still signed in
        googleSignInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                // Subclasses hear exactly one of onConnected or onDisconnected on every resume,
                // after the Games clients have been rebuilt or cleared.
                if (task.isSuccessful()) {
                    onSignInAccount(task.getResult());
                } else {
                    onSignInFailed();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The pool is null when runBackgroundSetup never ran; releasing it frees the loaded sounds
        // along with the activity.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public void startSignIn() {
        startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onSignInAccount(GoogleSignInAccount account) {
        playersClient = Games.getPlayersClient(this, account);
        leaderboardsClient = Games.getLeaderboardsClient(this, account);
        achievementsClient = Games.getAchievementsClient(this, account);
        eventsClient = Games.getEventsClient(this, account);
        onConnected(account);
    }

    public void onSignInFailed() {
        clearClients();
        onDisconnected();
    }

    public void signOutFromGoogle() {
        // Unlike onSignInFailed, this does not call onDisconnected, so subclasses are not notified
        // of the sign-out.
        googleSignInClient.signOut();
        clearClients();
    }

    private void clearClients() {
        playersClient = null;
        leaderboardsClient = null;
        achievementsClient = null;
        eventsClient = null;
    }

    /**
     * The player's uid and the database node of the records; a missing record is created.
     */
    protected void initializeFireBaseStore() {
        OkeyApplication application = (OkeyApplication) getApplication();
        // The uid comes from preferences, which create and store one on first use, so the same
        // database key is used on every launch.
        application.setUid(ProfileInfoSharedPreferences.getUid(this));
        databaseReference = FirebaseDatabase.getInstance().getReference("scores");
        scoresRef = databaseReference;
        scoresRef.child(application.getUid()).addListenerForSingleValueEvent(new ScoreSyncListener(this, application.getScores()));
    }

    protected void initBaseGame() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The database link is set up only while the login flag in preferences is false; otherwise
        // scoresRef stays null and scores are not synced to it from here.
        if (!ProfileInfoSharedPreferences.isLogin(this)) {
            initializeFireBaseStore();
        }
    }

    /**
     * Loads the sound effects and reports the connection; runs off the main thread.
     */
    protected void runBackgroundSetup(Context context) {
        SoundPool pool = new SoundPool.Builder().setMaxStreams(3).build();
        touchSoundId = pool.load(context, R.raw.touch, 1);
        botMoveSoundId = pool.load(context, R.raw.bot_move, 1);
        botDrawSoundId = pool.load(context, R.raw.bot_draw, 1);
        // The pool is published only after all three loads are queued, so playSound drops calls
        // until then rather than using an unset id; loading finishes asynchronously, so an early
        // play may still be silent.
        soundPool = pool;
        // The close_events flag reads 0 by default, so the connection report is sent unless that
        // flag has been set to something else.
        if (ProfileInfoSharedPreferences.getCloseEvents(context) == 0) {
            Utils.sendToAnalyticsConnectionStatus(context, "game");
        }
    }

    public void playTouchSound() {
        playSound(touchSoundId);
    }

    public void playBotMoveSound() {
        playSound(botMoveSoundId);
    }

    public void playBotDrawSound() {
        playSound(botDrawSoundId);
    }

    private void playSound(int soundId) {
        if (soundPool != null) {
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
        }
    }

    public void addPlayerPoint(long point) {
        OkeyApplication application = (OkeyApplication) getApplication();
        Scores scores = application.getScores();
        // The application's Scores object is changed in place and then handed back to setScores,
        // which persists it: with score 60 and point 20 the stored score becomes 80.
        scores.score += point;
        application.setScores(scores);
        scorePoints = scores.score;
        // Both conditions are needed: isSignedIn only checks for a cached account, while the
        // client exists only after a successful silent sign-in in this activity.
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(getString(R.string.score_leaderboard), scores.score);
        }
        if (scoresRef != null && application.getUid() != null) {
            scoresRef.child(application.getUid()).addListenerForSingleValueEvent(new ScoreSyncListener(this, scores));
        }
    }

    public void incrementPlayerEvent(String eventName) {
        OkeyApplication application = (OkeyApplication) getApplication();
        Scores scores = application.getScores();
        // Any event name other than the won event counts as a loss.
        if (eventName.equals(getString(R.string.won_event))) {
            scores.win++;
        } else {
            scores.lose++;
        }
        // The total is recomputed rather than incremented, so it always equals win plus lose: win
        // 3, lose 2 and a won event give win 4 and total 6.
        scores.totalPlayedCount = scores.win + scores.lose;
        application.setScores(scores);
        winPoints = scores.win;
        losePoints = scores.lose;
        if (isSignedIn() && eventsClient != null) {
            eventsClient.increment(eventName, 1);
        }
        if (scoresRef != null && application.getUid() != null) {
            scoresRef.child(application.getUid()).addListenerForSingleValueEvent(new ResultSyncListener(this, scores, eventName));
        }
    }

    public void setPlayerWinCount(long winCount) {
        winPoints = winCount;
    }

    public void unlockAchievement(String achievementId) {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(achievementId);
        }
    }

    /**
     * The points are only written to the log; the unlock itself is the same as the one-argument
     * form.
     */
    public void unlockAchievement(String achievementId, int points) {
        OkeyApplication.infoLog("ACHIEVEMENT", achievementId + " " + points);
        unlockAchievement(achievementId);
    }

    public void incrementAchievement(String achievementId, int steps) {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.increment(achievementId, steps);
        }
    }

    // the win streak achievements
    public void revealBonusAchievements() {
        revealAchievements(R.string.strike_3, R.string.strike_5, R.string.strike_10);
    }

    // the achievements that grow with the player's hands
    public void revealLevelAchievements() {
        revealAchievements(R.string.achievement_el_acma_benim_isim, R.string.achievement_okey_ile_bitme_benim_isim,
                R.string.achievement_cifte_bitme_benim_isim, R.string.achievement_renkli_oyunda_bitme_benim_isim);
    }

    /**
     * Each argument is a string resource id that is turned into the Play Games achievement id;
     * nothing happens without a signed-in client.
     */
    private void revealAchievements(int... achievementIds) {
        if (isSignedIn() && achievementsClient != null) {
            for (int achievementId : achievementIds) {
                achievementsClient.reveal(getString(achievementId));
            }
        }
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showInfoPopup(Context context, String title, String message, int width, int height) {
        new OkeyAlertDialog(context, title, message, null, context.getString(R.string.ok), popupSize(width), popupSize(height)).show();
    }

    public static void showActionPopup(final Context context, String title, String message, final String actionLink, String buttonText, int width, int height) {
        new OkeyAlertDialog(context, title, message, new OkeyAlertDialog.OnPositiveButtonListener() {
            @Override
            public void click() {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionLink)));
            }
        }, buttonText, null, context.getString(R.string.close), popupSize(width), popupSize(height)).show();
    }

    // a screen that is not laid out yet has no size: the popup then fills the screen
    private static int popupSize(int size) {
        return size > 0 ? size : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * A score below every band, such as a negative one, returns level 1 with rate 0; otherwise the
     * matching band decides, as traced below.
     */
    public static Level calculateLevel(long score) {
        Level level = new Level();
        level.level = 1;
        for (int i = 0; i < ScoreConstants.levelPoints.length; i++) {
            int lowLevel = ScoreConstants.levelPoints[i][0];
            int highLevel = ScoreConstants.levelPoints[i][1];
            if (lowLevel <= score && score <= highLevel) {
                level.level = i + 1;
                // The rate is the share of the band already covered: score 100 lies in band {70,
                // 169}, which gives level 2 and rate 30 / 99, about 0.30.
                level.rate = (float) (score - lowLevel) / (float) (highLevel - lowLevel);
                return level;
            }
        }
        // Scores past the last band, above 1000069, are capped at the highest level with a full
        // rate.
        if (score > ScoreConstants.levelPoints[ScoreConstants.levelPoints.length - 1][1]) {
            level.level = ScoreConstants.levelPoints.length;
            level.rate = 1f;
        }
        return level;
    }

    public static String setLevel(Context context, int level) {
        return context.getString(R.string.level, level);
    }
}
