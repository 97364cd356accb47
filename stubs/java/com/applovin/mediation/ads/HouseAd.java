// Stand-in for AppLovin MAX (helper): the blank house ad that the stand-in ads serve, with no ad network.
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

class HouseAd implements MaxAd {
    static final String NETWORK_NAME = "AppLovin";

    private final MaxAdFormat format;

    HouseAd(MaxAdFormat format) {
        this.format = format;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public double getRevenue() {
        return 0.0;
    }
}
