// Stand-in for AppLovin MAX: MaxInterstitialAd loads and "shows" a blank full-screen house ad,
// reporting the same callbacks, on the main looper, as a real interstitial.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Serves a blank house ad with no network, ignoring the ad unit id and activity. showAd reports
 * the display, zero revenue and the hide in one main-looper pass, whereas a real MAX ad hides only
 * when the user closes it.
 */
public class MaxInterstitialAd {
    private final MaxAdFormat format;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private HouseAd loadedAd;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(MaxAdFormat.INTERSTITIAL);
    }

    MaxInterstitialAd(MaxAdFormat format) {
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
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
                loadedAd = new HouseAd(format);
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
        final HouseAd ad = ready ? loadedAd : new HouseAd(format);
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
                onWatched(listener, ad);
                listener.onAdHidden(ad);
            }
        });
    }

    // what a full-screen ad of this kind reports between its display and its end
    void onWatched(MaxAdListener listener, HouseAd ad) {
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
        listener = null;
        revenueListener = null;
    }
}
