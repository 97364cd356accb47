package com.obrilio.okey;

import android.content.Context;
import android.view.ViewGroup;

import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.gameplay.GroupStonesAI;
import com.obrilio.okey.model.Player;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The user's moves at the okey table: drags stones as a finger does, choosing them as a player would.
 */
public class OkeyTurns {

    public static OkeyGame game(OkeyDevice device) {
        // The table view must be the first child of gameContainer, or this cast fails.
        return (OkeyGame) ((ViewGroup) device.top().findViewById(R.id.gameContainer)).getChildAt(0);
    }

    public static Player me(OkeyGame game) {
        // Player 0 is the user, which is why waitForMyTurn waits for turn 0.
        return game.getPlayers().get(0);
    }

    public static StoneView view(OkeyGame game, StoneModel stone) {
        return (StoneView) game.getStoneView(stone);
    }

    public static Section emptyRackSection(OkeyGame game) {
        // Only the rack sections are searched, in id order, so the lowest empty one is returned.
        for (int i = Section.OWN_SECTION_START_ID; i < Section.OWN_SECTION_START_ID + Section.OWN_SECTION_COUNT; i++) {
            if (game.getSections().get(i).getStones().isEmpty()) {
                return game.getSections().get(i);
            }
        }
        // Reached only when every rack section already holds a stone.
        throw new IllegalStateException("the rack is full");
    }

    /** Drags the stone's view onto the section, its middle on the section's middle. */
    public static void dragTo(OkeyDevice device, OkeyGame game, StoneModel stone, Section section) {
        // Aiming at the coordinate plus half a stone puts the stone's middle on the section's
        // middle. For example, a section at (100, 40) with a 60x80 stone gives (130, 80).
        device.drag(view(game, stone), section.getCoordinate().x + game.stoneWidth / 2, section.getCoordinate().y + game.stoneHeight / 2);
        // Gives the drop 300 ms before the next step reads the table.
        device.idle(300);
    }

    public static void drawFromStack(OkeyDevice device, OkeyGame game) {
        // Takes the stone at index 0 of the stack. This throws when the stack is empty or the rack
        // is full.
        dragTo(device, game, game.getSections().get(Section.REVERSE_SECTION_ID).getStones().get(0), emptyRackSection(game));
    }

    /** A stone whose discard leaves every other stone in a group, or null. */
    public static StoneModel finishingStone(OkeyGame game) {
        ArrayList<StoneModel> stones = me(game).getStones();
        for (int i = 0; i < stones.size(); i++) {
            // Each try works on a fresh copy, so the hand itself is never changed.
            ArrayList<StoneModel> rest = new ArrayList<>(stones);
            // i is an int, so this removes by position, not by stone.
            rest.remove(i);
            if (GroupStonesAI.checkAllStonesGrouped(rest)) {
                // The first fitting stone in hand order wins, even if later ones also fit.
                return stones.get(i);
            }
        }
        return null;
    }

    /** The stone the player would throw away. */
    public static StoneModel worstStone(OkeyGame game) {
        ArrayList<StoneModel> played = new ArrayList<>();
        // Sections from DROPPED_ENABLE_SECTION_ID up to, but not including,
        // FIRST_COMPETITOR_SECTION_ID count as already played.
        for (int i = Section.DROPPED_ENABLE_SECTION_ID; i < Section.FIRST_COMPETITOR_SECTION_ID; i++) {
            played.addAll(game.getSections().get(i).getStones());
        }
        int index = GroupStonesAI.getBestChooseForDrop(me(game), new ArrayList<>(me(game).getStones()), played);
        // A negative index falls back to the first stone of the hand.
        return me(game).getStones().get(Math.max(index, 0));
    }

    /**
     * Plays the user's turn: draws from the stack when holding 14, sorts, finishes when the rack allows it,
     * else discards to the right. Returns true when the hand was finished.
     */
    public static boolean playTurn(OkeyDevice device) {
        OkeyGame game = game(device);
        // Holding 14 means the turn's stone is not drawn yet. Holding 15 skips the draw.
        if (me(game).getStones().size() == 14) {
            drawFromStack(device, game);
        }
        StoneModel finishing = finishingStone(game);
        if (finishing != null) {
            // The rack is sorted before the finishing stone is dropped on the stack, the same
            // order finishWith uses.
            device.tap(device.view("sortLL"));
            device.idle(1500);
            dragTo(device, game, finishing, game.getSections().get(Section.REVERSE_SECTION_ID));
            // A dialog means the hand was finished. Without one, the turn goes on to a discard.
            if (device.dialog() != null) {
                return true;
            }
        }
        dragTo(device, game, worstStone(game), game.getSections().get(Section.DROPPED_DISABLE_SECTION_START_ID));
        return false;
    }

