// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): keeps the games sign-in
// options the app asks for so the app's code runs here.
package com.google.android.gms.auth.api.signin;

/**
 * These options hold no scopes or settings, unlike the real ones.
 */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
