// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): keeps the
// best submitted score of each leaderboard for the signed-in account; this one-player server
// always ranks it 1st. Every time span reads the all-time best.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stores each leaderboard's best in local preferences per account and id, not on Play Games
 * servers.
 */
public class LeaderboardsClient {

    private final Context context;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId,
            int timeSpan, int collection) {
        String key = GamesStore.key(account, "leaderboard", leaderboardId);
        SharedPreferences prefs = GamesStore.prefs(context);
        LeaderboardScore score = null;
        if (prefs.contains(key)) {
            final long best = prefs.getLong(key, 0L);
            score = new LeaderboardScore() {
                @Override
                public long getRawScore() {
                    return best;
                }

                @Override
                public long getRank() {
                    return 1L;
                }
            };
        }
        return Tasks.forResult(new AnnotatedData<LeaderboardScore>(score));
    }

    public void submitScore(String leaderboardId, long score) {
        String key = GamesStore.key(account, "leaderboard", leaderboardId);
        synchronized (GamesStore.LOCK) {
            SharedPreferences prefs = GamesStore.prefs(context);
            // Keeps only higher scores, whereas a Play leaderboard set to lower-is-better keeps
            // the lower one.
            if (!prefs.contains(key) || prefs.getLong(key, 0L) < score) {
                prefs.edit().putLong(key, score).commit();
            }
        }
    }
}
