// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): adds up
// event increments for the signed-in account and loads every event that has a value, by event id.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EventsClient {

    private final Context context;
    private final GoogleSignInAccount account;

    EventsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        String prefix = GamesStore.prefix(account, "event");
        TreeMap<String, Long> values = new TreeMap<String, Long>();
        synchronized (GamesStore.LOCK) {
            for (Map.Entry<String, ?> entry : GamesStore.prefs(context).getAll().entrySet()) {
                if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof Long) {
                    values.put(entry.getKey().substring(prefix.length()), (Long) entry.getValue());
                }
            }
        }
        List<Event> events = new ArrayList<Event>();
        for (final Map.Entry<String, Long> entry : values.entrySet()) {
            events.add(new Event() {
                @Override
                public long getValue() {
                    return entry.getValue();
                }

                @Override
                public String getEventId() {
                    return entry.getKey();
                }
            });
        }
        return Tasks.forResult(new AnnotatedData<EventBuffer>(new EventBuffer(events)));
    }

    public void increment(String eventId, int incrementAmount) {
        String key = GamesStore.key(account, "event", eventId);
        synchronized (GamesStore.LOCK) {
            SharedPreferences prefs = GamesStore.prefs(context);
            prefs.edit().putLong(key, prefs.getLong(key, 0L) + incrementAmount).commit();
        }
    }
}
