/*
 * Provides the shared board logic for a four-player Okey tile game drawn as an Android
 * FrameLayout, and leaves dealing, player setup, section layout and move follow-up to subclasses.
 * startHand drives each hand: it resets state through the abstract hooks, builds and shuffles the
 * 106-stone set, deals, and repeats the deal until the starting player holds 15 stones. Stone
 * models live in sections, and their on-screen StoneView children of stonesLayout are found again
 * by matching number, color, row and joker flags. Helpers keep models and views in step when a
 * stone changes section, when the draw stack is refilled and when discards are gathered back.
 * Turn, hand count, scores, the indicator stone and the joker stones are shared state that
 * subclasses and the hosting activity read and write.
 */
package com.obrilio.okey.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.okey.OkeyActivity;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.components.ArrowsLayout;
import com.obrilio.okey.components.BaseStoneView;
import com.obrilio.okey.components.SectionView;
import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.model.Avatar;
import com.obrilio.okey.model.Player;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply the hooks that startHand calls in a fixed order each deal: resetObjects,
 * initializePlayers, then deliverStonesToPlayers after the stones exist, then passJokerToPlayers.
 */
public abstract class BaseOkeyGame extends FrameLayout {
    protected OkeyActivity activity;
    private Context context;

    /**
     * Index 0..3 of the player to move; nextTurn advances it modulo TOTAL_PLAYER_COUNT, so after 3
     * comes 0.
     */
    protected int turn;
    protected int myTurn;
    protected TextView stoneCountTV;
    protected FrameLayout stonesLayout;
    protected FrameLayout sectionLayout;

    public int stoneHeight;
    public int stoneWidth;
    /**
     * Prepended to each analytics event name that startHand logs, so subclasses can tell their
     * game modes apart.
     */
    protected String eventPrefix = "";
    protected ArrayList<Player> players = new ArrayList<>();
    private ArrayList<Avatar> avatars = new ArrayList<>();
    protected ArrayList<StoneModel> stones = new ArrayList<>();
    protected ArrayList<Section> sections = new ArrayList<>();
    /**
     * markJokers adds every stone that matches the joker's face to this list; updateFakeJokers
     * then reads its first entry.
     */
    protected ArrayList<StoneModel> jokerStones = new ArrayList<StoneModel>();

    public static final float STONE_BIG_SIZE_MULTIPLEXER = 1.1f;
    public static final float STONE_NORMAL_SIZE_MULTIPLEXER = 1f;
    public static int HANDLER_DELAY;
    public static int HANDLER_LONG_DELAY;

    public ArrowsLayout arrowsLayout;

    protected boolean coloredOkey = false;
    /**
     * startHand reads it before incrementing, so the same counter picks the starting player and
     * times the interstitial ads.
     */
    protected int handCount = 0; //oyundaki el sayısı
    /**
     * A value of -1 means no player has shown the indicator stone, and dropIndicatorPoint then
     * leaves every score unchanged.
     */
    protected int showIndicatorStonePlayerIndex = -1;
    protected StoneModel indicatorStone;
    protected int dropStoneCount = 0;
    /**
     * The activity receives entries 0 to 3 by position, so the list must hold at least four
     * scores.
     */
    protected ArrayList<Integer> playerPoints = new ArrayList<>();
    protected int gamePoint;
    protected boolean easyMode;

    public int gameWidth = 0;
    public int gameHeight = 0;
    protected boolean cifteGitSelected = false;
    public boolean soundEffectPreffered = true;
    public boolean vibrationPreffered = false;
    public boolean isGameResume;
    /**
     * Each constructor casts the context to OkeyActivity, so the view only works when created
     * inside that activity; any other context throws ClassCastException.
     */
    public BaseOkeyGame(Context context) {
        super(context);
        this.context = context;
        activity = (OkeyActivity) context;
    }

