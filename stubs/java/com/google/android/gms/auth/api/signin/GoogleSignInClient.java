// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): signs the device's one
// account in and out, remembering it in the app's preferences, so the app's code runs here.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    // Stands for the sign-in screen: the caller returns this intent as the result data to confirm.
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignIn.deviceAccountName());
        return intent;
    }

    /**
     * Tasks here are already complete when returned. The real client's may complete later.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return Tasks.forException(new ApiException(4)); // SIGN_IN_REQUIRED
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.forget(context);
        return Tasks.forResult(null);
    }
}
