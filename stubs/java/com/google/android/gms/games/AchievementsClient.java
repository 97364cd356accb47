// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): records
// unlocks, revealed achievements and added steps per achievement id for the signed-in account.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Keeps achievement state in local preferences. increment only adds steps and never unlocks,
 * whereas Play Games unlocks an incremental achievement once its steps reach the total.
 */
public class AchievementsClient {

    private final Context context;
    private final GoogleSignInAccount account;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        synchronized (GamesStore.LOCK) {
            GamesStore.prefs(context).edit()
                    .putBoolean(key(id, "revealed"), true)
                    .putBoolean(key(id, "unlocked"), true)
                    .commit();
        }
    }

    public void increment(String id, int numSteps) {
        synchronized (GamesStore.LOCK) {
            SharedPreferences prefs = GamesStore.prefs(context);
            String key = key(id, "steps");
            prefs.edit().putLong(key, prefs.getLong(key, 0L) + numSteps).commit();
        }
    }

    public void reveal(String id) {
        synchronized (GamesStore.LOCK) {
            GamesStore.prefs(context).edit().putBoolean(key(id, "revealed"), true).commit();
        }
    }

    private String key(String id, String what) {
        return GamesStore.key(account, "achievement", id) + "/" + what;
    }
}
