// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): the
// signed-in player, named after the account and without a picture, so the app's code runs here.
package com.google.android.gms.games;

public class Player {

    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    // "" stands for a player without a picture.
    public String getHiResImageUrl() {
        return "";
    }
}
