// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): the loaded
// events, readable until released, so the app's code runs here.
package com.google.android.gms.games.event;

import java.util.ArrayList;
import java.util.List;

public class EventBuffer {

    private final List<Event> events;
    private volatile boolean released;

    public EventBuffer(List<Event> events) {
        this.events = new ArrayList<Event>(events);
    }

    public Event get(int position) {
        if (released) {
            throw new IllegalStateException("EventBuffer was released");
        }
        return events.get(position);
    }

    public void release() {
        released = true;
    }
}