    /** Lets the computer players play until it is the user's turn or a dialog shows; false if neither came. */
    public static boolean waitForMyTurn(OkeyDevice device) {
        // At most 200 polls of 500 ms, about 100 s of table time.
        for (int i = 0; i < 200; i++) {
            device.idle(500);
            if (device.dialog() != null) {
                return true;
            }
            OkeyGame game = game(device);
            // Requires the hand to be dealt and every stone in it to sit on the rack. The user
            // must also hold 15 or have a stack to draw from, so playTurn can act.
            if (game.getTurn() == 0 && !game.getPlayers().isEmpty() && me(game).getStones().size() >= 14
                    && me(game).getStones().size() == countRack(game) && (me(game).getStones().size() == 15 || !game.getSections().get(Section.REVERSE_SECTION_ID).getStones().isEmpty())) {
                // Extra time before the user moves.
                device.idle(2500);
                return true;
            }
        }
        return false;
    }

    private static int countRack(OkeyGame game) {
        int count = 0;
        for (int i = Section.OWN_SECTION_START_ID; i < Section.OWN_SECTION_START_ID + Section.OWN_SECTION_COUNT; i++) {
            count += game.getSections().get(i).getStones().size();
        }
        return count;
    }

    /** Starts a game from the menu, with the first-run tips and settings already seen. */
    public static OkeyDevice startGame() {
        // The tip and settings flags are set before the app starts, so those screens do not open
        // over the table.
        Context context = RuntimeEnvironment.getApplication();
        ProfileInfoSharedPreferences.setIsAvatarTipsShown(context, true);
        ProfileInfoSharedPreferences.setIsGeneralTipsShown(context, true);
        ProfileInfoSharedPreferences.setIsOkeyTipsShown(context, true);
        ProfileInfoSharedPreferences.setIsShowSettingsDialog(context, true);
        OkeyDevice device = OkeyDevice.start();
        device.tap("playButton");
        // Gives the table 3000 ms to deal before the caller reads it.
        device.idle(3000);
        return device;
    }

    /** Every list the table keeps stones in: the sections' and the players'. */
    private static Set<ArrayList<StoneModel>> stoneLists(OkeyGame game) {
        // Identity, not equals: ArrayList equals compares contents, so two empty sections would
        // collapse into one entry in a plain set.
        Set<ArrayList<StoneModel>> lists = Collections.newSetFromMap(new IdentityHashMap<ArrayList<StoneModel>, Boolean>());
        for (Section section : game.getSections()) {
            lists.add(section.getStones());
        }
        for (Player player : game.getPlayers()) {
            lists.add(player.getStones());
        }
        return lists;
    }

    /** A stone of that colour and number that is neither okey nor fake okey and not among the taken ones. */
    public static StoneModel find(OkeyGame game, int color, int number, List<StoneModel> taken) {
        // Returns the first match in the set's iteration order, which an identity map does not
        // fix.
        for (ArrayList<StoneModel> stones : stoneLists(game)) {
            for (StoneModel stone : stones) {
                if (stone.color == color && stone.number == number && !stone.isJoker && !stone.isFakeJoker && !taken.contains(stone)) {
                    return stone;
                }
            }
        }
        // Thrown when both copies are taken or none is left outside okey and fake okey.
        throw new IllegalArgumentException("no stone " + color + "/" + number + " left");
    }

