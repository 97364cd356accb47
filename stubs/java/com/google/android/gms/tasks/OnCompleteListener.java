// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks): keeps the
// completion callback so the app's code runs here.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<TResult> {

    void onComplete(@NonNull Task<TResult> task);
}
