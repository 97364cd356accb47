// Stand-in for AppLovin MAX (helper): the reward a watched house ad grants ("coins", 1).
package com.applovin.mediation.ads;

import com.applovin.mediation.MaxReward;

class HouseReward implements MaxReward {
    private final String label;
    private final int amount;

    HouseReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getAmount() {
        return amount;
    }
}
