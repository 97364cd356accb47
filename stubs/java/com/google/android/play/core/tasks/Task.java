// Stand-in for Play Core tasks (com.google.android.play:core): keeps the Task API the in-app review
// code calls so the app's code runs here.
package com.google.android.play.core.tasks;

public abstract class Task<ResultT> {

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);
}
