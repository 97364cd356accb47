// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): wraps a
// loaded value (null when there is none) so the app's code runs here.
package com.google.android.gms.games;

/**
 * The real class also offers isStale(), which this stub has not.
 */
public class AnnotatedData<T> {

    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
