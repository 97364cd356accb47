// Stand-in for AppLovin MAX: MaxAdFormat names the kind of ad an ad unit serves.
package com.applovin.mediation;

/**
 * Only three formats here. The real class also has BANNER and others.
 */
public class MaxAdFormat {
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
