package com.obrilio.okey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilio.okey.components.OkeyAlertDialog;
import com.obrilio.okey.components.RankingDialog;
import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.gameplay.GroupStonesAI;
import com.obrilio.okey.gameplay.GroupUtils;
import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.obrilio.okey.OkeyTurns.dragTo;
import static com.obrilio.okey.OkeyTurns.game;
import static com.obrilio.okey.OkeyTurns.me;
import static com.obrilio.okey.OkeyTurns.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the app in-process, so taps, idles and toasts are all read off the same main
 * looper the game uses.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The test application is the app's own OkeyApplication, so scores and the uid are read
     * straight from it.
     */
    private final OkeyApplication application = (OkeyApplication) context;

    private static Section section(OkeyGame game, int index) {
        return game.getSections().get(index);
    }

    /**
     * Only the user's rack places are searched. Null means the stone is not on the rack.
     */
    private static Section rackSectionOf(OkeyGame game, StoneModel stone) {
        for (int i = Section.OWN_SECTION_START_ID; i < Section.OWN_SECTION_START_ID + Section.OWN_SECTION_COUNT; i++) {
            if (section(game, i).getStones().contains(stone)) {
                return section(game, i);
            }
        }
        return null;
    }

    private static StoneModel anyRackStone(OkeyGame game) {
        return me(game).getStones().get(0);
    }

    /**
     * Every discard in these tests is a drag onto the first of the disabled discard places.
     */
    private static void discard(OkeyDevice device, OkeyGame game, StoneModel stone) {
        dragTo(device, game, stone, section(game, Section.DROPPED_DISABLE_SECTION_START_ID));
    }

    @Test
    public void dealGivesEveryStoneItsPlace() {
        OkeyGame game = game(OkeyTurns.startGame());

        assertEquals(1, section(game, Section.INDICATOR_SECTION_ID).getStones().size());
        // 1 indicator, 48 in the stack, 15 on the user's rack and 14 for each of the three others
        // makes 106 dealt stones.
        assertEquals(48, section(game, Section.REVERSE_SECTION_ID).getStones().size());
        assertEquals("48", game.getStoneCountTV().getText().toString());
        assertEquals(15, me(game).getStones().size());
        for (int turn = 1; turn < 4; turn++) {
            assertEquals(14, game.getPlayers().get(turn).getStones().size());
        }
        StoneModel indicator = game.getIndicatorStone();
        assertEquals(2, game.getJokerStones().size());
        for (StoneModel okey : game.getJokerStones()) {
            assertTrue(okey.isJoker);
            // The okey is one above the indicator, and 13 wraps to 1: an indicator 5 gives okey 6,
            // an indicator 13 gives okey 1.
            assertEquals(indicator.number % 13 + 1, okey.number);
            assertEquals(indicator.color, okey.color);
        }
        int onRack = 0;
        for (StoneModel stone : me(game).getStones()) {
            assertTrue(rackSectionOf(game, stone) != null);
            assertTrue(view(game, stone) != null);
            onRack++;
        }
        assertEquals(15, onRack);
        // The okey counts as coloured exactly when the indicator is black or red.
        assertEquals(game.isColoredOkey(), indicator.color == StoneModel.BLACK || indicator.color == StoneModel.RED);
    }

    @Test
    public void tipsWalkThroughTheTableThenTheOkey() {
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(context, true);
        ProfileInfoSharedPreferences.setIsShowSettingsDialog(context, true);
        OkeyDevice device = OkeyDevice.start();
        device.tap("playButton");
        device.idle(2000);
        OkeyGame game = game(device);
        StoneModel okey = game.getJokerStones().get(0);
        // An okey is put on the user's rack before the tips start. The fourth message is the okey
        // tip, and isOkeyTipsShown marks it done.
        if (!me(game).getStones().contains(okey)) {
            OkeyTurns.swap(game, okey, anyRackStone(game));
        }

        for (int message : new int[]{R.string.tutorialMessage1, R.string.tutorialMessage2, R.string.tutorialMessage3}) {
            assertEquals(context.getString(message), ((TextView) device.view("tvContent")).getText().toString());
            device.tap("btnNext");
        }
        assertTrue(ProfileInfoSharedPreferences.isGeneralTipsShown(context));
        device.idle(1000);
        assertEquals(context.getString(R.string.tutorialMessage4), ((TextView) device.view("tvContent")).getText().toString());
        device.tap("btnNext");
        assertTrue(ProfileInfoSharedPreferences.isOkeyTipsShown(context));
    }

    @Test
    public void botsTakeAndDiscardOnTheirTurns() {
        OkeyDevice device = OkeyTurns.startGame();
        OkeyGame game = game(device);
        // the first one's hand is complete too early: it holds back and discards as on any turn
        List<StoneModel> hand = OkeyTurns.finishingHand(game);
        // The finishing hand has 15 stones. Dropping the last one leaves the 14 a computer player
        // holds.
        hand.remove(14);
        OkeyTurns.deal(game, 1, hand);
        // nor can it draw an okey to finish by discarding it: the okeys are on the user's rack
        for (StoneModel okey : game.getJokerStones()) {
            for (StoneModel stone : me(game).getStones()) {
                // Each okey takes the place of one non-okey rack stone, and only while it is not
                // yet on the rack, so the two okeys never swap with each other.
                if (!me(game).getStones().contains(okey) && !game.getJokerStones().contains(stone)) {
                    OkeyTurns.swap(game, okey, stone);
                }
            }
        }

        // The user starts with 15 stones, so the opening discard needs no draw and passes the turn
        // to player 1.
        discard(device, game, OkeyTurns.worstStone(game));
        assertEquals(1, game.getTurn());
        assertTrue(OkeyTurns.waitForMyTurn(device));

        assertEquals(0, game.getTurn());
        for (int turn = 1; turn < 4; turn++) {
            assertEquals(14, game.getPlayers().get(turn).getStones().size());
        }
        // each computer player drew once, from the stack or the discard on its left, and discarded once
        int onTable = 0;
        for (int i = Section.REVERSE_SECTION_ID; i < Section.FIRST_COMPETITOR_SECTION_ID; i++) {
            onTable += section(game, i).getStones().size();
        }
        // Each of the three draws is matched by a discard, so the table total stays where the
        // user's discard left it.
        assertEquals(49, onTable);
        assertEquals("" + section(game, Section.REVERSE_SECTION_ID).getStones().size(), game.getStoneCountTV().getText().toString());
        // Only the last computer player's discard waits on the user's left.
        assertEquals(1, section(game, Section.DROPPED_ENABLE_SECTION_ID).getStones().size());
        assertEquals(View.VISIBLE, device.view("bottomLeftArrowImg").getVisibility());
    }

    @Test
    public void wrongMovesAreRefusedAndTheTurnGoesRound() {
        OkeyDevice device = OkeyTurns.startGame();
        OkeyGame game = game(device);

        // This first discard is legal and hands the turn on. The next one, still during the
        // others' turns, must be refused.
        discard(device, game, anyRackStone(game));
        StoneModel stone = anyRackStone(game);
        discard(device, game, stone);
        assertEquals(context.getString(R.string.notYourTurn), ShadowToast.getTextOfLatestToast());
        // The lookup throws if the refused stone left the rack, so this holds only while it stays
        // on a rack place.
        assertSame(section(game, rackSectionOf(game, stone).getIndex()), rackSectionOf(game, stone));

        OkeyTurns.waitForMyTurn(device);
        // On the user's own turn with 14 stones, discarding before drawing is refused and the hand
        // keeps 14.
        discard(device, game, stone);
        assertEquals(context.getString(R.string.youMustTakeStoneFirst), ShadowToast.getTextOfLatestToast());
        assertEquals(14, me(game).getStones().size());

        // take the stone the left player discarded
        ArrayList<StoneModel> left = section(game, Section.DROPPED_ENABLE_SECTION_ID).getStones();
        // The newest discard is the last element, and it is the only one that can be taken.
        StoneModel taken = left.get(left.size() - 1);
        dragTo(device, game, taken, OkeyTurns.emptyRackSection(game));
        assertEquals(15, me(game).getStones().size());
        assertTrue(me(game).getStones().contains(taken));
        assertFalse(left.contains(taken));

        // dropped onto a full place of the rack, the stone goes in beside it or takes it while the others move over
        StoneModel moved = me(game).getStones().get(1);
        Section target = rackSectionOf(game, me(game).getStones().get(4));
        dragTo(device, game, moved, target);
        // A drop on a full place may land one place either side of it.
        assertTrue(Math.abs(rackSectionOf(game, moved).getIndex() - target.getIndex()) <= 1);
        int onRack = 0;
        for (int i = Section.OWN_SECTION_START_ID; i < Section.OWN_SECTION_START_ID + Section.OWN_SECTION_COUNT; i++) {
            // No rack place ever holds two stones, and all 15 are still on the rack.
            assertTrue(section(game, i).getStones().size() <= 1);
            onRack += section(game, i).getStones().size();
        }
        assertEquals(15, onRack);

        discard(device, game, taken);
        assertTrue(section(game, 3).getStones().contains(taken));
        assertEquals(14, me(game).getStones().size());
        assertEquals(1, game.getTurn());
    }

    @Test
    public void doubleTapTurnsTheOkeyOver() {
        OkeyDevice device = OkeyTurns.startGame();
        OkeyGame game = game(device);
        StoneModel okey = game.getJokerStones().get(0);
        if (!me(game).getStones().contains(okey)) {
            OkeyTurns.swap(game, okey, anyRackStone(game));
        }
        StoneView view = view(game, okey);
        int side = view.getStoneType();

        // Two presses in a row count as a double tap. The idle lets the flip run before the side
        // is read again.
        device.press(view);
        device.press(view);
        device.idle(500);

        assertNotEquals(side, view.getStoneType());
    }

    @Test
    public void sortAndPairSortLayTheRackOut() {
        OkeyDevice device = OkeyTurns.startGame();
        OkeyGame game = game(device);

        for (String button : new String[]{"sortLL", "ciftSortLL"}) {
            // The expected layout is worked out on a copy of the rack before the tap, because the
            // button rearranges the rack.
            ArrayList<Group> groups = button.equals("sortLL") ? GroupStonesAI.getGroups(new ArrayList<>(me(game).getStones()), false, true)
                    : GroupStonesAI.getTwinGroups(new ArrayList<>(me(game).getStones()), false);
            ArrayList<StoneModel> order = GroupUtils.getGroupStones(groups);
            ArrayList<Integer> places = GroupStonesAI.generateIndexes(groups);

            device.tap(device.view(button));
            device.idle(1500);

            for (int i = 0; i < order.size(); i++) {
                // Stone i must be alone at the head of the rack place at offset places[i].
                assertSame(order.get(i), section(game, Section.OWN_SECTION_START_ID + places.get(i)).getStones().get(0));
            }
        }
    }

    @Test
    public void showingTheIndicatorTakesPointsOnce() {
        OkeyDevice device = OkeyTurns.startGame();
        OkeyGame game = game(device);
        StoneModel indicator = game.getIndicatorStone();
        ArrayList<StoneModel> taken = new ArrayList<>();
        taken.add(indicator);
        // Passing the indicator as already taken makes find return its twin, not the indicator
        // itself.
        StoneModel twin = OkeyTurns.find(game, indicator.color, indicator.number, taken);
        StoneModel other = anyRackStone(game) == twin ? me(game).getStones().get(1) : anyRackStone(game);
        if (!me(game).getStones().contains(twin)) {
            OkeyTurns.swap(game, twin, other);
        }
        // Picked again because the swap may have changed the first rack stone.
        other = anyRackStone(game) == twin ? me(game).getStones().get(1) : anyRackStone(game);
        ArrayList<Integer> before = new ArrayList<>(game.getPlayerPoints());
        // Showing takes 2 from each opponent with a coloured okey and 1 otherwise.
        int point = game.isColoredOkey() ? 2 : 1;

        dragTo(device, game, other, section(game, Section.INDICATOR_SECTION_ID));
        assertEquals(context.getString(R.string.thisNotIndicator), ShadowToast.getTextOfLatestToast());

        dragTo(device, game, twin, section(game, Section.INDICATOR_SECTION_ID));
        assertEquals(context.getString(R.string.youShownIndicator), ShadowToast.getTextOfLatestToast());
        assertEquals(before.get(0), game.getPlayerPoints().get(0));
        for (int i = 1; i < 4; i++) {
            assertEquals(before.get(i) - point, (int) game.getPlayerPoints().get(i));
        }
        assertEquals("" + game.getPlayerPoints().get(1), ((TextView) device.view("firstCompetitorScoreTV")).getText().toString());
        // The shown stone goes back onto the rack.
        assertTrue(rackSectionOf(game, twin) != null);

        dragTo(device, game, twin, section(game, Section.INDICATOR_SECTION_ID));
        assertEquals(context.getString(R.string.indicatorMustShowFirstHand), ShadowToast.getTextOfLatestToast());

        // With indicator points switched off, the refusal message differs from the once-only one.
        // So this setting is checked before the repeat check.
        PreferencesUtils.setPreferredIndicator(context, false);
        dragTo(device, game, twin, section(game, Section.INDICATOR_SECTION_ID));
        assertEquals(context.getString(R.string.indicatorPointIsClose), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aComputerPlayerShowsItsIndicator() {
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(context, true);
        ProfileInfoSharedPreferences.setIsShowSettingsDialog(context, true);
        OkeyDevice device = OkeyDevice.start();
        device.tap("playButton");
        OkeyGame game = game(device);
        StoneModel indicator = game.getIndicatorStone();
        ArrayList<StoneModel> taken = new ArrayList<>();
        taken.add(indicator);
        StoneModel twin = OkeyTurns.find(game, indicator.color, indicator.number, taken);
        // The twin is pushed to player 2, whether it sat with the user, player 1 or player 2, so
        // only player 2 or 3 can hold it.
        for (int turn = 0; turn < 3; turn++) {
            ArrayList<StoneModel> hand = game.getPlayers().get(turn).getStones();
            if (hand.contains(twin)) {
                OkeyTurns.swap(game, twin, game.getPlayers().get(2).getStones().get(0));
            }
        }
        // A twin still in the stack is moved to player 2 as well.
        if (!game.getPlayers().get(2).getStones().contains(twin) && !game.getPlayers().get(3).getStones().contains(twin)) {
            OkeyTurns.swap(game, twin, game.getPlayers().get(2).getStones().get(0));
        }
        int shower = game.getPlayers().get(2).getStones().contains(twin) ? 2 : 3;

        // The computer player shows it within 3 s with no move from the user.
        device.idle(3000);

        String name = shower == 2 ? PreferencesUtils.getPreferredSecondCompName(context) : PreferencesUtils.getPreferredThirdCompName(context);
        assertEquals(name + " " + context.getString(R.string.shownIndicator), ShadowToast.getTextOfLatestToast());
        int point = game.isColoredOkey() ? 2 : 1;
        // Points start from the game point: the shower keeps it and the user loses the indicator
        // points.
        assertEquals(game.getGamePoint(), (int) game.getPlayerPoints().get(shower));
        assertEquals(game.getGamePoint() - point, (int) game.getPlayerPoints().get(0));
    }

    @Test
    public void theUserFinishesAHandWithAGroupedRack() {
        OkeyDevice device = OkeyTurns.startGame();
        OkeyGame game = game(device);
        List<StoneModel> hand = OkeyTurns.finishingHand(game);
        OkeyTurns.deal(game, 0, hand);

        // The hand is dealt ungrouped, so finishing on the stack must be refused without a ranking
        // dialog.
        dragTo(device, game, hand.get(14), section(game, Section.REVERSE_SECTION_ID));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Taş dizimi doğru değildir!"));
        assertNull(device.dialog());
        // the refused stone keeps its place on the rack
        assertTrue(rackSectionOf(game, hand.get(14)) != null);

        ArrayList<Integer> before = new ArrayList<>(game.getPlayerPoints());
        OkeyTurns.finishWith(device, game, hand);

        assertTrue(device.dialog() instanceof RankingDialog);
        // A finish takes 2, doubled to 4 when the okey is coloured and the colour setting is on.
        int point = 2 * (game.isColoredOkey() && PreferencesUtils.getPreferredOkeyColor(context) ? 2 : 1);
        assertEquals(before.get(0), game.getPlayerPoints().get(0));
        for (int i = 1; i < 4; i++) {
            assertEquals(before.get(i) - point, (int) game.getPlayerPoints().get(i));
        }
        assertEquals(context.getString(R.string.handOver), ((TextView) device.view("tvTitle")).getText().toString());
    }

    @Test
    public void aComputerPlayerFinishesAHand() {
        OkeyDevice device = OkeyTurns.startGame();
        OkeyGame game = game(device);
        List<StoneModel> hand = OkeyTurns.colourHand(game);
        // Player 1 gets a colour hand short of its 15th stone. It draws after the user's discard
        // and finishes.
        hand.remove(14);
        OkeyTurns.deal(game, 1, hand);
        ArrayList<Integer> before = new ArrayList<>(game.getPlayerPoints());

        discard(device, game, OkeyTurns.worstStone(game));
        device.idle(5000);

        assertTrue(device.dialog() instanceof RankingDialog);
        ArrayList<Integer> points = game.getPlayerPoints();
        assertEquals(before.get(1), points.get(1));
        int taken = before.get(0) - points.get(0);
        // The loss per opponent is only bounded here. Players 0, 2 and 3 must lose the same
        // amount.
        assertTrue(taken >= 8);
        assertEquals(before.get(2) - taken, (int) points.get(2));
        assertEquals(before.get(3) - taken, (int) points.get(3));
    }

    @Test
    public void continueDealsTheNextHandAndTheRatePopupComes() {
        // With the start count at 7, the rate popup is expected once the next hand is dealt.
        ProfileInfoSharedPreferences.setAppStartCountForRewardedRateApp(context, 7);
        OkeyDevice device = OkeyTurns.startGame();
        OkeyGame game = game(device);
        List<StoneModel> hand = OkeyTurns.finishingHand(game);
        OkeyTurns.deal(game, 0, hand);
        OkeyTurns.finishWith(device, game, hand);

        List<String> shown = device.texts();
        assertTrue(shown.contains(application.getString(R.string.you)));
        assertTrue(shown.contains(PreferencesUtils.getPreferredFirstCompName(context)));
        assertEquals(12, ((ViewGroup) device.view("boardTopLL")).getChildCount());
        assertEquals(12, ((ViewGroup) device.view("boardBottomLL")).getChildCount());
        assertEquals(View.VISIBLE, device.view("btnContinue").getVisibility());
        assertEquals(View.GONE, device.view("btnNewGame").getVisibility());

        device.tap("btnContinue");
        device.idle(1000);

        assertEquals(2, game.getHandCount());
        // Player 1 holds the 15 stones in the second hand.
        assertEquals(15, game.getPlayers().get(1).getStones().size());
        assertTrue(device.dialog() instanceof OkeyAlertDialog);
    }

    /** With 7 points to play for, a colour finish ends the game at once. */
    private OkeyDevice wonGame() {
        // With no points removed per hand, all four players start at 7 (see
        // newGameStartsOverFromTheGamePoints).
        PreferencesUtils.setPreferredReducePoint(context, 0);
        OkeyDevice device = OkeyTurns.startGame();
        OkeyGame game = game(device);
        List<StoneModel> hand = OkeyTurns.colourHand(game);
        OkeyTurns.deal(game, 0, hand);
        OkeyTurns.finishWith(device, game, hand);
        return device;
    }

    @Test
    public void aWonGameCountsAndTheMenuShowsIt() {
        OkeyDevice device = wonGame();

        assertEquals(context.getString(R.string.gameOver), ((TextView) device.view("tvTitle")).getText().toString());
        assertEquals(5L, application.getScores().score);
        assertEquals(1L, application.getScores().win);
        assertEquals(1, ProfileInfoSharedPreferences.getStrikeCount(context));
        String uid = application.getUid();
        // The won game must reach the remote record as score 5 and win 1 within 5 s.
        assertTrue(device.waitFor(5000, () -> Long.valueOf(5L).equals(OkeyDevice.record(uid, "score"))
                && Long.valueOf(1L).equals(OkeyDevice.record(uid, "win"))));

        device.tap("btnMainMenu");

        assertEquals(GameMenuActivity.class, device.top().getClass());
        assertEquals("5", ((TextView) device.view("scoreTV")).getText().toString());
        assertEquals("1", ((TextView) device.view("wonCountTV")).getText().toString());
    }

    @Test
    public void newGameStartsOverFromTheGamePoints() {
        OkeyDevice device = wonGame();
        OkeyGame game = game(device);

        device.tap("btnNewGame");

        for (int i = 0; i < 4; i++) {
            assertEquals(7, (int) game.getPlayerPoints().get(i));
        }
        assertEquals(1, game.getHandCount());
        assertEquals(15, me(game).getStones().size());
    }

    @Test
    public void soundAndVibrationToggleAndEffectsPlay() throws Exception {
        OkeyDevice device = OkeyTurns.startGame();
        OkeyActivity activity = (OkeyActivity) device.top();
        OkeyGame game = game(device);
        // The sound pool appears after start and is read by field name, so renaming that field
        // breaks this test.
        assertTrue(device.waitFor(5000, () -> ReflectionHelpers.getField(activity, "soundPool") != null));
        ShadowSoundPool sounds = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(activity, "soundPool"));

        device.press(view(game, anyRackStone(game)));
        assertTrue(sounds.wasResourcePlayed(R.raw.touch));
        discard(device, game, OkeyTurns.worstStone(game));
        OkeyTurns.waitForMyTurn(device);
        assertTrue(sounds.wasResourcePlayed(R.raw.bot_move));
        sounds.clearPlayed();

        // Sound effects start on, and one tap turns them off.
        device.tap("soundImg");
        assertFalse(PreferencesUtils.getPreferredSoundEffect(context));
        device.press(view(game, anyRackStone(game)));
        assertFalse(sounds.wasResourcePlayed(R.raw.touch));

        // Vibration starts off, and one tap turns it on.
        device.tap("vibrateImg");
        assertTrue(PreferencesUtils.getPreferredVibration(context));
        discard(device, game, anyRackStone(game));
        assertEquals(context.getString(R.string.youMustTakeStoneFirst), ShadowToast.getTextOfLatestToast());
        // A refused move vibrates for 500 ms.
        assertEquals(500L, shadowOf((android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void backAsksBeforeQuittingAndAQuitGameIsLost() {
        OkeyDevice device = OkeyTurns.startGame();
        OkeyGame game = game(device);
        discard(device, game, OkeyTurns.worstStone(game));

        device.top().onBackPressed();
        device.idle(100);
        assertEquals(context.getString(R.string.quitMessage), ((TextView) device.view("tvMessage")).getText().toString());
        device.tap("btnNegative");
        assertEquals(OkeyActivity.class, device.top().getClass());

        device.top().onBackPressed();
        device.idle(100);
        device.tap("btnPositive");

        assertEquals(GameMenuActivity.class, device.top().getClass());
        // Leaving through the quit dialog counts the game as lost.
        assertEquals(1L, application.getScores().lose);
        assertEquals("1", ((TextView) device.view("lostCountTV")).getText().toString());
    }
}
