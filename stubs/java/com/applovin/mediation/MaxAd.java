// Stand-in for AppLovin MAX: MaxAd describes one served ad (here always the blank house ad).
package com.applovin.mediation;

/**
 * The real MaxAd has more getters than these three.
 */
public interface MaxAd {
    String getNetworkName();

    MaxAdFormat getFormat();

    double getRevenue();
}