    public BaseOkeyGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.activity = (OkeyActivity) context;
    }

    public BaseOkeyGame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.activity = (OkeyActivity) context;
    }

    public void createArrowsLayout() {
    }

    /**
     * Moves the view to the last child slot so the FrameLayout draws it above the other stones; a
     * view already last is left where it is, and any exception is printed and swallowed.
     */
    public void changeViewIndex(View view) {
        try {
            if (stonesLayout != null) {
                int index = stonesLayout.indexOfChild(view);
                if (index != stonesLayout.getChildCount()-1) {
                    stonesLayout.removeViewAt(index);
                    stonesLayout.addView(view, stonesLayout.getChildCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void createSections();

    /**
     * Builds a fresh list each call: 13 numbers times 4 colors times 2 copies gives 104 stones,
     * plus 2 fake jokers makes TOTAL_STONE_COUNT of 106.
     */
    protected void createStones() {
        stones = new ArrayList<>();

        // Create initial 104 stones
        for (int number = 0; number < TOTAL_STONE_COUNT_PER_COLOR; number++) {
            for (int color = 0; color < TOTAL_PLAYER_COUNT; color++) {
                StoneModel stone = new StoneModel();
                stone.number = number + 1;
                stone.color = color;
                stone.row = 0;
                // Images are laid out four per number in color order, so number 5 in color 2 reads
                // entry 4 * 4 + 2 = 18.
                stone.imageRes = cardDrawables[number * TOTAL_PLAYER_COUNT + color];

                StoneModel similarStone = new StoneModel();
                similarStone.number = stone.number;
                similarStone.color = stone.color;
                // Row 0 or 1 is the only field that tells the two identical copies apart, and
                // getStoneView relies on it to find the right view.
                similarStone.row = 1;
                similarStone.imageRes = cardDrawables[number * TOTAL_PLAYER_COUNT + color];

                stones.add(stone);
                stones.add(similarStone);
            }
        }

        // Add 2 fake jokers
        StoneModel fakeJoker1 = new StoneModel();
        fakeJoker1.row = 0;
        fakeJoker1.isFakeJoker = true;
        fakeJoker1.imageRes = R.drawable.tile_okey;

        StoneModel fakeJoker2 = new StoneModel();
        // The fake jokers get no number or color here; updateFakeJokers gives them the joker's
        // face once the joker is known.
        fakeJoker2.row = 1;
        fakeJoker2.isFakeJoker = true;
        fakeJoker2.imageRes = R.drawable.tile_okey;

        stones.add(fakeJoker1);
        stones.add(fakeJoker2);

        // Shuffle with a time-seeded random
        long seed = System.nanoTime();
        // A fresh nanosecond seed makes each deal's order differ from the previous one.
        Collections.shuffle(stones, new Random(seed));
    }

    public abstract void deliverStonesToPlayers();

    /**
     * The joker is the indicator's color with the next number, wrapping past 13: an indicator of 7
     * makes 8 the joker, an indicator of 13 makes 1 the joker.
     */
    protected void markJokers() {
        StoneModel jokerStone = new StoneModel();
        jokerStone.number = indicatorStone.number + 1;
        if (jokerStone.number == 14) { //joker stone numarası maksimum 13 olana kadar artırılabilir
            jokerStone.number = 1;
        }
        jokerStone.color = indicatorStone.color;
        jokerStone.isJoker = true;
        // Reads all 106 positions, so indicatorStone must be set and stones must still hold the
        // full set before this runs.
        for (int i = 0; i < TOTAL_STONE_COUNT; i++) {
            StoneModel stone = stones.get(i);
            if (stone.color == jokerStone.color && stone.number == jokerStone.number) {
                stone.isJoker = true;
                jokerStones.add(stone);
            }
        }
        // The result decides whether dropIndicatorPoint doubles the indicator penalty.
        if (jokerStone.color == StoneModel.BLACK || jokerStone.color == StoneModel.RED) {
            setColoredOkey(true);
        } else {
            setColoredOkey(false);
        }
    }

    public abstract void passJokerToPlayers();

    /**
     * Runs one hand: logs analytics, chooses the starting player, may schedule an ad, then deals
     * until the deal is usable and pushes the scores to the activity.
     */
    protected void startHand() {
        Bundle params = new Bundle();
        params.putString("game", "game");
        if (handCount == 0)
            FirebaseAnalytics.getInstance(context).logEvent(eventPrefix + "_play_game_started", params);

        FirebaseAnalytics.getInstance(context).logEvent(eventPrefix + "_play_hand_started", params);
        // Uses the count before the increment, so the starting seat rotates: hand 0 starts with
        // player 0 and hand 5 with player 1.
        turn = handCount % TOTAL_PLAYER_COUNT;
        handCount++;
        // After the increment, even counts fire after the 2nd, 4th, 6th hand and so on; the task
        // runs 5 seconds later on the Timer thread, checks the activity is still open, then
        // cancels its own timer.
        if (handCount % 2 == 0) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (activity != null)
                            if (!activity.isFinishing()) {
                                activity.loadInterstitialAd();
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timer.cancel();
                }
            }, 5000);
        }
        boolean check = false;
        // Each pass rebuilds everything from resetObjects onward, so a deal whose starting player
        // does not hold 15 stones is thrown away and redone with a new shuffle.
        while(!check) {
            resetObjects();
            initializePlayers();
            createStones();
            deliverStonesToPlayers();
            passJokerToPlayers();
            addStoneCountTextView();
            arrowsLayout.nextArrow(this.turn, DROP_STEP);
            activity.setUserTurnProfileBg(turn);
            openTurnSignal(turn, DROP_STEP);
            if (players.get(turn).getStones().size() == 15) {
                check = true; // deal again until the starting player holds 15 stones
            }
            activity.setPlayerScores(playerPoints.get(0),playerPoints.get(1),playerPoints.get(2),playerPoints.get(3));
        }
    }

    public abstract void initializePlayers();

    public abstract void resetObjects();

    public abstract void postTakeStone(final StoneView stoneView, final Section section, final int playerIndex);

    public abstract void postDropStone(final StoneModel targetStone, final Section targetSection, final Section playerSection, final int sectionIndex, final int playerIndex, final boolean isHandOver, final int handOverType);

    protected void clearStoneViews() {
        stonesLayout.removeAllViews();
    }

    /**
     * Waits 150 ms before attaching listeners; each qualifying stone view acts as its own touch
     * listener, and stones in other section types are left as they were.
     */
    public void enableTouchEventForStones() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stonesLayout.getChildCount(); i++) {
                    if (stonesLayout.getChildAt(i) instanceof BaseStoneView) {
                        final StoneView baseStoneView = (StoneView) stonesLayout.getChildAt(i);
                        if (baseStoneView != null && baseStoneView.getSection().getType() == Section.REVERSE_SECTION_TYPE || baseStoneView.getSection().getType() == Section.DROPPED_ENABLE_SECTION_TYPE || baseStoneView.getSection().getType() == Section.OWN_SECTION_TYPE) {
                            baseStoneView.setOnTouchListener(baseStoneView);
                        }
                    }
                }
            }
        }, 150);
    }

    /**
     * Only views whose number and color both equal the target keep their listener, so both copies
     * of that face stay touchable, and so do the fake jokers once updateFakeJokers has given them
     * that face.
     */
    public void disableTouchEventExceptSelectedView(StoneModel targetStone) {
            for (int i = 0; i < stonesLayout.getChildCount(); i++) {
                if (stonesLayout.getChildAt(i) instanceof StoneView) {
                    final StoneView baseStoneView =  (StoneView) stonesLayout.getChildAt(i);
                    if (baseStoneView.getStoneModel().color != targetStone.color || baseStoneView.getStoneModel().number != targetStone.number) {
                        baseStoneView.setOnTouchListener(null);
                    }
                }
            }
    }

    /**
     * Takes the face of jokerStones' first entry, so markJokers must have run first; the fake
     * jokers then show the joker's number and color but are not jokers themselves.
     */
    protected void updateFakeJokers() {
        for (int i = 0; i < TOTAL_STONE_COUNT; i++) {
            StoneModel fakeJoker = stones.get(i);
            if (fakeJoker.isFakeJoker) {
                fakeJoker.number = jokerStones.get(0).number;
                fakeJoker.color = jokerStones.get(0).color;
                fakeJoker.isJoker = false;
            }
        }
    }


    protected void addIndicatorStoneView() {
        // The indicator view is placed in the indicator section face up.
        StoneView stoneView = new StoneView(context, this, indicatorStone, 0, sections.get(Section.INDICATOR_SECTION_ID), null, -1, BaseStoneView.NOT_REVERSED, false);
        stonesLayout.addView(stoneView);
    }

    /**
     * Creates a new one-stone-sized label at the draw stack's corner; it starts as "48" until
     * generateStoneCountTextView writes the real stack size.
     */
    private void addStoneCountTextView() {
        stoneCountTV = new TextView(context);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(stoneWidth, stoneHeight);
        layoutParams.leftMargin = sections.get(Section.REVERSE_SECTION_ID).getCoordinate().x;
        layoutParams.topMargin = sections.get(Section.REVERSE_SECTION_ID).getCoordinate().y;
        stonesLayout.addView(stoneCountTV, layoutParams);

        stoneCountTV.setText("48");
        // setTextSize(float) takes sp, so the stone width is turned from pixels into density units
        // and halved: a 90 px stone at density 3 gives size 15.
        stoneCountTV.setTextSize(stoneWidth / (OkeyApplication.getMetrics(context).density * 2));
        stoneCountTV.setGravity(Gravity.CENTER);
        stoneCountTV.setTextColor(getResources().getColor(R.color.redTooDarkColor));
        stoneCountTV.setVisibility(VISIBLE);
    }

    /**
     * Matches on section index and returns null when nothing matches; openTurnSignal and
     * clearTurnSignals expect a match for every section they touch.
     */
    public SectionView getSectionView(Section targetSection) {
        for (int i = 0; i < sectionLayout.getChildCount(); i++) {
            if (sectionLayout.getChildAt(i) instanceof SectionView) {
                SectionView sectionView = (SectionView) sectionLayout.getChildAt(i);
                if (sectionView.getSection().getIndex() == targetSection.getIndex()) {
                    return sectionView;
                }
            }
        }
        return null;
    }

    /**
     * Matches on value, not identity: number, color, row and both joker flags must all agree,
     * which is what lets a fake joker share the joker's face and still resolve to its own view.
     */
    public BaseStoneView getStoneView(StoneModel targetStone) {
        for (int i = 0; i < stonesLayout.getChildCount(); i++) {
            if (stonesLayout.getChildAt(i) instanceof BaseStoneView) {
                BaseStoneView tempStone = (BaseStoneView) stonesLayout.getChildAt(i);
                if (tempStone.getStoneModel().number == targetStone.number && tempStone.getStoneModel().color == targetStone.color && tempStone.getStoneModel().row == targetStone.row && tempStone.getStoneModel().isJoker == targetStone.isJoker && tempStone.getStoneModel().isFakeJoker == targetStone.isFakeJoker) {
                    return tempStone;
                }
            }
        }
        return null;
    }

    /**
     * Moves every stone in sections DROPPED_ENABLE_SECTION_ID through 5 back to the end of the
     * draw stack, removing their views and emptying those sections, then redraws the stack's top
     * views.
     */
    protected void collectStones() {
        ArrayList<StoneModel> tempStones = new ArrayList<>();
        for (int sectionIndex = Section.DROPPED_ENABLE_SECTION_ID; sectionIndex < 6; sectionIndex++) {
            tempStones.addAll(sections.get(sectionIndex).getStones());
            for (int i = 0; i < sections.get(sectionIndex).getStones().size(); i++) {
                BaseStoneView stoneView = getStoneView(sections.get(sectionIndex).getStones().get(i));
                stonesLayout.removeView(stoneView);
            }
            sections.get(sectionIndex).getStones().clear();
        }

        sections.get(Section.REVERSE_SECTION_ID).getStones().addAll(tempStones);

        addStackStoneViews();

        // The size is captured now, so the label shows the stack size from this moment even though
        // it is written 100 ms later.
        final int count = sections.get(Section.REVERSE_SECTION_ID).getStones().size();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                generateStoneCountTextView(count);
            }
        }, 100);

    }

    /**
     * Only the top two stack stones get views: the first pass adds the stone at position 1, the
     * second adds position 0 last, so position 0 is drawn on top; a stack below two stones gets no
     * views.
     */
    protected void addStackStoneViews() {
        Section stackSection = sections.get(Section.REVERSE_SECTION_ID);
        ArrayList<StoneModel> stackStones = stackSection.getStones();
        int stackSize = stackStones.size();
        if (stackSize >= 2) {
            // only the top two stack stones get views
            int index = 0;
            while (index < 2) {
                index ++;
                StoneModel stoneModel = stackStones.get(2 - index);
                StoneView stoneView = new StoneView(context, this, stoneModel, 0, stackSection, -1, BaseStoneView.REVERSED, index - 1, false);
                stonesLayout.addView(stoneView);
            }
        }
    }

    /**
     * Does nothing when both sections share an index; otherwise moves the model between sections,
     * refills the stack views if it came from the draw stack, and places the view as the last
     * stone of its new section.
     */
    public void setStoneForNewSection(Section toSection, Section fromSection, StoneView stoneView) {
        if (toSection.getIndex() != fromSection.getIndex()) {
            sections.get(toSection.getIndex()).addStone(stoneView.getStoneModel());
            sections.get(fromSection.getIndex()).removeStone(stoneView.getStoneModel());
            if (fromSection.getType() == Section.REVERSE_SECTION_TYPE)
                addFromStackReversedStoneView();
            stoneView.setSection(sections.get(toSection.getIndex()));
            stoneView.setIndexInSection(sections.get(toSection.getIndex()).getStones().size() - 1);
            stoneView.setStartX(sections.get(toSection.getIndex()).getCoordinate().x);
            stoneView.setStartY(sections.get(toSection.getIndex()).getCoordinate().y);
        }
    }
    /**
     * Called after the top stone has left the stack: for stack [B, C, ...] it removes B's view,
     * adds a view for C, and re-adds B above it, so the new top stays drawn uppermost.
     */
    private void addFromStackReversedStoneView() {
        Section stackSection = sections.get(Section.REVERSE_SECTION_ID);
        ArrayList<StoneModel> stackStones = stackSection.getStones();
        int stackSize = stackStones.size();
        if (stackSize < 2) return;
        StoneView lastStone = (StoneView) getStoneView(stackStones.get(0));
        stonesLayout.removeView(lastStone);

        StoneModel stoneModel = stackStones.get(1);
        StoneView stoneView = new StoneView(context, this, stoneModel, 0, stackSection, -1, BaseStoneView.REVERSED, 1, false);
        stonesLayout.addView(stoneView);
        if (lastStone != null)
            stonesLayout.addView(lastStone);

        // The count is updated here because the stack has just shrunk by one.
        generateStoneCountTextView(sections.get(Section.REVERSE_SECTION_ID).getStones().size());
    }

    /**
     * Reads the current stack size; the overload below takes the size as an argument so a caller
     * can pass a value it captured earlier.
     */
    public void generateStoneCountTextView() {
        int count = sections.get(Section.REVERSE_SECTION_ID).getStones().size();
        if (count != 0) {
            stoneCountTV.setText(count + "");
            stoneCountTV.setVisibility(VISIBLE);
        } else
            stoneCountTV.setVisibility(GONE);

        // Raised to the top so the number is drawn over the stack stone views; a count of zero
        // hides the label instead.
        changeViewIndex(stoneCountTV);
    }

    public void generateStoneCountTextView(int count) {
        if (count != 0) {
            stoneCountTV.setText(count + "");
            stoneCountTV.setVisibility(VISIBLE);
        } else
            stoneCountTV.setVisibility(GONE);

        changeViewIndex(stoneCountTV);
    }

    /**
     * Adds TOTAL_PLAYER_COUNT before the modulo so player 0 wraps to 3 rather than -1.
     */
    public int getPreviousTurn(int currentTurn) {
        return (currentTurn - 1 + TOTAL_PLAYER_COUNT) % TOTAL_PLAYER_COUNT;
    }

    /**
     * Only player index 0 gets highlighted sections: in TAKE_STEP the draw stack and the open
     * discard, in any other phase the first discard target.
     */
    public void openTurnSignal(int playerIndex, int phase) {
        clearTurnSignals();
        if (playerIndex == 0) {
            if (phase == TAKE_STEP) {
                getSectionView(sections.get(Section.REVERSE_SECTION_ID)).setTurnSignal(true);
                getSectionView(sections.get(Section.DROPPED_ENABLE_SECTION_ID)).setTurnSignal(true);
            } else {
                getSectionView(sections.get(Section.DROPPED_DISABLE_SECTION_START_ID)).setTurnSignal(true);
            }
        }
    }

    /**
     * Turns off the highlight on sections 1 through 5, the ones openTurnSignal may have turned on.
     */
    public void clearTurnSignals() {
        for (int i = 1; i < 6; i++) {
            getSectionView(sections.get(i)).setTurnSignal(false);
        }
    }

    public void nextTurn() {
        this.turn = (this.turn + 1) % TOTAL_PLAYER_COUNT;
    }

    public void nextTurn(int turn) {
        this.turn = (turn + 1) % TOTAL_PLAYER_COUNT;
    }

    /**
     * Shifts stones one column left along a row of the player's own sections, starting just right
     * of start and ending at fromSection's column; with start 2, column 5 and row 1, columns 3, 4
     * and 5 move into 2, 3 and 4.
     */
    public void swipeStonesToLeft(Section fromSection, int start, int row) { // Olaki yer açma
        for (int i = start + 1; i < fromSection.getCategoryIndex() + 1; i++) { //categoryindex, sıradaki sutun
            // Each row spans STONE_COUNT_IN_ONE_FLOOR sections, so row 1, column 3 is
            // OWN_SECTION_START_ID + 15.
            int tempSection = Section.OWN_SECTION_START_ID + i + (row * STONE_COUNT_IN_ONE_FLOOR);
            ArrayList<StoneModel> stoneModel = sections.get(tempSection).getStones();
            // Reads the first stone of each column in range, so every one of those sections must
            // hold a stone or get(0) throws.
            StoneView tempStone = (StoneView) getStoneView(stoneModel.get(0));
            if (tempStone != null) {
                tempStone.dropStoneAnimation(sections.get(tempSection - 1).getCoordinate().x, sections.get(tempSection - 1).getCoordinate().y, false, false);
                setStoneForNewSection(sections.get(tempSection - 1), sections.get(tempSection), tempStone);
            }
        }
    }

    /**
     * Shifts stones one column right from fromSection's column up to just before start, working
     * from left to right; with column 2 and start 5, columns 2, 3 and 4 move toward 3, 4 and 5.
     */
    public void swipeStonesToRight(Section fromSection, int start, int row) { // Olaki yer açma
        for (int i = fromSection.getCategoryIndex(); i < start; i++) { //categoryindex, sıradaki sutun
            int tempSection = Section.OWN_SECTION_START_ID + i + (row * STONE_COUNT_IN_ONE_FLOOR);
            ArrayList<StoneModel> stoneModel = sections.get(tempSection).getStones();
            StoneView tempStone = (StoneView) getStoneView(stoneModel.get(0));
            if (tempStone != null) {
                tempStone.dropStoneAnimation(sections.get(tempSection + 1).getCoordinate().x, sections.get(tempSection + 1).getCoordinate().y, false, false);
                setStoneForNewSection(sections.get(tempSection + 1), sections.get(tempSection), tempStone);
            }
        }
    }

    public int getDropStoneCount() {
        return dropStoneCount;
    }

    public int getGamePoint() {
        return gamePoint;
    }

    public int getHandCount() {
        return handCount;
    }

    public void setDropStoneCount(int count) {
        this.dropStoneCount = count;
    }

    public void increaseDropStoneCount() {
        this.dropStoneCount++;
    }

    public void setGamePoint(int point) {
        this.gamePoint = point;
    }

    public void setHandCount(int count) {
        this.handCount = count;
    }
    public int getShowIndicatorStonePlayerIndex() {
        return showIndicatorStonePlayerIndex;
    }

    public void setShowIndicatorStonePlayerIndex(int showIndicatorStonePlayerIndex) {
        this.showIndicatorStonePlayerIndex = showIndicatorStonePlayerIndex;
    }

    public ArrayList<Integer> getPlayerPoints() {
        return playerPoints;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    /**
     * The penalty is BASE_GOSTERGE_POINT, doubled for a colored okey, and is taken from every
     * player except the one who showed the indicator: with a colored okey and index 2, players 0,
     * 1 and 3 each lose 2.
     */
    public void dropIndicatorPoint() {
        int point = BASE_GOSTERGE_POINT;
        if (coloredOkey) {
            point *= 2;
        }
        if (getShowIndicatorStonePlayerIndex() != -1) {
            for (int i = 0; i < playerPoints.size(); i++) {
                if (getShowIndicatorStonePlayerIndex() != i) {
                    int playerPoint = playerPoints.get(i);
                    playerPoint -= point;
                    playerPoints.set(i, playerPoint);
                }
            }
        }
        // Player index 0 showing the indicator also reports progress of 5 toward an achievement.
        if (getShowIndicatorStonePlayerIndex() == 0) {
            activity.unlockAchievement(activity.getString(R.string.achievement_gosterge_bende), 5);
        }
        activity.setPlayerScores(playerPoints.get(0),playerPoints.get(1),playerPoints.get(2),playerPoints.get(3));
    }

    public int getTurn() {
        return turn;
    }

    public boolean getEasyMode() {
        return easyMode;
    }

    public void setEasyMode(boolean easyMode) {
        this.easyMode = easyMode;
    }

    public FrameLayout getStonesFL() {
        return stonesLayout;
    }

    public TextView getStoneCountTV() {
        return stoneCountTV;
    }

    public FrameLayout getSectionFL() {
        return sectionLayout;
    }

    public int getMyTurn() {
        return myTurn;
    }

    public void setMyTurn(int turn) {
        this.myTurn = turn;
    }

    public boolean isColoredOkey() {
        return coloredOkey;
    }

    public ArrayList<Section> getSections() { return sections; }

    public void setPlayerPoints(ArrayList<Integer> points) {
        this.playerPoints = points;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public StoneModel getIndicatorStone() {
        return indicatorStone;
    }

    public ArrayList<Avatar> getAvatars() {
        return activity.getAvatars();
    }

    public ArrayList<StoneModel> getJokerStones() {
        return jokerStones;
    }

    public boolean isGameResume() {
        return isGameResume;
    }

    public void setGameResume(boolean gameResume) {
        isGameResume = gameResume;
    }

    /**
     * Frees the bitmap behind a stone view's BitmapDrawable if it is not already recycled; Android
     * cannot draw a recycled bitmap, so call this only for views that will not be drawn again.
     */
    public static void clearBitmap(BaseStoneView imageView) {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            if (d instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) d;
                try {
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recycles the bitmap of every stone view in stonesLayout, and a failure on one view does not
     * stop the rest.
     */
    public void clearAllBitmap() {
        for (int i = 0; i < stonesLayout.getChildCount(); i++) {
            if (stonesLayout.getChildAt(i) instanceof BaseStoneView) {
                try {
                    BaseStoneView imageView = (BaseStoneView) stonesLayout.getChildAt(i);
                    if (imageView != null)
                        clearBitmap(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isCifteGitSelected() {
        return cifteGitSelected;
    }

    public void setCifteGitSelected(boolean cifteGitSelected) {
        this.cifteGitSelected = cifteGitSelected;
    }

    /**
     * Schedules an ad only after the first hand and only if the activity reports that no ad has
     * been shown yet; the load runs 5 seconds later on a Timer thread and cancels its own timer.
     */
    protected void scheduleInterstitialAd() {
        if (handCount == 1 && !activity.isAdShown()) {

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (activity != null)
                            if (!activity.isFinishing()) {
                                activity.loadInterstitialAd();
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timer.cancel();
                }
            }, 5000);
        }
    }

    public void setColoredOkey(boolean coloredOkey) {
        this.coloredOkey = coloredOkey;
    }

    public static final int FLOOR_COUNT = 2;
    /**
     * The player's rack has two rows of 12 sections each; the swipe methods use this width to step
     * from one row to the next.
     */
    public static final int STONE_COUNT_IN_ONE_FLOOR = 12;
    public static final int SECTION_COUNT = 33;
    public static final int STANDART_FINISH_TYPE = 0;
    public static final int OKEY_FINISH_TYPE = 1;
    public static final int COLOR_SEQUENCE_FINISH_TYPE = 2;
    public static final int COLOR_FINISH_TYPE = 3;
    public static final int CIFT_STANDARD_FINISH_TYPE = 4;
    public static final int CIFT_OKEY_FINISH_TYPE = 5;
    public static final int COLOR_FINISH_TYPE_WITH_OKEY = 6;
    public static final int TOTAL_PLAYER_COUNT = 4;
    /**
     * Equals 13 numbers times 4 colors times 2 copies plus the 2 fake jokers that createStones
     * adds.
     */
    public static final int TOTAL_STONE_COUNT = 106;
    public static final int TOTAL_STONE_COUNT_PER_COLOR = 13;
    public static final int TOTAL_STONE_PER_HAND = 14; //yere atılacak toplam taş sayısı 14. ilk sırraadki oyuncu bir taş çekip 15 taşla başlayacak. yere atılacak toplamda 14 taş bırakıp bir el sonlandıracak.
    public static final int OPEN_HAND_WITH_OKEY_MULTIPLEXER = 2;
    public static final int CIFT_GAME_MULTIPLEXER = 2;
    public static final int BASE_GAME_POINT = 2;
    public static final int BASE_GOSTERGE_POINT = 1;
    public static final int COLOR_OKEY_MULTIPLEXER = 2;
    public static final int COLOR_POINT = 8;
    public static final int COLOR_SEQUENCE_POINT = 1000;
    //tile drawables
    public static final int[] cardDrawables = {
            R.drawable.bl_1,
            R.drawable.r_1,
            R.drawable.y_1,
            R.drawable.b_1,
            R.drawable.bl_2,
            R.drawable.r_2,
            R.drawable.y_2,
            R.drawable.b_2,
            R.drawable.bl_3,
            R.drawable.r_3,
            R.drawable.y_3,
            R.drawable.b_3,
            R.drawable.bl_4,
            R.drawable.r_4,
            R.drawable.y_4,
            R.drawable.b_4,
            R.drawable.bl_5,
            R.drawable.r_5,
            R.drawable.y_5,
            R.drawable.b_5,
            R.drawable.bl_6,
            R.drawable.r_6,
            R.drawable.y_6,
            R.drawable.b_6,
            R.drawable.bl_7,
            R.drawable.r_7,
            R.drawable.y_7,
            R.drawable.b_7,
            R.drawable.bl_8,
            R.drawable.r_8,
            R.drawable.y_8,
            R.drawable.b_8,
            R.drawable.bl_9,
            R.drawable.r_9,
            R.drawable.y_9,
            R.drawable.b_9,
            R.drawable.bl_10,
            R.drawable.r_10,
            R.drawable.y_10,
            R.drawable.b_10,
            R.drawable.bl_11,
            R.drawable.r_11,
            R.drawable.y_11,
            R.drawable.b_11,
            R.drawable.bl_12,
            R.drawable.r_12,
            R.drawable.y_12,
            R.drawable.b_12,
            R.drawable.bl_13,
            R.drawable.r_13,
            R.drawable.y_13,
            R.drawable.b_13,
    };

    public static final int EASY_LEVEL = 0;
    public static final int NORMAL_LEVEL = 1;
    public static final int HARD_LEVEL = 2;
    public static final float FAST = 0.7f;
    public static final float NORMAL = 1f;
    public static final float SLOW = 1.3f;
    public static int GONE_TRANSITION_DELAY = 40;
    public static int GONE_TRANSITION_DURATION = 150;

    /**
     * Phase values passed to openTurnSignal: TAKE_STEP highlights where to draw from, and any
     * other value highlights where to discard.
     */
    public static final int TAKE_STEP = 0;
    public static final int DROP_STEP = 1;

}
