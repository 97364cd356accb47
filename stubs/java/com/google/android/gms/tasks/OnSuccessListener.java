// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks): keeps the
// success callback so the app's code runs here.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
