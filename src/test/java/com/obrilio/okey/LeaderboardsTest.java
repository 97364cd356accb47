/*
 * Tests the leaderboards flow and the player's score record against a local HTTP server that
 * stands in for the rank service, plus the Firebase database. Each test first seeds profile
 * preferences, then starts the app through OkeyDevice and taps the menu. The server's handler runs
 * on its own threads, so it shares the request counter and the reply status with the test thread.
 * The counter is how each test checks whether a fetch happened or the cached list was used.
 */
package com.obrilio.okey;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.components.LeaderboardsDialog;
import com.obrilio.okey.components.UserProfileDialog;
import com.obrilio.okey.model.User;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rank service is answered by a server of the test's own, at the address the app's setting names. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final OkeyApplication application = (OkeyApplication) context;
    /**
     * Incremented on the server's handler threads and read on the test thread, so it must be
     * atomic to count each request.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile so a status the test sets before starting the app is seen by the handler thread;
     * anything other than 200 makes the server send headers only.
     */
    private volatile int status = 200;
    private HttpServer server;

    @Before
    public void startRankServer() throws Exception {
        // Marks the menu tips as already shown, so the first-start tip walk-through does not run
        // while these tests tap the menu.
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(context, true);
        URI url = URI.create(context.getString(R.string.rank_service_url));
        // Binds to the host and port taken from the rank_service_url resource, so the app's own
        // requests reach this server; the backlog 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/getUsersRankList", exchange -> {
            requests.incrementAndGet();
            // Strips "uid=" from the query to get the caller's uid, which becomes the third row's
            // userId, so that row is the player's own.
            String uid = exchange.getRequestURI().getQuery().replace("uid=", "");
            byte[] body = ("{\"index\":3,\"userList\":["
                    + "{\"userId\":\"u1\",\"name\":\"Ayla\",\"score\":900,\"win\":40,\"lose\":12,\"rank\":1,\"avatarIndex\":1},"
                    + "{\"userId\":\"u2\",\"name\":\"\",\"score\":500,\"win\":20,\"lose\":30,\"rank\":2,\"avatarIndex\":2},"
                    + "{\"userId\":\"" + uid + "\",\"name\":\"Ben\",\"score\":120,\"win\":3,\"lose\":1,\"rank\":3,\"avatarIndex\":0}]}")
                    .getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so on an error status the body is
            // never written; on 200 the exact byte count is sent.
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            if (status == 200) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopRankServer() {
        server.stop(0);
    }

    private static void tapLeaderboards(OkeyDevice device) {
        device.tap("leaderBoardsButton");
        // The fetch goes over HTTP off the main thread, so this waits up to 5000 ms for the dialog
        // instead of checking at once.
        device.waitFor(5000, () -> device.dialog() instanceof LeaderboardsDialog);
    }

    @Test
    public void leaderboardsAreFetchedOnceAnHourAndShowTheUsers() {
        OkeyDevice device = OkeyDevice.start();

        tapLeaderboards(device);

        assertEquals(1, requests.get());
        ListView list = (ListView) device.view("leaderboardsLV");
        assertEquals(3, list.getAdapter().getCount());
        // The rank label comes from the reply's "index" of 3, not from the position of any row.
        assertEquals("# 3", ((TextView) device.view("ownPlayerRankingTV")).getText().toString());
        assertEquals(3L, ProfileInfoSharedPreferences.getProfileLocalRank(context));
        android.view.View firstRow = list.getChildAt(0);
        assertEquals("Ayla", ((TextView) firstRow.findViewById(R.id.nameTV)).getText().toString());

        // Tapping the first row opens that user's profile with its score 900 and 40 wins.
        device.tap(firstRow);
        assertTrue(device.dialog() instanceof UserProfileDialog);
        assertEquals("900", ((TextView) device.view("scoreTV")).getText().toString());
        assertEquals("40", ((TextView) device.view("wonCountTV")).getText().toString());
        assertEquals("Seviye 5", ((TextView) device.view("levelTV")).getText().toString());
        // The first close dismisses the profile dialog and the second dismisses the leaderboards
        // dialog, so the menu's ranking label is visible again.
        device.tap("closeImg");
        device.tap("closeImg");
        assertEquals("3", ((TextView) device.view("rankingTV")).getText().toString());

        // 2000 ms is well inside the hour, so the second open must use the cached list: the
        // request count stays at 1 and all 3 rows still show.
        device.idle(2000);
        tapLeaderboards(device);
        assertEquals(1, requests.get());
        assertEquals(3, ((ListView) device.view("leaderboardsLV")).getAdapter().getCount());
    }

    @Test
    public void afterTheHourAFailedRequestStillShowsTheCachedList() {
        ArrayList<User> cached = new ArrayList<>();
        User user = new User();
        user.userId = "u9";
        user.name = "Eski";
        user.score = 50;
        cached.add(user);
        ProfileInfoSharedPreferences.setLeaderboardsData(context, cached);
        // An update time 1 ms in the past means the hour has run out, so a fetch is due, and
        // status 500 makes it fail.
        ProfileInfoSharedPreferences.setRankUpdateHour(context, System.currentTimeMillis() - 1);
        status = 500;
        OkeyDevice device = OkeyDevice.start();

        tapLeaderboards(device);

        assertEquals(1, requests.get());
        // the player's own row is added to the cached list
        assertEquals(2, ((ListView) device.view("leaderboardsLV")).getAdapter().getCount());
    }

    @Test
    public void anEmptyCacheIsFetchedWithinTheHour() {
        ProfileInfoSharedPreferences.setLeaderboardsData(context, new ArrayList<User>());
        // An update time an hour ahead would normally skip the fetch, but the empty cached list
        // still forces one request.
        ProfileInfoSharedPreferences.setRankUpdateHour(context, System.currentTimeMillis() + 60 * 60 * 1000);
        OkeyDevice device = OkeyDevice.start();

        tapLeaderboards(device);

        assertEquals(1, requests.get());
    }

    @Test
    public void withoutAUidAnErrorIsShown() {
        // a player remembered as signed in whose account is gone has no uid yet
        ProfileInfoSharedPreferences.setIsLogin(context, true);
        OkeyDevice device = OkeyDevice.start();
        assertNull(application.getUid());

        device.tap("leaderBoardsButton");

        assertEquals("Hata Oluştu", ShadowToast.getTextOfLatestToast());
        // With no uid, the tap ends in the error toast and no request is sent.
        assertEquals(0, requests.get());
    }

    @Test
    public void theRecordIsCreatedAndOnlyEverRaised() {
        OkeyDevice device = OkeyDevice.start();
        BaseGameActivity menu = (BaseGameActivity) device.top();
        String uid = application.getUid();
        // The record is created with score 0; waitFor returns whether the condition held within
        // the time given.
        assertTrue(device.waitFor(5000, () -> Long.valueOf(0L).equals(OkeyDevice.record(uid, "score"))));
        assertEquals(0L, OkeyDevice.record(uid, "win"));

        FirebaseDatabase.getInstance().getReference("scores").child(uid).child("score").setValue(1000L);
        menu.addPlayerPoint(5);
        // The condition is always false, so this just waits the full 1000 ms to let any write land
        // before checking that 1000 was not lowered.
        device.waitFor(1000, () -> false);
        assertEquals(1000L, OkeyDevice.record(uid, "score"));

        FirebaseDatabase.getInstance().getReference("scores").child(uid).child("score").setValue(2L);
        menu.addPlayerPoint(5);
        // The expected 10 is 5 + 5 from the two addPlayerPoint calls, which now exceeds the stored
        // 2.
        assertTrue(device.waitFor(5000, () -> Long.valueOf(10L).equals(OkeyDevice.record(uid, "score"))));

        FirebaseDatabase.getInstance().getReference("scores").child(uid).child("lose").setValue(7L);
        menu.incrementPlayerEvent(context.getString(R.string.lost_event));
        menu.incrementPlayerEvent(context.getString(R.string.won_event));
        assertTrue(device.waitFor(5000, () -> Long.valueOf(1L).equals(OkeyDevice.record(uid, "win"))));
        // A lose of 7 set directly stays, while win rises from 0 to 1.
        assertEquals(7L, OkeyDevice.record(uid, "lose"));
    }
}
