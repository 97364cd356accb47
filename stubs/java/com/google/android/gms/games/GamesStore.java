// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): keeps what
// the game submits, per signed-in account, in the app's SharedPreferences "gms-standin".
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

final class GamesStore {

    // Guards read-then-write updates (best score, counters) made from several threads.
    static final Object LOCK = new Object();

    private GamesStore() {
    }

    static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    static SharedPreferences prefs(Context context) {
        return appContext(context).getSharedPreferences("gms-standin", Context.MODE_PRIVATE);
    }

    // e.g. "1234567/leaderboard/CgkI...": one key per account, kind and id.
    static String key(GoogleSignInAccount account, String kind, String id) {
        return account.getId() + "/" + kind + "/" + id;
    }
}
