/*
 * Drives the app under Robolectric as a Google-signed-in user, then checks what Play Games records
 * and how signing out restores the guest profile. Each test starts from signedIn(). It marks the
 * avatar tips and the settings dialog as already shown, taps sign-in, checks that the Google
 * sign-in intent went out with request code 9001, and answers it with RESULT_OK. OkeyDevice keeps
 * each started activity in opened, and later assertions index that list in launch order.
 * Achievements are read back from the gms-standin SharedPreferences by key suffix.
 */
package com.obrilio.okey;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Google sign-in and Play Games run through their stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(OkeyDevice device, String idName) {
        return ((TextView) device.view(idName)).getText().toString();
    }

    private OkeyDevice signedIn() {
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(context, true);
        ProfileInfoSharedPreferences.setIsShowSettingsDialog(context, true);
        OkeyDevice device = OkeyDevice.start();
        device.tap("signinBtn");
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", device.opened.get(0).intent.getAction());
        assertEquals(9001, device.opened.get(0).requestCode);
        device.answer(Activity.RESULT_OK);
        return device;
    }

    /**
     * Scans every stored key for one ending in /achievement/<key>, so it matches whatever account
     * id begins the key.
     */
    private boolean hasAchievement(String key) {
        for (String stored : context.getSharedPreferences("gms-standin", Context.MODE_PRIVATE).getAll().keySet()) {
            if (stored.endsWith("/achievement/" + key)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aGameWonSignedInIsReadBackFromPlayGames() {
        OkeyDevice device = signedIn();
        assertTrue(ProfileInfoSharedPreferences.isLogin(context));
        assertEquals("Okey Oyuncusu", text(device, "profileNameTV"));
        // A signed-in profile hides the name editor; the settings sign-out test checks that it
        // comes back.
        assertEquals(View.GONE, device.view("editNameImg").getVisibility());
        device.tap("questsButton");
        // Quests stay unavailable even when signed in, and the button only shows this toast.
        assertEquals("Bu özellik geçici olarak kullanılamaz.", ShadowToast.getTextOfLatestToast());

        PreferencesUtils.setPreferredReducePoint(context, 0);
        device.tap("playButton");
        device.idle(3000);
        assertEquals("Okey Oyuncusu", text(device, "ownNameTV"));
        OkeyGame game = OkeyTurns.game(device);
        List<StoneModel> hand = OkeyTurns.colourHand(game);
        OkeyTurns.deal(game, 0, hand);
        // The test name and the achievement checks below rely on this hand finishing the game as a
        // win for the signed-in player.
        OkeyTurns.finishWith(device, game, hand);
        // Each achievement key ends in the achievement's string resource followed by /unlocked,
        // and both must be recorded once finishWith returns.
        assertTrue(hasAchievement(context.getString(R.string.welcome_okey) + "/unlocked"));
        assertTrue(hasAchievement(context.getString(R.string.achievement_renge_bit) + "/unlocked"));
        device.tap("btnMainMenu");

        // Score and won count reach the menu asynchronously after leaving the game, so this polls
        // for up to 8000 ms before asserting 5 and 1 for the single win.
        device.waitFor(8000, () -> "5".equals(text(device, "scoreTV")) && "1".equals(text(device, "wonCountTV")));
        assertEquals("5", text(device, "scoreTV"));
        assertEquals("1", text(device, "wonCountTV"));
    }

    @Test
    public void signedInTheMenuOpensThePlayGamesScreensAndTheirLogoutSignsOut() {
        OkeyDevice device = signedIn();

        device.tap("leaderBoardsButton");
        // Index 1 is the second activity started, after the sign-in intent at index 0.
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", device.opened.get(1).intent.getAction());
        assertEquals(9002, device.opened.get(1).requestCode);
        device.idle(2000);
        device.tap("achievementsButton");
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", device.opened.get(2).intent.getAction());
        assertEquals(9003, device.opened.get(2).requestCode);

        // Answering the achievements screen with result code 10001 signs the user out, as the next
        // assertions show.
        device.answer(10001);

        assertFalse(ProfileInfoSharedPreferences.isLogin(context));
        assertEquals(context.getString(R.string.typeName), text(device, "profileNameTV"));
        device.idle(2000);
        device.tap("achievementsButton");
        // Once signed out, the achievements button starts Google sign-in again instead of the
        // achievements screen.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", device.opened.get(3).intent.getAction());
    }

    @Test
    public void settingsSignOutReturnsToTheGuestProfile() {
        OkeyDevice device = signedIn();
        device.tap("settingsButton");
        assertEquals(View.VISIBLE, device.view("signOutBtn").getVisibility());

        device.tap("signOutBtn");
        device.tap("closeImg");

        assertFalse(ProfileInfoSharedPreferences.isLogin(context));
        assertEquals(View.VISIBLE, device.view("editNameImg").getVisibility());
        assertEquals(context.getString(R.string.typeName), text(device, "profileNameTV"));
    }
}
