// Stand-in for Play Core in-app review (com.google.android.play:core): the ticket for one review
// flow, so the app's code runs here.
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
