// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): the device has one
// Google account (system property "gms.account"); signing in remembers it in the app's
// SharedPreferences "gms-standin", so the app's code runs here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Keeps the signed-in name in the app's own preferences, not in Google Play services, and
 * getClient ignores the options. getSignedInAccountFromIntent saves the name only after some
 * client was made, since only getClient sets appContext.
 */
public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.ACCOUNT_NAME";
    private static final String PREFS = "gms-standin";
    private static final String KEY_SIGNED_IN = "signed_in_account";

    // The application context of the last client made, used to remember the account.
    private static volatile Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Context app = activity.getApplicationContext();
        appContext = app != null ? app : activity;
        return new GoogleSignInClient(appContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = prefs(context).getString(KEY_SIGNED_IN, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (name == null) {
            return Tasks.forException(new ApiException(12501)); // SIGN_IN_CANCELLED
        }
        Context context = appContext;
        if (context != null) {
            prefs(context).edit().putString(KEY_SIGNED_IN, name).commit();
        }
        return Tasks.forResult(new GoogleSignInAccount(name));
    }

    static String deviceAccountName() {
        return System.getProperty("gms.account", "Okey Oyuncusu");
    }

    static void forget(Context context) {
        prefs(context).edit().remove(KEY_SIGNED_IN).commit();
    }

    private static SharedPreferences prefs(Context context) {
        Context app = context.getApplicationContext();
        return (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