    /** The two stones change places on the table, their views too: the deal is arranged as a test needs it. */
    public static void swap(OkeyGame game, StoneModel a, StoneModel b) {
        // A stone held in several lists is swapped in each of them.
        for (ArrayList<StoneModel> stones : stoneLists(game)) {
            for (int i = 0; i < stones.size(); i++) {
                // The else makes each slot change only once.
                if (stones.get(i) == a) {
                    stones.set(i, b);
                } else if (stones.get(i) == b) {
                    stones.set(i, a);
                }
            }
        }
        // The views are swapped too, so dragTo finds the view that now shows each model.
        for (int i = 0; i < game.getStonesFL().getChildCount(); i++) {
            if (game.getStonesFL().getChildAt(i) instanceof StoneView) {
                StoneView view = (StoneView) game.getStonesFL().getChildAt(i);
                if (view.getStoneModel() == a || view.getStoneModel() == b) {
                    view.setStoneModel(view.getStoneModel() == a ? b : a);
                    view.changeLayout();
                }
            }
        }
    }

    /** Gives player turn the wanted stones, handing other stones of the hand back in their place. */
    public static void deal(OkeyGame game, int turn, List<StoneModel> wanted) {
        // This is the player's own list, which swap rewrites in place.
        ArrayList<StoneModel> hand = game.getPlayers().get(turn).getStones();
        for (StoneModel stone : wanted) {
            if (!hand.contains(stone)) {
                // The loop walks a copy, so stones swapped into the hand are not picked as givers.
                for (StoneModel given : new ArrayList<>(hand)) {
                    // Gives back the first stone that is not wanted. If every stone is wanted,
                    // this one is not dealt.
                    if (!wanted.contains(given)) {
                        swap(game, stone, given);
                        break;
                    }
                }
            }
        }
    }

    /** Adds to the hand a run of colour c over the numbers from..to, one stone of each. */
    public static void run(OkeyGame game, int color, int from, int to, List<StoneModel> hand) {
        for (int number = from; number <= to; number++) {
            // Passing the hand as taken means a second run over the same numbers gets the other
            // copy of each stone.
            hand.add(find(game, color, number, hand));
        }
    }

    /** Fourteen stones in four groups and one stone that fits none, none of them okey. */
    public static List<StoneModel> finishingHand(OkeyGame game) {
        // Keeps every number away from the okey stone's number. Okey 5 gives runs from 8 (8–11,
        // 8–10, 8–10, 8–11, and black 13). Okey 7 gives runs from 1 (1–4, 1–3, 1–3, 1–4, and black
        // 6).
        int from = game.getJokerStones().get(0).number <= 6 ? 8 : 1;
        List<StoneModel> hand = new ArrayList<>();
        OkeyTurns.run(game, StoneModel.BLACK, from, from + 3, hand);
        OkeyTurns.run(game, StoneModel.RED, from, from + 2, hand);
        OkeyTurns.run(game, StoneModel.YELLOW, from, from + 2, hand);
        OkeyTurns.run(game, StoneModel.BLUE, from, from + 3, hand);
        // from + 5 skips from + 4, so this stone does not extend the black run. That makes it the
        // one left over, 4+3+3+4+1 = 15 in all.
        OkeyTurns.run(game, StoneModel.BLACK, from + 5, from + 5, hand);
        return hand;
    }

    /** Fourteen stones of one colour in two runs, and one stone of another colour. */
    public static List<StoneModel> colourHand(OkeyGame game) {
        // Picks a colour other than the okey stone's. For example, okey colour 3 gives colour 0,
        // assuming colours run 0–3.
        int color = (game.getJokerStones().get(0).color + 1) % 4;
        List<StoneModel> hand = new ArrayList<>();
        OkeyTurns.run(game, color, 2, 8, hand);
        // Two runs of 2–8 make 14 stones, and the second run picks up the other copy of each.
        OkeyTurns.run(game, color, 2, 8, hand);
        // The extra stone is of the next colour, 11, or 12 when the okey stone's number is 11.
        StoneModel other = game.getJokerStones().get(0).number == 11 ? OkeyTurns.find(game, (color + 1) % 4, 12, hand)
                : OkeyTurns.find(game, (color + 1) % 4, 11, hand);
        hand.add(other);
        return hand;
    }

    /** The user sorts the rack and finishes the hand with the last stone of the hand. */
    public static void finishWith(OkeyDevice device, OkeyGame game, List<StoneModel> hand) {
        device.tap(device.view("sortLL"));
        device.idle(1500);
        // In both hands the last stone is the one that fits no group, so dropping it finishes the
        // hand.
        dragTo(device, game, hand.get(hand.size() - 1), game.getSections().get(Section.REVERSE_SECTION_ID));
    }
}
