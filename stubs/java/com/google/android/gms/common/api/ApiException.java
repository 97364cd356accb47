// Stand-in for Google Play services base (com.google.android.gms:play-services-base): keeps the
// failure, its status code in its message, so the app's code runs here.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException(int statusCode) {
        super(statusCode + ": ");
    }
}
