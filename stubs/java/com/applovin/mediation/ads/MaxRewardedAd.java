// Stand-in for AppLovin MAX: MaxRewardedAd (one instance per ad unit id) loads and "shows" a blank
// rewarded house ad, reporting the real callback order and granting the reward "coins" x 1.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private HouseAd loadedAd;
    private boolean destroyed;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        // one ad per ad unit id, for the activity that shows it
        if (ad == null || ad.activity != activity) {
            ad = new MaxRewardedAd(adUnitId, activity);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loadedAd = new HouseAd(adUnitId, MaxAdFormat.REWARDED);
                if (listener != null) {
                    listener.onAdLoaded(loadedAd);
                }
            }
        });
    }

    public boolean isReady() {
        return !destroyed && loadedAd != null;
    }

    public void showAd() {
        final boolean ready = isReady();
        final HouseAd ad = ready ? loadedAd : new HouseAd(adUnitId, MaxAdFormat.REWARDED);
        loadedAd = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onAdDisplayFailed(ad, new HouseError(HouseError.FULLSCREEN_AD_NOT_READY,
                            "Ad is not ready to be shown"));
                    return;
                }
                listener.onAdDisplayed(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                listener.onRewardedVideoStarted(ad);
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, new HouseReward("coins", 1));
                listener.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            if (INSTANCES.get(adUnitId) == this) {
                INSTANCES.remove(adUnitId);
            }
        }
        destroyed = true;
        loadedAd = null;
        listener = null;
        revenueListener = null;
    }
}
