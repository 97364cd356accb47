// Stand-in for AppLovin MAX: MaxRewardedAd (one instance per ad unit id and activity) loads and "shows" a
// blank rewarded house ad like the stand-in interstitial, reporting the video and the reward.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxInterstitialAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private final Activity activity;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(MaxAdFormat.REWARDED);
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
        super.setListener(listener);
    }

    @Override
    void onWatched(MaxAdListener listener, HouseAd ad) {
        MaxRewardedAdListener rewardedListener = (MaxRewardedAdListener) listener;
        rewardedListener.onRewardedVideoStarted(ad);
        rewardedListener.onRewardedVideoCompleted(ad);
        rewardedListener.onUserRewarded(ad, new MaxReward() {
        });
    }

    @Override
    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            if (INSTANCES.get(adUnitId) == this) {
                INSTANCES.remove(adUnitId);
            }
        }
        super.destroy();
    }
}
