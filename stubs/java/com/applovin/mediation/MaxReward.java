// Stand-in for AppLovin MAX: MaxReward is what a rewarded ad grants the user.
package com.applovin.mediation;

/**
 * Empty here. The real MaxReward has a label and an amount.
 */
public interface MaxReward {
}
