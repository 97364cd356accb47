/*
 * Process-wide state for the game: at start it adds one to two launch counters in preferences,
 * loads the saved Scores and records the screen size in landscape terms. Activities reach this
 * state by casting getApplication(). setScores writes each change straight back to preferences,
 * while the uid, the ad counter and the current activity live only in memory. A lifecycle callback
 * tracks the last resumed activity, so code without a screen reference can still find one.
 */
package com.obrilio.okey;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obrilio.okey.model.Scores;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

public class OkeyApplication extends Application {

    private Scores scores;
    private String uid;
    private int width;
    private int height;
    private Activity currentActivity;
    private boolean isAdShown = false;
    private int adShowCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // every start is counted: the rate popups and the notification permission request read the counts
        ProfileInfoSharedPreferences.setAppStartCount(this, ProfileInfoSharedPreferences.getAppStartCount(this) + 1);
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(this, ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(this) + 1);

        scores = ProfileInfoSharedPreferences.getScores(this);

        // the game is played in landscape
        DisplayMetrics metrics = getMetrics(this);
        // Width takes the longer side and height the shorter, whatever the orientation at start: a
        // 1080 by 2340 portrait display gives width 2340 and height 1080.
        width = Math.max(metrics.widthPixels, metrics.heightPixels);
        height = Math.min(metrics.widthPixels, metrics.heightPixels);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The reference is cleared only when the destroyed activity is still the current
                // one; if a newer activity has already resumed, its reference is kept.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static void infoLog(String tag, String message) {
        Log.i(tag, message);
    }

    public Scores getScores() {
        return scores;
    }

    /**
     * Callers change the Scores returned by getScores and pass the same object back; this keeps
     * the reference and persists its four fields.
     */
    public void setScores(Scores scores) {
        this.scores = scores;
        ProfileInfoSharedPreferences.setScores(this, scores);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setAdShown(boolean adShown) {
        isAdShown = adShown;
    }

    /**
     * The count lives only in memory, so it starts again from zero in each new process.
     */
    public void increaseAdShowCount() {
        adShowCount++;
    }

    public int getAdShowCount() {
        return adShowCount;
    }
}
