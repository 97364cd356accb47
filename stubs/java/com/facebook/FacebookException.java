// Stand-in for the Facebook SDK: FacebookException is the error a Facebook dialog reports.
package com.facebook;

/**
 * Only the message constructor here. The real class has more.
 */
public class FacebookException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
