// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): hands out
// the clients of the signed-in account, which keep the game's data on the device, so the app's
// code runs here.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    private Games() {
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        // The activity is ignored here. The real clients are bound to it.
        return new PlayersClient(account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(GamesStore.appContext(activity), account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(GamesStore.appContext(activity), account);
    }

    public static EventsClient getEventsClient(Activity activity, GoogleSignInAccount account) {
        return new EventsClient(GamesStore.appContext(activity), account);
    }
}
