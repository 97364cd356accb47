// Stand-in for AppLovin MAX: MaxAdRevenueListener is told the revenue of each shown ad.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
