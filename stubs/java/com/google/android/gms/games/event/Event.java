// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): an event
// and its total so far, so the app's code runs here.
package com.google.android.gms.games.event;

public interface Event {

    long getValue();
}
