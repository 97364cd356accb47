// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): a player's
// score and rank on a leaderboard, so the app's code runs here.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {

    long getRawScore();

    long getRank();
}
