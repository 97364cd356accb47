// Stand-in for Google Play Games Services (com.google.android.gms:play-services-games): adds up
// event increments for the signed-in account and loads every event the game defines, 0 where
// never incremented.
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

public class EventsClient {

    // The events the game defines on the Play side (its won and lost events), in the order of their ids.
    private static final String[] GAME_EVENT_IDS = {"CgkIvtDq5ZQbEAIQAg", "CgkIvtDq5ZQbEAIQAw"};

    private final Context context;
    private final GoogleSignInAccount account;

    EventsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        List<Event> events = new ArrayList<Event>();
        synchronized (GamesStore.LOCK) {
            for (String eventId : GAME_EVENT_IDS) {
                final long value = GamesStore.prefs(context).getLong(GamesStore.key(account, "event", eventId), 0L);
                events.add(new Event() {
                    @Override
                    public long getValue() {
                        return value;
                    }
                });
            }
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
