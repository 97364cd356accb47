// Stand-in for Play Core in-app review (com.google.android.play:core): grants a review flow and
// shows it by starting the review activity from the app's activity, so the app's code runs here.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new DoneTask<ReviewInfo>(new ReviewInfo());
    }

    // Like the real flow, it completes successfully whether or not a review screen was shown.
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        try {
            activity.startActivity(new Intent("com.google.android.play.core.review.REVIEW"));
        } catch (ActivityNotFoundException e) {
            // no review screen on this device
        }
        return new DoneTask<Void>(null);
    }

    // A task that has already succeeded: listeners run at once.
    private static final class DoneTask<ResultT> extends Task<ResultT> {
        private final ResultT result;

        DoneTask(ResultT result) {
            this.result = result;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }

        @Override
        public ResultT getResult() {
            return result;
        }

        @Override
        public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
            listener.onComplete(this);
            return this;
        }
    }
}
