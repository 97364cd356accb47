/*
 * Runs a four-seat Okey table on one screen: the local player sits at turn 0 and three
 * computer-controlled seats sit at turns 1 to 3. The constructor reads speed and point settings in
 * init, lays out every board section in createSections and starts the first hand through
 * startHand. Moves then cycle through postTakeStone and postDropStone, which hand control to
 * startNewMove and scheduleInterstitialAd; each of these posts the next computer action after a
 * delay. A finishing drop goes to checkHandOver, which charges points to the losers and then
 * either ends the game through checkGameOver or opens the hand ranking dialog, whose listeners
 * start the next hand. The shared players, sections and playerPoints lists carry the state between
 * these steps.
 */
package com.obrilio.okey.okey;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseGameActivity;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.components.ArrowsLayout;
import com.obrilio.okey.components.BaseStoneView;
import com.obrilio.okey.components.RankingDialog;
import com.obrilio.okey.components.RateMePopup;
import com.obrilio.okey.components.SectionView;
import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.gameplay.CompareUtils;
import com.obrilio.okey.model.Coordinate;
import com.obrilio.okey.model.OrderModel;
import com.obrilio.okey.model.Player;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.shape.Circle;
import com.takusemba.spotlight.target.CustomTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OkeyGame extends BaseOkeyGame {

    /**
     * Turn values double as indexes into players and playerPoints, so initializePlayers must add
     * the seats in this order.
     */
    public static final int OWN_TURN = 0;
    public static final int FIRST_COMP_TURN = 1;
    public static final int SECOND_COMP_TURN = 2;
    public static final int THIRD_COMP_TURN = 3;

    public static final int MIN_GROUP_SIZE = 3;

    private Context context;
    /**
     * Read once in the constructor. The prefixed Firebase events are logged only while this is 0,
     * whereas the plain win and lose events are logged regardless of it.
     */
    private int closeEvents;
    /**
     * One bundle, holding a single game entry, is reused for every analytics event this class
     * logs.
     */
    private Bundle bundleGame;

    /**
     * Rebuilt by createOrders just before each ranking dialog and handed to the dialog already
     * sorted by score.
     */
    private ArrayList<OrderModel> orders = new ArrayList<>();

    /**
     * Starts a fresh game after the final ranking: every seat goes back to the starting gamePoint
     * total and handCount goes to 0 before the next deal. The rewarded rate popup armed in
     * checkHandOver opens at most once per arming, because the flag is cleared before the popup is
     * shown.
     */
    private RankingDialog.OnRepeatGameListener onRepeatGameListener = new RankingDialog.OnRepeatGameListener() {
        @Override
        public void repeat() {
            if(willRewardedRatePopupShown){
                willRewardedRatePopupShown = false;
                RateMePopup.showRewarded((BaseGameActivity) context, gameWidth, gameHeight);

            }
            playerPoints = new ArrayList<>();
            for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) {
                playerPoints.add(gamePoint);
            }
            handCount = 0;
            startHand();
        }
    };

    /**
     * Continues the same game with another deal and keeps the current playerPoints. A pending rate
     * popup is handled the same way as in the repeat listener.
     */
    private RankingDialog.OnNextHandGameListener onNextHandGameListener = new RankingDialog.OnNextHandGameListener() {
        @Override
        public void next() {
            if(willRewardedRatePopupShown){
                willRewardedRatePopupShown = false;
                RateMePopup.showRewarded((BaseGameActivity) context, gameWidth, gameHeight);

            }
            startHand();
        }
    };

    private RankingDialog.OnQuitGameListener onQuitGameListener = new RankingDialog.OnQuitGameListener() {
        @Override
        public void quit() {
            activity.finish();
        }
    };
    /**
     * Set in checkHandOver after the first hand when the rate conditions hold, and consumed by the
     * next or repeat listener.
     */
    private boolean willRewardedRatePopupShown = false;

    /**
     * Creates the four seats in turn order, so that players.get(turn) returns the seat whose turn
     * value is turn.
     */
    @Override
    public void initializePlayers() {
        Player player1 = new Player(context, this, OWN_TURN);
        Player player2 = new Player(context, this, FIRST_COMP_TURN);
        Player player3 = new Player(context, this, SECOND_COMP_TURN);
        Player player4 = new Player(context, this, THIRD_COMP_TURN);

        players.add(player1);
        players.add(player2);
        players.add(player3);
        players.add(player4);
    }

    /**
     * The order of the three final calls matters. init creates sectionLayout and stonesLayout and
     * fills playerPoints, createSections adds views into sectionLayout, and startHand begins the
     * first hand, whose deal fills those sections. The screen size comes from the activity when it
     * reports a positive value and otherwise from the application object; width and height are
     * checked separately.
     */
    public OkeyGame(Context context, int stoneWidth, int stoneHeight, boolean isEasy) {
        super(context);
        this.stoneHeight = stoneHeight;
        this.stoneWidth = stoneWidth;
        this.context = context;
        easyMode = isEasy;
        eventPrefix = activity.getHasInternetString();
        closeEvents = ProfileInfoSharedPreferences.getCloseEvents(context);
        bundleGame = new Bundle();
        bundleGame.putString("game","game");

        if(activity.getGameWidth() > 0){
            gameWidth = activity.getGameWidth();

        }
        else {
            gameWidth = ((OkeyApplication)activity.getApplication()).getWidth();
        }
        if(activity.getGameHeight() > 0){
            gameHeight = activity.getGameHeight();
        }
        else {
            gameHeight = ((OkeyApplication)activity.getApplication()).getHeight();
        }
        init();
        createSections();
        startHand();
    }

    /**
     * Builds one row per seat with avatar, level, name and score for the ranking dialog. Negative
     * totals are shown as 0, so a seat at -12 and a seat at 0 both display 0 and tie in the sort.
     * The list ends up in descending score order through OrderComparator.
     */
    private void createOrders() {
        orders.clear();

        OrderModel ownPlayerOrder = new OrderModel();
        ownPlayerOrder.turn = OWN_TURN;
        ownPlayerOrder.avatarIndex = ProfileInfoSharedPreferences.getAvatarIndex(context);
        ownPlayerOrder.level = BaseGameActivity.setLevel(context, activity.getOwnPlayerLevel());
        ownPlayerOrder.name = activity.getOwnPlayerName();
        if (playerPoints.get(OWN_TURN) > 0)
            ownPlayerOrder.score = playerPoints.get(OWN_TURN);
        else
            ownPlayerOrder.score = 0;
        orders.add(ownPlayerOrder);

        OrderModel firstPlayerOrder = new OrderModel();
        firstPlayerOrder.turn = FIRST_COMP_TURN;
        firstPlayerOrder.avatarIndex = PreferencesUtils.getPreferredFirstCompAvatar(context);
        firstPlayerOrder.level = BaseGameActivity.setLevel(context, activity.getFirstCompLevel());
        firstPlayerOrder.name = PreferencesUtils.getPreferredFirstCompName(context);
        if (playerPoints.get(FIRST_COMP_TURN) > 0)
            firstPlayerOrder.score = playerPoints.get(FIRST_COMP_TURN);
        else
            firstPlayerOrder.score = 0;
        orders.add(firstPlayerOrder);

        OrderModel secondPlayerOrder = new OrderModel();
        secondPlayerOrder.turn = SECOND_COMP_TURN;
        secondPlayerOrder.avatarIndex = PreferencesUtils.getPreferredSecondCompAvatar(context);
        secondPlayerOrder.level = BaseGameActivity.setLevel(context, activity.getSecondCompLevel());
        secondPlayerOrder.name = PreferencesUtils.getPreferredSecondCompName(context);
        if (playerPoints.get(SECOND_COMP_TURN) > 0)
            secondPlayerOrder.score = playerPoints.get(SECOND_COMP_TURN);
        else
            secondPlayerOrder.score = 0;
        orders.add(secondPlayerOrder);

        OrderModel thirdPlayerOrder = new OrderModel();
        thirdPlayerOrder.turn = THIRD_COMP_TURN;
        thirdPlayerOrder.avatarIndex = PreferencesUtils.getPreferredThirdCompAvatar(context);
        thirdPlayerOrder.level = BaseGameActivity.setLevel(context, activity.getThirdCompLevel());
        thirdPlayerOrder.name = PreferencesUtils.getPreferredThirdCompName(context);
        if (playerPoints.get(THIRD_COMP_TURN) > 0)
            thirdPlayerOrder.score = playerPoints.get(THIRD_COMP_TURN);
        else
            thirdPlayerOrder.score = 0;
        orders.add(thirdPlayerOrder);

        // Collections.sort is stable, so seats with equal scores keep their turn order, with the
        // own seat first.
        Collections.sort(orders, new OkeyGame.OrderComparator());
    }

    /**
     * Clears per-hand state before a new deal: the drop counter that startNewMove watches, the
     * stone, player and joker lists, the indicator owner, and the stones held by every section.
     * The sections themselves are kept and only emptied.
     */
    @Override
    public void resetObjects() {
        cifteGitSelected = false;
        setDropStoneCount(0);
        stones = new ArrayList<>();
        players = new ArrayList<>();
        jokerStones = new ArrayList<>();
        // A value of -1 marks that no seat has shown the indicator this hand.
        showIndicatorStonePlayerIndex = -1;
        for (int i = 0; i < sections.size(); i++) {
            sections.get(i).getStones().clear();

        }
        clearStoneViews();
        // System.gc only requests a collection. The catch keeps any exception here from stopping
        // the reset.
        try {
            System.gc();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Begins the take step for the seat whose turn it now is. The checkHandOver call passes
     * isHandOver false, which returns false with no side effects, so the arrow, the profile
     * highlight and the turn signal always move on here. A computer seat is asked to take a stone
     * after HANDLER_LONG_DELAY; the local seat waits for input.
     */
    private void startNewMove() {
        if (!checkHandOver(false, -1, -1, null)) {
            arrowsLayout.nextArrow(turn, TAKE_STEP);

            activity.setUserTurnProfileBg(turn);
            openTurnSignal(turn, TAKE_STEP);

            if (getTurn() != OWN_TURN) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        players.get(getTurn()).preTakeStone(easyMode);
                    }
                }, HANDLER_LONG_DELAY);
            }
        }
        // dropStoneCount starts at 0 in resetObjects. When it equals 6 this preloads the MREC ad
        // that the ranking dialogs later receive, unless one is already loaded.
        if(dropStoneCount == 6){
            if(activity != null && !activity.isMRECAdLoaded){
                activity.loadMRECAd();
                OkeyApplication.infoLog("SPADES","WILL LOAD MREC");
            }else {
                OkeyApplication.infoLog("SPADES","LOADED BEFORE MREC");
            }
        }
    }

    /**
     * After the base start, the local seat's stones are shown after HANDLER_LONG_DELAY.
     * scheduleInterstitialAd, which opens the first drop step, runs after five HANDLER_DELAY
     * periods, for example 2500 ms with a velocity value of 1.
     */
    @Override
    protected void startHand() {
        super.startHand();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                players.get(OWN_TURN).addStonesToScreen(true);
            }
        }, HANDLER_LONG_DELAY);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleInterstitialAd();
            }
        }, HANDLER_DELAY * 5);
    }

    /**
     * Ends the whole game once CompareUtils reports that a seat has reached zero or the minimum;
     * otherwise it returns false and changes nothing. It awards profile points by the result code
     * that getPointOrder gives with the local seat first, may show an interstitial, and opens the
     * FINISH_GAME_TYPE ranking dialog for the seat in turn. A true result tells checkHandOver to
     * skip its own hand dialog and the rate popup check.
     */
    public boolean checkGameOver(StoneModel finishedStone) {
        if (CompareUtils.isAnyPlayerHasZeroOrMinPoint(playerPoints)) {
            if(closeEvents == 0)
                FirebaseAnalytics.getInstance(context).logEvent(eventPrefix + "_play_game_finished", bundleGame);

            isGameResume = false;
            int tempOrder = CompareUtils.getPointOrder(playerPoints.get(OWN_TURN), playerPoints.get(FIRST_COMP_TURN), playerPoints.get(SECOND_COMP_TURN), playerPoints.get(THIRD_COMP_TURN));

            // A code of 3 is treated as a loss and resets the win streak. A code of 0 earns the
            // streak-based bonus, 1 earns 2 points and any other value earns 1.
            if (tempOrder != 3) {
                FirebaseAnalytics.getInstance(context).logEvent("win", bundleGame);
                activity.incrementPlayerEvent(activity.getString(R.string.won_event));

                int point = 0;
                if (tempOrder == 0) {
                    // The stored streak plus this win picks the bonus. A stored 2 becomes 3 and
                    // earns 10 points with the strike_3 achievement, while a stored 6 becomes 7
                    // and earns the default 5. Only the exact counts 3, 5 and 10 get the larger
                    // bonuses.
                    int strikeCount = ProfileInfoSharedPreferences.getStrikeCount(context);
                    strikeCount++;
                    if (strikeCount == 3) {
                        point = 10;
                        activity.unlockAchievement(activity.getString(R.string.strike_3));
                    } else if (strikeCount == 5) {
                        point = 20;
                        activity.unlockAchievement(activity.getString(R.string.strike_5));
                    } else if (strikeCount == 10) {
                        point = 65;
                        activity.unlockAchievement(activity.getString(R.string.strike_10));
                        // the streak starts over after ten wins in a row
                        strikeCount = 0;
                    } else {
                        point = 5;
                    }
                    ProfileInfoSharedPreferences.setStrikeCount(context, strikeCount);
                } else if (tempOrder == 1) {
                    point = 2;
                    ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                } else {
                    point = 1;
                    ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                }
                if (point > 0)
                    activity.addPlayerPoint(point);
            } else {
                FirebaseAnalytics.getInstance(context).logEvent("lose", bundleGame);
                ProfileInfoSharedPreferences.setStrikeCount(context, 0);
                activity.incrementPlayerEvent(activity.getString(R.string.lost_event));
            }

            activity.revealBonusAchievements();

            // A stored interval of 0 falls back to 2. An interstitial is tried only on hands
            // divisible by the interval, for example hand 4 with interval 2, and only while the
            // application's shown-ad count is below the per-session limit. Any exception in this
            // check is swallowed, so the ranking dialog still opens.
            int adShowHandCount = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            if (adShowHandCount == 0) {
                adShowHandCount = 2;
            }
            if ((handCount % adShowHandCount) == 0) {
                if(closeEvents == 0)
                    FirebaseAnalytics.getInstance(context).logEvent(eventPrefix + "_game_show_ads_1", bundleGame);

                try {
                    int adCount = ((OkeyApplication) activity.getApplication()).getAdShowCount();
                    if (adCount < ProfileInfoSharedPreferences.getAdCountInSession(context)) {
                        if(closeEvents == 0)
                            FirebaseAnalytics.getInstance(context).logEvent(eventPrefix + "_game_show_ads_2", bundleGame);

                        activity.showMaxAd();
                    }
                } catch (Exception exception) {
                }
            }
            // The MREC view is handed to the dialog only when it is already loaded; otherwise null
            // is passed.
            MaxAdView ad = null;
            try{
                if(activity.isMRECAdLoaded){
                    ad = activity.getMaxMRECAd();
                }
            }catch (Exception e){}

            // A failure while building or showing the dialog is printed rather than thrown, and
            // the method still reports the game as over.
            try {
                createOrders();
                RankingDialog rankingDialog = new RankingDialog(context, this, RankingDialog.FINISH_GAME_TYPE, orders, turn, players.get(turn).getStones(), finishedStone, onRepeatGameListener, onNextHandGameListener, onQuitGameListener, gameWidth, gameHeight,ad);
                rankingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Settles a finished hand. The winner keeps their total, every other seat loses the hand's
     * point value, and the local seat's achievements are updated when it won. The new totals are
     * pushed to the activity. Then checkGameOver either ends the game, or this method arms the
     * rate popup, may show an interstitial and opens the FINISH_HAND_TYPE ranking dialog for the
     * winner. Returns true only when isHandOver is true.
     */
    public boolean checkHandOver(boolean isHandOver, int winnerIndex, int handOverType, StoneModel finishedStone) {
        if(isHandOver){
            if(closeEvents == 0)
                FirebaseAnalytics.getInstance(context).logEvent(eventPrefix + "_play_hand_finished",bundleGame);
            // The multiplier doubles scoring only when the colored-okey preference is on and
            // coloredOkey is set for this hand.
            int multipler = 1;
            if (PreferencesUtils.getPreferredOkeyColor(context) && coloredOkey) {
                multipler = 2;
            }
            int point = BASE_GAME_POINT;

            boolean isOkeyFinish = false;
            boolean isDoubleFinish = false;
            boolean isColorFinish = false;
            boolean isSequenceColorFinish = false;

            // Each finish type sets the charge and the flags used for the achievements below.
            // COLOR_SEQUENCE_POINT ignores the multiplier, and a type that matches no case keeps
            // BASE_GAME_POINT. For example, CIFT_OKEY_FINISH_TYPE with the multiplier at 2 charges
            // BASE_GAME_POINT times 2 times CIFT_GAME_MULTIPLEXER times
            // OPEN_HAND_WITH_OKEY_MULTIPLEXER.
            switch (handOverType) {
                case STANDART_FINISH_TYPE:
                    point = BASE_GAME_POINT * multipler;
                    break;
                case OKEY_FINISH_TYPE:
                    point = BASE_GAME_POINT * multipler * OPEN_HAND_WITH_OKEY_MULTIPLEXER;
                    isOkeyFinish = true;
                    break;
                case COLOR_SEQUENCE_FINISH_TYPE:
                    point = COLOR_SEQUENCE_POINT;
                    isSequenceColorFinish = true;
                    break;
                case COLOR_FINISH_TYPE:
                    point = COLOR_POINT * multipler;
                    isColorFinish = true;
                    break;
                case CIFT_STANDARD_FINISH_TYPE:
                    point = BASE_GAME_POINT * multipler * CIFT_GAME_MULTIPLEXER;
                    isDoubleFinish = true;
                    break;
                case CIFT_OKEY_FINISH_TYPE:
                    point = BASE_GAME_POINT * multipler * CIFT_GAME_MULTIPLEXER * OPEN_HAND_WITH_OKEY_MULTIPLEXER;
                    isOkeyFinish = true;
                    isDoubleFinish = true;
                    break;
                case COLOR_FINISH_TYPE_WITH_OKEY:
                    point = COLOR_POINT * multipler * COLOR_OKEY_MULTIPLEXER;
                    isOkeyFinish = true;
                    isColorFinish = true;
                    break;
            }

            // Points count down from gamePoint. With winnerIndex 2 and a charge of 8, seats 0, 1
            // and 3 each lose 8 and seat 2 is untouched.
            for (int i = 0; i < playerPoints.size(); i++) {
                if (winnerIndex != i) {
                    playerPoints.set(i, playerPoints.get(i) - point);
                }
            }

            // Achievements are recorded only for the local seat's wins. The nested checks let one
            // finish advance several counters at once; for example, an okey cift finish in a
            // colored game touches the colored, okey, cift and combined counters. The final
            // else-if chain unlocks at most one of the cift, color and sequence-color
            // achievements.
            if (winnerIndex == OWN_TURN) {
                activity.unlockAchievement(activity.getString(R.string.welcome_okey), 5);
                activity.incrementAchievement(activity.getString(R.string.achievement_el_acma_benim_isim), 100);

                if (coloredOkey) {
                    activity.unlockAchievement(activity.getString(R.string.achievement_renkli_oyunda_bit), 20);
                    activity.incrementAchievement(activity.getString(R.string.achievement_renkli_oyunda_bitme_benim_isim), 200);
                    if (isOkeyFinish) {
                        activity.incrementAchievement(activity.getString(R.string.achievement_renkli_oyunda_okey_ile_bitme_benim_isim), 3000);
                        if (isDoubleFinish) {
                            activity.incrementAchievement(activity.getString(R.string.achievement_okeyin_efendisi), 80000);
                        }
                    }
                    if (isDoubleFinish) {
                        activity.incrementAchievement(activity.getString(R.string.achievement_renkli_oyunda_cifte_bitme_benim_isim), 10000);
                    }
                }

                if (isOkeyFinish) {
                    activity.unlockAchievement(activity.getString(R.string.achievement_okey_ile_bit), 40);
                    activity.incrementAchievement(activity.getString(R.string.achievement_okey_ile_bitme_benim_isim), 400);
                    if (isDoubleFinish) {
                        activity.incrementAchievement(activity.getString(R.string.achievement_okey_ile_cifte_bitme_benim_isim), 40000);
                    }
                }

                if (isDoubleFinish) {
                    activity.unlockAchievement(activity.getString(R.string.achievement_cifte_bit), 50);
                    activity.incrementAchievement(activity.getString(R.string.achievement_cifte_bitme_benim_isim), 2000);
                } else if (isColorFinish) {
                    activity.unlockAchievement(activity.getString(R.string.achievement_renge_bit), 200);
                } else if (isSequenceColorFinish) {
                    activity.unlockAchievement(activity.getString(R.string.achievement_sirali_renge_bit), 1000);
                }
            }

            // Scores are pushed to the activity before checkGameOver, so the displayed totals
            // already include this hand's charge when any dialog opens.
            activity.setPlayerScores(playerPoints.get(OWN_TURN), playerPoints.get(FIRST_COMP_TURN), playerPoints.get(SECOND_COMP_TURN), playerPoints.get(THIRD_COMP_TURN));
            if (checkGameOver(finishedStone)) {
                return true;
            }

            // Arms the rewarded rate popup only after the first hand of a game, and only while its
            // positive button has never been pressed and the app has started more than 6 times.
            // The popup itself opens from the next or repeat listener.
            if(handCount == 1 && !ProfileInfoSharedPreferences.getIsRewardedRatePopupPositiveButtonClicked(context) && ProfileInfoSharedPreferences.getAppStartCountForRewardedRateApp(context) > 6)
                willRewardedRatePopupShown = true;

            // Applies the same interval and per-session ad checks as checkGameOver when the game
            // continues.
            int adShowHandCount = ProfileInfoSharedPreferences.getAdShowHandCount(context);
            if(adShowHandCount == 0){
                adShowHandCount = 2;
            }
            if((handCount % adShowHandCount) == 0){
                if(closeEvents == 0)
                    FirebaseAnalytics.getInstance(context).logEvent(eventPrefix + "_game_show_ads_1",bundleGame);

                try{
                    int adCount = ((OkeyApplication)activity.getApplication()).getAdShowCount();
                    if(adCount < ProfileInfoSharedPreferences.getAdCountInSession(context)){
                        if(closeEvents == 0)
                            FirebaseAnalytics.getInstance(context).logEvent(eventPrefix + "_game_show_ads_2",bundleGame);

                        activity.showMaxAd();
                    }
                }catch (Exception exception){}
            }
            MaxAdView ad = null;
            try{
                if(activity.isMRECAdLoaded){
                    ad = activity.getMaxMRECAd();
                }
            }catch (Exception e){}

            // The dialog receives the winner's remaining stones and the finishing stone. Its
            // listeners decide whether another hand or a new game starts.
            try {
                createOrders();
                RankingDialog rankingDialog = new RankingDialog(context, this, RankingDialog.FINISH_HAND_TYPE, orders, winnerIndex, players.get(winnerIndex).getStones(), finishedStone, onRepeatGameListener, onNextHandGameListener, onQuitGameListener, gameWidth, gameHeight,ad);
                rankingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return false;
    }

    /**
     * Deals from the shuffled stones list by position. Index 57 is the indicator, and indexes 0 to
     * 55 go round-robin, so with four seats index 4i+j is seat j's stone number i+1 and each seat
     * gets 14. Index 56 is the fifteenth stone for the seat in turn, and 58 up to
     * TOTAL_STONE_COUNT feed the face-down stack. Each seat then places its stones into its
     * sections.
     */
    @Override
    public void deliverStonesToPlayers() {
        indicatorStone = stones.get(57);

        // the indicator stone must not be a fake joker, so swap one in from the stack
        int fakeJokerStoneIndex = 0;
        // Each pass pulls the next stack stone into slot 57, so the rejected fake joker moves back
        // into the stack part of the list. If slots 57 and 58 both hold fake jokers, slot 57 ends
        // up with the stone from 59.
        while (indicatorStone.isFakeJoker) {
            Collections.swap(stones, 57, 58 + fakeJokerStoneIndex);
            fakeJokerStoneIndex++;
            indicatorStone = stones.get(57);
        }

        // Jokers are marked only after the final indicator is in place.
        sections.get(Section.INDICATOR_SECTION_ID).addStone(indicatorStone);
        addIndicatorStoneView();
        markJokers();
        updateFakeJokers();

        for (int i = 0; i < 14; i++) {
            for (int j = 0; j < players.size(); j++)
                players.get(j).addStone(stones.get((TOTAL_PLAYER_COUNT * i) + j));
        }
        // This extra stone means the seat in turn opens the hand at the drop step, which
        // scheduleInterstitialAd sets up, rather than at the take step.
        players.get(turn).addStone(stones.get(56));

        for (int i = 58; i < TOTAL_STONE_COUNT; i++)
            sections.get(Section.REVERSE_SECTION_ID).addStone(stones.get(i));
        addStackStoneViews();
        // The deal consumes the list: it is cleared and set to null, and resetObjects creates a
        // new one for the next hand.
        stones.clear();
        stones = null;

        for (int i = 0; i < players.size(); i++) {
            players.get(i).setStonesToSectionForCompetitors();
        }
    }

    /**
     * Builds every board section and registers each one both as a SectionView and in the sections
     * list. List position is used as the ID elsewhere, for example
     * sections.get(Section.REVERSE_SECTION_ID), so the add order must stay in step with the
     * Section ID constants. The indicator and the stack sit side by side above the centre, the
     * four discard spots near the corners, the three competitor sections outside the visible area
     * and the own rack at the bottom.
     */
    @Override
    public void createSections() {
        // Centres one rack row. With a 1080-wide game, 80-wide stones and 12 stones per floor, the
        // row starts at (1080 - 960) / 2 = 60.
        int startLeftMargin = (gameWidth - (stoneWidth * STONE_COUNT_IN_ONE_FLOOR)) / 2;

        // stackLine2 puts the lower rack row flush with the bottom edge, and stackLine1 sits one
        // stone height plus 4 dp above it. The discard row sits a further stone height plus 20 dp
        // higher.
        int stackLine1 = gameHeight - stoneHeight - stoneHeight - (int) (4 * OkeyApplication.getMetrics(context).density);
        int stackLine2 = gameHeight - stoneHeight;
        int dropSectionMargin = (int) (stackLine1 - stoneHeight - (20 * OkeyApplication.getMetrics(context).density));
        Coordinate coordinate;
        Section section;

        coordinate = new Coordinate();

        // The indicator sits left of centre and the stack right of it, with a 10 dp gap between
        // them. Both are raised a stone height plus 25 dp above the vertical centre.
        coordinate.x = (int) ((gameWidth / 2) - stoneWidth - (5 * OkeyApplication.getMetrics(context).density));
        coordinate.y = (int) ((gameHeight / 2) - stoneHeight - (25 * OkeyApplication.getMetrics(context).density));
        final Section indicatorSection = new Section();
        indicatorSection.setCoordinate(coordinate);
        indicatorSection.setType(Section.INDICATOR_SECTION_TYPE);
        indicatorSection.setCategoryIndex(0);
        indicatorSection.setIndex(Section.INDICATOR_SECTION_ID);
        addSections(indicatorSection);
        sections.add(indicatorSection);

        coordinate = new Coordinate();

        coordinate.x = (int) ((gameWidth / 2) + (5 * OkeyApplication.getMetrics(context).density));
        coordinate.y = (int) ((gameHeight / 2) - stoneHeight - (25 * OkeyApplication.getMetrics(context).density));
        final Section stackSection = new Section();
        stackSection.setCoordinate(coordinate);
        stackSection.setType(Section.REVERSE_SECTION_TYPE);
        stackSection.setCategoryIndex(0);
        stackSection.setIndex(Section.REVERSE_SECTION_ID);
        addSections(stackSection);
        sections.add(stackSection);

        // This bottom-left spot is the only discard section given DROPPED_ENABLE_SECTION_TYPE. The
        // bottom-right one uses DROPPED_DISABLE_SECTION_START_ID, and the top-right and top-left
        // ones take IDs 4 and 5, with categoryIndex 0 to 2 across those three.
        coordinate = new Coordinate();
        coordinate.x = (int) getResources().getDimension(R.dimen.leftAndRightMarginForDropSection);
        coordinate.y = dropSectionMargin;
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.DROPPED_ENABLE_SECTION_TYPE);
        section.setCategoryIndex(0);
        section.setIndex(Section.DROPPED_ENABLE_SECTION_ID);
        addSections(section);
        sections.add(section);

        coordinate = new Coordinate();
        coordinate.x = gameWidth - (int) getResources().getDimension(R.dimen.leftAndRightMarginForDropSection) - stoneWidth;
        coordinate.y = dropSectionMargin;
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.DROPPED_DISABLE_SECTION_TYPE);
        section.setCategoryIndex(0);
        section.setIndex(Section.DROPPED_DISABLE_SECTION_START_ID);
        addSections(section);
        sections.add(section);

        coordinate = new Coordinate();
        coordinate.x = gameWidth - (int) getResources().getDimension(R.dimen.leftAndRightMarginForDropSection) - stoneWidth;
        coordinate.y = (int) getResources().getDimension(R.dimen.topMarginForDropSection);
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.DROPPED_DISABLE_SECTION_TYPE);
        section.setCategoryIndex(1);
        section.setIndex(4);
        addSections(section);
        sections.add(section);

        coordinate = new Coordinate();
        coordinate.x = (int) getResources().getDimension(R.dimen.leftAndRightMarginForDropSection);
        coordinate.y = (int) getResources().getDimension(R.dimen.topMarginForDropSection);
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.DROPPED_DISABLE_SECTION_TYPE);
        section.setCategoryIndex(2);
        section.setIndex(5);
        addSections(section);
        sections.add(section);

        // Competitor sections lie off screen: two stone widths past the right edge, two stone
        // heights above the top, and two stone widths left of the left edge. Stone views started
        // at these coordinates therefore enter from beyond the border.
        coordinate = new Coordinate();
        coordinate.x = gameWidth + (2 * stoneWidth);
        coordinate.y = (gameHeight / 2) - (stoneHeight / 2);
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.COMPETITOR_SECTION_TYPE);
        section.setCategoryIndex(0);
        section.setIndex(Section.FIRST_COMPETITOR_SECTION_ID);
        addSections(section);
        sections.add(section);

        coordinate = new Coordinate();
        coordinate.x = (gameWidth / 2) - (stoneWidth / 2);
        coordinate.y = -2 * stoneHeight;
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.COMPETITOR_SECTION_TYPE);
        section.setCategoryIndex(1);
        section.setIndex(Section.SECOND_COMPETITOR_SECTION_ID);
        addSections(section);
        sections.add(section);

        coordinate = new Coordinate();
        coordinate.x = -2 * stoneWidth;
        coordinate.y = (gameHeight / 2) - (stoneHeight / 2);
        section = new Section();
        section.setCoordinate(coordinate);
        section.setType(Section.COMPETITOR_SECTION_TYPE);
        section.setCategoryIndex(2);
        section.setIndex(Section.THIRD_COMPETITOR_SECTION_ID);
        addSections(section);
        sections.add(section);

        int marginLeft;
        marginLeft = (int) (0 * OkeyApplication.getMetrics(context).density);
        int startIndex = Section.OWN_SECTION_START_ID;
        // Own rack sections: the first STONE_COUNT_IN_ONE_FLOOR go on the top floor and the rest
        // on the bottom floor, and each floor's categoryIndex restarts at 0. The x position steps
        // one stone width per section.
        for (int i = 0; i < Section.OWN_SECTION_COUNT; i++, startIndex++) {
            section = new Section();
            coordinate = new Coordinate();
            coordinate.x = marginLeft + startLeftMargin;
            if (i < STONE_COUNT_IN_ONE_FLOOR) {
                section.setFloor(Section.TOP);
                section.setCategoryIndex(i);
                coordinate.y = stackLine1 - (int) (4 * OkeyApplication.getMetrics(context).density);
            } else {
                section.setFloor(Section.BOTTOM);
                section.setCategoryIndex(i - STONE_COUNT_IN_ONE_FLOOR);
                coordinate.y = stackLine2 - (int) (6 * OkeyApplication.getMetrics(context).density);
            }

            marginLeft += stoneWidth;
            // After section 11 the x offset goes back to 0, so the next section starts again at
            // the left of the row.
            if (i == 11)
                marginLeft = (int) (0 * OkeyApplication.getMetrics(context).density);

            section.setCoordinate(coordinate);
            section.setType(Section.OWN_SECTION_TYPE);
            section.setIndex(startIndex);
            addSections(section);
            sections.add(section);
        }

        // The general tour is delayed by 2000 ms and shown only when it has never been completed
        // and the tutorial setting is 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ProfileInfoSharedPreferences.isGeneralTipsShown(context)) {
                    if(ProfileInfoSharedPreferences.getShowTutorial(context) == 0)
                        showGeneralToolTips(stackSection, indicatorSection, activity.getSortLL());
                }
            }
        }, 2000);
    }

    /**
     * Each section's view goes into sectionLayout, created in init, which lies beneath
     * stonesLayout.
     */
    private void addSections(Section section) {
        sectionLayout.addView(new SectionView(context, this, section));
    }

    /**
     * Gives every seat the same indicator chosen in deliverStonesToPlayers.
     */
    @Override
    public void passJokerToPlayers() {
        for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) {
            players.get(i).setIndicatorStone(indicatorStone);
        }
    }

    /**
     * Opens the drop step of the hand; startHand calls it after the deal. When the indicator
     * option is on, the first computer seat in turn order that reports hasIndicator is recorded,
     * announced by toast and scored by dropIndicatorPoint, and the break stops later seats from
     * also claiming it. The loop starts at FIRST_COMP_TURN, so the local seat is never checked
     * here.
     */
    @Override
    protected void scheduleInterstitialAd() {
        super.scheduleInterstitialAd();
        if (PreferencesUtils.getPreferredIndicator(context)) {
            for (int i = FIRST_COMP_TURN; i < players.size(); i++) {
                if (players.get(i).hasIndicator()) {
                    setShowIndicatorStonePlayerIndex(i);
                    String playerName = null;

                    switch (i) {
                        case FIRST_COMP_TURN:
                            playerName = PreferencesUtils.getPreferredFirstCompName(context);
                            break;
                        case SECOND_COMP_TURN:
                            playerName = PreferencesUtils.getPreferredSecondCompName(context);
                            break;
                        case THIRD_COMP_TURN:
                            playerName = PreferencesUtils.getPreferredThirdCompName(context);
                            break;
                    }

                    BaseGameActivity.showToast(context, playerName + " " + context.getString(R.string.shownIndicator), 2);
                    dropIndicatorPoint();
                    break;
                }
            }
        }

        // A computer seat in turn starts its drop at once because it already holds 15 stones. The
        // arrow and the signal then show the drop step.
        if (getTurn() != OWN_TURN) {
            players.get(getTurn()).preDropStone();
        }
        arrowsLayout.nextArrow(turn, DROP_STEP);

        activity.setUserTurnProfileBg(turn);
        openTurnSignal(turn, DROP_STEP);
    }

    /**
     * Finishes a drop. For a computer seat, a stone view is created at the seat's section
     * coordinate and moved to the target, its model is added to the section at sectionIndex, and
     * the move sound follows 200 ms later; for the local seat no view is created here. The turn
     * then passes and startNewMove starts the next take. A finishing drop instead goes to
     * checkHandOver, with the dropping seat as winner.
     */
    @Override
    public void postDropStone(StoneModel stoneModel, Section targetSection, Section playerSection, int sectionIndex, int playerIndex, boolean isHandOver, int handOverType) {
        setGameResume(true);
        activity.setGameStarted(true);
        increaseDropStoneCount();
        if (!isHandOver) {
            if (playerIndex != OWN_TURN) {
                StoneView stoneView = new StoneView(context, this, stoneModel, getStonesFL().getChildCount(), targetSection, playerSection.getCoordinate(), -1, BaseStoneView.NOT_REVERSED, true);

                getStonesFL().addView(stoneView, getStonesFL().getChildCount());
                // The view is looked up again by its model, and a null result returns before the
                // turn is advanced.
                stoneView = (StoneView) getStoneView(stoneModel);
                if (stoneView == null) {
                    OkeyApplication.infoLog("TAŞ ATMA","bi yerde hata var olmaması gereken durum, stoneview null");
                    return;
                }
                stoneView.setTurn(-1);
                getSections().get(sectionIndex).addStone(stoneModel);
                setStoneForNewSection(targetSection, playerSection, stoneView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (PreferencesUtils.getPreferredSoundEffect(context)) {
                            ((BaseGameActivity) context).playBotMoveSound();
                        }
                    }
                }, 200);
            }
            nextTurn(playerIndex);
            startNewMove();

        } else {
            // A computer seat's finishing stone gets a view positioned at the stack section but is
            // not added to any section's stone list.
            if (playerIndex != OWN_TURN) {
                StoneView stoneView = new StoneView(context, this, stoneModel, getStonesFL().getChildCount(), sections.get(Section.REVERSE_SECTION_ID), playerSection.getCoordinate(), -1, BaseStoneView.NOT_REVERSED, true);
                getStonesFL().addView(stoneView, getStonesFL().getChildCount());
            }
            checkHandOver(true, playerIndex, handOverType, stoneModel);
        }
    }

    /**
     * Runs after a seat takes a stone. A computer seat's view is animated into its own section and
     * given a fresh StoneModel with color -1, and the seat drops after two HANDLER_DELAY periods.
     * The local seat gets the drop-step arrow and signal instead. An empty stack triggers
     * collectStones before the remaining count is shown.
     */
    @Override
    public void postTakeStone(StoneView stoneView, Section section, int playerIndex) {
        if (playerIndex != OWN_TURN) {
            if (PreferencesUtils.getPreferredSoundEffect(context)) {
                ((BaseGameActivity) context).playBotDrawSound();
            }

            stoneView.dropStoneAnimation(section.getCoordinate().x, section.getCoordinate().y, false, true);
            StoneModel stoneModel = new StoneModel();
            stoneModel.color = -1;
            stoneView.setStoneModel(stoneModel);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    players.get(playerIndex).preDropStone();
                }
            }, 2 * HANDLER_DELAY);
        } else {
            arrowsLayout.nextArrow(playerIndex, DROP_STEP);
            activity.setUserTurnProfileBg(playerIndex);
            openTurnSignal(playerIndex, DROP_STEP);
        }
        // The count is read before collectStones runs, so the text view receives 0 when the stack
        // has just run out.
        int stackStoneCount = sections.get(Section.REVERSE_SECTION_ID).getStones().size();
        if (stackStoneCount == 0) {
            collectStones();
        }
        generateStoneCountTextView(stackStoneCount);
    }

    /**
     * Scales all timings by the velocity preference; for example, a value of 1.5 gives
     * HANDLER_DELAY 750 ms and HANDLER_LONG_DELAY 1125 ms. Sound and vibration settings are read
     * once per game. The starting total comes from one of two point tables, chosen by the stored
     * array index, at the position given by the reduce-point preference, and is copied into
     * playerPoints for every seat.
     */
    private void init() {
        HANDLER_DELAY = (int) (500 * PreferencesUtils.getPreferredGameVelocityValue(context));
        HANDLER_LONG_DELAY = (int) (750 * PreferencesUtils.getPreferredGameVelocityValue(context));
        GONE_TRANSITION_DELAY = (int) (40 * PreferencesUtils.getPreferredGameVelocityValue(context));
        GONE_TRANSITION_DURATION = (int) (150 * PreferencesUtils.getPreferredGameVelocityValue(context));
        soundEffectPreffered = PreferencesUtils.getPreferredSoundEffect(context);
        vibrationPreffered = PreferencesUtils.getPreferredVibration(context);

        int idx = ProfileInfoSharedPreferences.getReducePointArray(context);
        if (idx == 0)
            gamePoint = Integer.parseInt(PreferencesUtils.reducePointsArray[PreferencesUtils.getPreferredReducePoint(context)]);
        else
            gamePoint = Integer.parseInt(PreferencesUtils.reducePointsArray2[PreferencesUtils.getPreferredReducePoint(context)]);

        // sectionLayout is added before stonesLayout, so stone views draw above section views;
        // both are sized to the game area.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(gameWidth, gameHeight);
        sectionLayout = new FrameLayout(context);
        addView(sectionLayout, lp);
        arrowsLayout = new ArrowsLayout(context, this);
        stonesLayout = new FrameLayout(context);
        addView(stonesLayout, lp);

        for (int i = 0; i < TOTAL_PLAYER_COUNT; i++) {
            playerPoints.add(gamePoint);
        }
    }

    /**
     * Runs a three-step Spotlight tour over the stack, the indicator and the sort control passed
     * in as view. Each Next button closes the current target, but only the third carries the last
     * tag. The tour therefore counts as seen only when its final step is closed, and leaving
     * earlier shows it again the next time a game is created.
     */
    private void showGeneralToolTips(Section stackSection, Section indicatorSection, View view) {
        View view1 = activity.getLayoutInflater().inflate(R.layout.tutorial_layout2, null);
        ((TextView) view1.findViewById(R.id.tvContent)).setText(R.string.tutorialMessage1);
        // The circle radius is stoneHeight / 1.5, for example 60 for a 90-pixel stone, centred on
        // the middle of the section.
        CustomTarget target1 = new CustomTarget.Builder(activity)
                .setPoint(stackSection.getCoordinate().x + (stoneWidth / 2), stackSection.getCoordinate().y + (stoneHeight / 2))
                .setShape(new Circle(stoneHeight / 1.5f))
                .setOverlay(view1)
                .build();

        View view2 = activity.getLayoutInflater().inflate(R.layout.tutorial_layout2, null);
        ((TextView) view2.findViewById(R.id.tvContent)).setText(R.string.tutorialMessage2);
        CustomTarget target2 = new CustomTarget.Builder(activity)
                .setPoint(indicatorSection.getCoordinate().x + (stoneWidth / 2), indicatorSection.getCoordinate().y + (stoneHeight / 2))
                .setShape(new Circle(stoneHeight / 1.5f))
                .setOverlay(view2)
                .build();

        View view3 = activity.getLayoutInflater().inflate(R.layout.tutorial_layout2, null);
        ((TextView) view3.findViewById(R.id.tvContent)).setText(R.string.tutorialMessage3);
        CustomTarget target3 = new CustomTarget.Builder(activity)
                .setPoint(view)
                .setShape(new Circle(view.getWidth() / 1.5f))
                .setOverlay(view3)
                .build();

        Spotlight spotlight = Spotlight.with(activity)
                .setOverlayColor(R.color.tutorial_overlay_background)
                .setClosedOnTouchedOutside(false)
                .setAnimation(new DecelerateInterpolator(2))
                .setTargets(new CustomTarget[]{target1, target2, target3});
        spotlight.start();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spotlight.closeCurrentTarget();

                if (view.getTag() != null && view.getTag().equals("last")) {
                    ProfileInfoSharedPreferences.setIsGeneralTipsShown(activity, true);
                }
            }
        };

        view1.findViewById(R.id.btnNext).setOnClickListener(listener);
        view2.findViewById(R.id.btnNext).setOnClickListener(listener);
        view3.findViewById(R.id.btnNext).setOnClickListener(listener);
        view3.findViewById(R.id.btnNext).setTag("last");
    }

    /**
     * Shows the okey tip once, and only after the general tour is done. It scans the own rack
     * sections in order, looks at the first stone of each non-empty one, and stops at the first
     * joker. The loop may end on a non-joker, so the joker test is repeated before the spotlight
     * is built on that section.
     */
    public void showOkeyToolTip() {
        if(ProfileInfoSharedPreferences.isGeneralTipsShown(context)) {
            if (!ProfileInfoSharedPreferences.isOkeyTipsShown(context)) {
                // Okey taşını bul.
                StoneModel okeyStone = null;
                Section okeyStoneSection = null;
                for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
                    okeyStoneSection = getSections().get(i + Section.OWN_SECTION_START_ID);
                    if (okeyStoneSection.getStones().size() > 0) {
                        okeyStone = okeyStoneSection.getStones().get(0);
                        if (okeyStone != null && okeyStone.isJoker) {
                            break;
                        }
                    }
                }

                if (okeyStone != null && okeyStone.isJoker) {
                    View view1 = activity.getLayoutInflater().inflate(R.layout.tutorial_layout2, null);
                    ((TextView) view1.findViewById(R.id.tvContent)).setText(R.string.tutorialMessage4);
                    CustomTarget target1 = new CustomTarget.Builder(activity)
                            .setPoint(okeyStoneSection.getCoordinate().x + (stoneWidth / 2), okeyStoneSection.getCoordinate().y + (stoneHeight / 2))
                            .setShape(new Circle(stoneHeight / 1.5f))
                            .setOverlay(view1)
                            .build();

                    Spotlight spotlight = Spotlight.with(activity)
                            .setOverlayColor(R.color.tutorial_overlay_background)
                            .setClosedOnTouchedOutside(false)
                            .setAnimation(new DecelerateInterpolator(2))
                            .setTargets(new CustomTarget[]{target1});
                    spotlight.start();

                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            spotlight.closeCurrentTarget();

                            if (view.getTag() != null && view.getTag().equals("last")) {
                                ProfileInfoSharedPreferences.setIsOkeyTipsShown(activity, true);
                            }
                        }
                    };

                    view1.findViewById(R.id.btnNext).setOnClickListener(listener);
                    view1.findViewById(R.id.btnNext).setTag("last");
                }
            }
        }
    }

    /**
     * Sorts by descending score: with f1 at 30 and f2 at 50 the result is 20, so f2 comes first.
     * Scores from createOrders are never negative, so the subtraction stays within int range.
     */
    public static class OrderComparator implements Comparator<OrderModel> {
        @Override
        public int compare(OrderModel f1, OrderModel f2) {
            return f2.score - f1.score;
        }
    }
}
