/*
 * Drives the main menu end to end under Robolectric through OkeyDevice. It covers the profile
 * shown after a restart, the play flow into OkeyActivity with its intent extras, avatar and name
 * editing, settings that the game then reads, and the rules and store buttons. It also covers the
 * start-count gated prompts: tips, review, the rewarded rate popup and the notification
 * permission. Tests seed ProfileInfoSharedPreferences or the application's scores first. When a
 * saved value must be read back as it is after a cold start, they call restart() before
 * OkeyDevice.start().
 */
package com.obrilio.okey;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.components.AvatarSelectDialog;
import com.obrilio.okey.components.OkeyAlertDialog;
import com.obrilio.okey.components.RateMePopup;
import com.obrilio.okey.components.RulesDialog;
import com.obrilio.okey.components.SettingsDialog;
import com.obrilio.okey.model.Scores;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final OkeyApplication application = (OkeyApplication) RuntimeEnvironment.getApplication();

    /**
     * Looks up the view by its id name through OkeyDevice and returns its shown text as a String.
     */
    private static String text(OkeyDevice device, String idName) {
        return ((TextView) device.view(idName)).getText().toString();
    }

    /** The app is started again: OkeyApplication comes up anew with what was saved. */
    private void restart() {
        application.onCreate();
    }

    /**
     * Sets the tips-shown flag so the walk-through checked in tipsAreWalkedThroughOnce does not
     * run during a test.
     */
    private void skipTips() {
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(application, true);
    }

    @Test
    public void menuShowsTheSavedProfileAfterARestart() {
        Scores scores = new Scores();
        scores.score = 120;
        scores.win = 7;
        scores.lose = 4;
        application.setScores(scores);
        // Restarting between saving and starting checks that the scores survive a fresh onCreate.
        restart();

        OkeyDevice device = OkeyDevice.start();

        assertEquals("120", text(device, "scoreTV"));
        assertEquals("7", text(device, "wonCountTV"));
        assertEquals("4", text(device, "lostCountTV"));
        assertEquals("Seviye 2", text(device, "levelTV"));
        assertEquals("%51", text(device, "percentTV"));
        // A positive width shows the win-share bar was laid out with a non-zero share.
        assertTrue(device.view("percentLL").getWidth() > 0);
        // No leaderboard has been fetched here, so the ranking shows 0.
        assertEquals("0", text(device, "rankingTV"));
        assertEquals("İsminizi yazın", text(device, "profileNameTV"));
    }

    @Test
    public void playShowsTheSettingsOnceThenStartsTheGameWithTheProfile() {
        skipTips();
        OkeyDevice device = OkeyDevice.start();

        device.tap("playButton");
        assertTrue(device.dialog() instanceof SettingsDialog);
        // The first play only opens the settings dialog, and the menu stays on top until the
        // dialog is closed.
        assertEquals(GameMenuActivity.class, device.top().getClass());

        device.tap("closeImg");
        assertEquals(OkeyActivity.class, device.top().getClass());
        Intent intent = device.top().getIntent();
        assertEquals(1, intent.getIntExtra("level", 0));
        // With no games played the win-rate tier is -1; width greater than height shows the game
        // is started in landscape.
        assertEquals(-1, intent.getIntExtra("userWinRateTier", 0));
        assertTrue(intent.getIntExtra("width", 0) > intent.getIntExtra("height", 0));
        // The flag is now set, and it is the same flag the next test presets to skip the settings
        // dialog.
        assertTrue(ProfileInfoSharedPreferences.isShowSettingsDialog(application));
    }

    @Test
    public void playAsksANamelessRegularPlayerForAnAvatarFirst() {
        skipTips();
        ProfileInfoSharedPreferences.setIsShowSettingsDialog(application, true);
        Scores scores = new Scores();
        scores.win = 6;
        scores.lose = 6;
        application.setScores(scores);
        OkeyDevice device = OkeyDevice.start();

        device.tap("playButton");
        // Twelve games played with no saved name leads to the avatar dialog before the game.
        assertTrue(device.dialog() instanceof AvatarSelectDialog);

        device.tap("btnNegative");
        // Declining the avatar still starts the game.
        assertEquals(OkeyActivity.class, device.top().getClass());
        // 6 won of 12: the average tier
        assertEquals(2, device.top().getIntent().getIntExtra("userWinRateTier", 0));
    }

    @Test
    public void avatarAndNameAreSavedShownAndWrittenToTheRecord() {
        skipTips();
        OkeyDevice device = OkeyDevice.start();

        device.tap("editNameImg");
        // The fifth avatar image is stored as index 4, so the index is zero-based.
        device.tap("avatar5Img");
        ((TextView) device.view("profileNameET")).setText("Zeynep");
        device.tap("btnPositive");

        assertNull(device.dialog());
        assertEquals("Zeynep", ProfileInfoSharedPreferences.getProfileLocalName(application));
        assertEquals(4, ProfileInfoSharedPreferences.getAvatarIndex(application));
        assertEquals("Zeynep", text(device, "profileNameTV"));
        assertEquals("Zeynep", OkeyDevice.record(application.getUid(), "name"));
        // Firebase hands numbers back as Long, hence 4L rather than 4.
        assertEquals(4L, OkeyDevice.record(application.getUid(), "avatarIndex"));
    }

    @Test
    public void settingsChangeWhatTheGameReads() {
        skipTips();
        OkeyDevice device = OkeyDevice.start();
        device.tap("settingsButton");

        // Each control is tapped once, and the asserts below give the value each single tap leaves
        // behind.
        device.tap("reducePointBtn");
        device.tap("themeBtn");
        device.tap("gameSpeedBtn");
        device.tap("autoSortCB");
        device.tap("soundCB");
        device.tap("vibrationCB");
        device.tap("indicatorCB");
        device.tap("coloredOkeyCB");

        // The button label shows the game point of 31 while the preference stores 3.
        assertEquals("Oyun Puanı: 31", text(device, "reducePointBtn"));
        assertEquals(3, PreferencesUtils.getPreferredReducePoint(application));
        assertEquals(1, PreferencesUtils.getPreferredTheme(application));
        assertEquals(0.7f, PreferencesUtils.getPreferredGameVelocityValue(application), 0f);
        assertFalse(PreferencesUtils.getPreferredAutoSort(application));
        assertFalse(PreferencesUtils.getPreferredSoundEffect(application));
        assertTrue(PreferencesUtils.getPreferredVibration(application));
        assertFalse(PreferencesUtils.getPreferredIndicator(application));
        assertFalse(PreferencesUtils.getPreferredOkeyColor(application));
        // The sign-out button stays hidden in this setup, where no sign-in has been made.
        assertEquals(View.GONE, device.view("signOutBtn").getVisibility());

        device.tap("closeImg");
        device.tap("playButton");
        // the first play shows the settings once more
        device.tap("closeImg");
        OkeyActivity game = (OkeyActivity) device.top();
        // The game reads the saved settings: point 31, a handler delay of 350 for the speed, the
        // blue background for theme 1 and the sort row hidden.
        assertEquals(31, OkeyTurns.game(device).getGamePoint());
        assertEquals(350, BaseOkeyGame.HANDLER_DELAY);
        assertEquals(application.getResources().getColor(R.drawable.game_background_blue),
                ((ColorDrawable) game.findViewById(R.id.rootFL).getBackground()).getColor());
        assertEquals(View.GONE, game.findViewById(R.id.sortLL).getVisibility());
    }

    @Test
    public void rulesOpenAndClose() {
        skipTips();
        OkeyDevice device = OkeyDevice.start();
        device.tap("rulesButton");
        assertTrue(device.dialog() instanceof RulesDialog);
        device.tap("closeImg");
        assertNull(device.dialog());
    }

    @Test
    public void downloadButtonOpensTheStore() {
        skipTips();
        OkeyDevice device = OkeyDevice.start();
        device.tap("yuzbirDownloadButton");
        // Reads the first launched intent recorded by OkeyDevice, which must carry the store's
        // market-scheme link.
        assertEquals("market://details?id=com.example.okey.yuzbir", device.opened.get(0).intent.getDataString());
    }

    @Test
    public void tipsAreWalkedThroughOnce() {
        // Without skipTips the walk-through starts after a delay, so the test idles before reading
        // the first tip.
        OkeyDevice device = OkeyDevice.start();
        device.idle(2000);
        assertEquals("İsminizi ve avatarınızı buradan değiştirebilirsiniz.", text(device, "tvContent"));
        for (int i = 0; i < 4; i++) {
            device.tap("btnNext");
        }
        // Four Next taps end the walk-through and save the flag.
        assertTrue(ProfileInfoSharedPreferences.isAvatarTipsShown(application));

        OkeyDevice again = OkeyDevice.start();
        again.idle(2000);
        // On a later start none of the tip texts appear.
        assertTrue(again.texts().indexOf("Oyun puanı, tema ve hız gibi ayarları buradan yapabilirsiniz.") < 0);
    }

    @Test
    public void reviewIsAskedOnTheFifthStartOnly() {
        skipTips();
        OkeyDevice device = OkeyDevice.start();
        // The first start launches nothing within 1500 ms.
        device.idle(1500);
        assertTrue(device.opened.isEmpty());

        // Presetting the count to 4 and restarting makes this the fifth start, which launches the
        // review flow and saves the shown flag.
        ProfileInfoSharedPreferences.setAppStartCount(application, 4);
        restart();
        device = OkeyDevice.start();
        device.idle(1500);
        assertEquals("com.google.android.play.core.review.REVIEW", device.opened.get(device.opened.size() - 1).intent.getAction());
        assertTrue(ProfileInfoSharedPreferences.getIsRatePopupShown(application));
    }

    @Test
    public void rewardedRatePopupAfterTheFirstHandGives500Points() {
        // The rewarded-popup start counter is preset to 7 before the popup is shown.
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(application, 7);
        OkeyDevice device = OkeyDevice.start();

        RateMePopup.showRewarded((BaseGameActivity) device.top(), 800, 400);
        device.idle(200);
        OkeyAlertDialog dialog = (OkeyAlertDialog) device.dialog();
        assertEquals("500 PUAN KAZAN", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // A positive answer adds 500 to the saved score and sets the clicked flag.
        dialog.findViewById(R.id.btnPositive).performClick();

        assertEquals(500L, application.getScores().score);
        assertTrue(ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(application));
    }

    @Test
    public void rewardedRatePopupStopsAfterThreeNos() {
        OkeyDevice device = OkeyDevice.start();
        for (int i = 0; i < 3; i++) {
            RateMePopup.showRewarded((BaseGameActivity) device.top(), 800, 400);
            device.idle(200);
            device.tap("btnNegative");
            // The flag stays false after the first two No answers and reads true only after the
            // third.
            assertEquals(i == 2, ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(application));
        }
        // After the third No the rewarded start counter is back at 0.
        assertEquals(0, ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(application));
    }

    @Test
    public void notificationPermissionIsAskedFromTheThirdStart() {
        skipTips();
        OkeyDevice device = OkeyDevice.start();
        // On the first start no permission is requested.
        assertNull(shadowOf(device.top()).getLastRequestedPermission());

        // A preset count of 2 plus a restart makes the third start, which requests
        // POST_NOTIFICATIONS.
        ProfileInfoSharedPreferences.setAppStartCount(application, 2);
        restart();
        device = OkeyDevice.start();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(device.top()).getLastRequestedPermission().requestedPermissions[0]);
    }
}
