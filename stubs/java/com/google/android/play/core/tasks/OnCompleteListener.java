// Stand-in for Play Core tasks (com.google.android.play:core): the completion callback, passed as a
// lambda by the app, so the app's code runs here.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
