// Stand-in for AppLovin MAX: MaxAdViewAdListener adds the banner/MREC expand and collapse events.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
