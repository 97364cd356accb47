// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): keeps the signed-in
// account's name and id so the app's code runs here.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String displayName;

    GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    // A stable numeric id made from the name, like the digits of a real Google account id.
    public String getId() {
        // Here two accounts with the same name get the same id, unlike real accounts.
        return String.valueOf(displayName.hashCode() & 0xffffffffL);
    }
}
