/*
 * Holds one seat's hand of stones and carries out its turns. The no-argument
 * preTakeStone/preDropStone overloads choose the source pile and the discard through
 * GroupStonesAI. The overloads taking a StoneView apply a move already made on screen. Both paths
 * update the hand and the matching board Section, then hand the result to
 * BaseOkeyGame.postTakeStone or postDropStone. Stones are matched by number, color, row and the
 * two joker flags rather than by identity. The seat's own, drop and take section indexes are fixed
 * in the constructor from turn.
 */
package com.obrilio.okey.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obrilio.okey.OkeyApplication;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.components.BaseStoneView;
import com.obrilio.okey.components.StoneView;
import com.obrilio.okey.gameplay.CompareUtils;
import com.obrilio.okey.gameplay.GroupStonesAI;
import com.obrilio.okey.gameplay.GroupUtils;
import com.obrilio.okey.okey.OkeyGame;
import com.obrilio.okey.utils.PreferencesUtils;
import com.obrilio.okey.utils.ProfileInfoSharedPreferences;

import java.util.ArrayList;

public class Player {

  /**
   * Return codes of getSuitableTakeStoneForCompetitors, telling preTakeStone whether to draw from
   * the take pile (0) or the reversed pile (1).
   */
  private static final int DROPPED_SECTION_SELECTED = 0;
  private static final int REVERSED_SECTION_SELECTED = 1;
  private StoneModel indicatorStone;
  private ArrayList<StoneModel> stones = new ArrayList<>();
  /**
   * Set to true only by the StoneView overloads of preTakeStone and preDropStone; it is cleared
   * from outside through setStonesChanged.
   */
  private boolean isStonesChanged = false;
  /**
   * Top discard the AI decided to take; null when it drew from the reversed pile instead.
   */
  private StoneModel lastTookStone = null;
  private BaseOkeyGame baseOkeyGame;
  private int turn;
  private Context context;
  private Section playerSection;
  private int playerDropSecitionIndex;
  private int playerTakeSecitionIndex;

  public Player(Context context, BaseOkeyGame baseOkeyGame, int turn) {
    this.baseOkeyGame = baseOkeyGame;
    this.turn = turn;
    this.context = context;
    // The competitor section index is turn + 5, so turn 1 gives 6 (FIRST_COMPETITOR_SECTION_ID)
    // and turn 3 gives 8 (THIRD_COMPETITOR_SECTION_ID).
    playerSection =
        this.baseOkeyGame.getSections().get(turn + Section.COMPETITOR_SECTION_TYPE);

    // Turns 0 to 2 discard into sections 3, 4 and 5, while turn 3 discards into 2, which is
    // DROPPED_ENABLE_SECTION_ID.
    if (turn != 3) {
      playerDropSecitionIndex = turn + Section.DROPPED_DISABLE_SECTION_START_ID;
    } else {
      playerDropSecitionIndex = turn - 1;
    }

    // Each seat takes from the pile the previous seat drops into: turn 1 takes from 3 (turn 0's
    // drop), turn 3 from 5, and turn 0 from 2 (turn 3's drop).
    playerTakeSecitionIndex = turn + 2;

    isStonesChanged = false;
  }

  /**
   * Scans every section except playerSections and returns true as soon as a non-null stone is the
   * same stone as fakeJoker by CompareUtils.isSameStone; it returns false when none match.
   */
  private static boolean checkIsJokerInSections(Section playerSections, StoneModel fakeJoker,
                                                BaseOkeyGame baseOkeyGame) {

    for (int l = 0; l < baseOkeyGame.getSections().size(); l++) {
      Section checkedSection;
      checkedSection = baseOkeyGame.getSections().get(l);
      if (playerSections.getIndex() != checkedSection.getIndex()) {
        for (int i = 0; i < checkedSection.getStones().size(); i++) {
          StoneModel checkedStone = checkedSection.getStones().get(i);
          if (checkedStone != null) {
            if (CompareUtils.isSameStone(fakeJoker, checkedStone)) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * Identity indexes 0..n-1, so the hand fills the first n rack slots in its current order.
   */
  private ArrayList<Integer> getNotSortedStoneIndexes() {
    ArrayList<Integer> stoneIndexes = new ArrayList<>();
    for (int i = 0; i < stones.size(); i++) {
      stoneIndexes.add(i);
    }
    return stoneIndexes;
  }

  /**
   * Side effect: replaces the hand with the grouped stone order, so the returned slot indexes line
   * up one-to-one with stones by position.
   */
  private ArrayList<Integer> getSortedStoneIndexes(boolean isTwinStone) {
    ArrayList<Group> groups;
    if (!isTwinStone) {
      groups = GroupStonesAI.getGroups(stones, false, true);
    } else {
      groups = GroupStonesAI.getTwinGroups(stones, false);
    }
    setStones(GroupUtils.getGroupStones(groups));
    return GroupStonesAI.generateIndexes(groups);
  }

  /**
   * Pools the enabled pile and the three disabled piles (ids 3 to 5), so the AI weighs every
   * discard made so far when choosing which hand index to drop.
   */
  private int getSuitableDropStoneForCompetitors() {

    ArrayList<StoneModel> totalPlayedStones = new ArrayList<>();

    totalPlayedStones.addAll(baseOkeyGame.getSections().get(Section.DROPPED_ENABLE_SECTION_ID)
        .getStones());

    for (int i = 0; i < 3; i++) {
      totalPlayedStones.addAll(
          baseOkeyGame.getSections().get(i + Section.DROPPED_DISABLE_SECTION_START_ID).getStones());
    }

    return GroupStonesAI.getBestChooseForDrop(this, stones, totalPlayedStones);
  }

  private int getSuitableTakeStoneForCompetitors(boolean isFinishable) {
    ArrayList<StoneModel> dropStones =
        baseOkeyGame.getSections().get(playerTakeSecitionIndex).getStones();

    // With nothing on the take pile, the only option is the reversed pile, and lastTookStone is
    // left as it was.
    if (dropStones == null || dropStones.size() == 0){
      return REVERSED_SECTION_SELECTED;
    }

    // The last element is the top of a discard pile.
    StoneModel dropStone = dropStones.get(dropStones.size() - 1);
    if (shouldTakeDroppedStone(dropStone, isFinishable)) {
      lastTookStone = dropStone;
      return DROPPED_SECTION_SELECTED;
    } else {
      lastTookStone = null;
      return REVERSED_SECTION_SELECTED;
    }
  }

  private boolean hasJoker() {
    for (int j = 0; j < stones.size(); j++) {
      StoneModel stoneModel = stones.get(j);
      if (stoneModel != null && stoneModel.isJoker) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes only the first stone whose value fields match; nothing happens if none match.
   */
  private void removeStone(StoneModel stoneModel) {
    for (int i = 0; i < stones.size(); i++) {
      StoneModel item = stones.get(i);
      if (item.number == stoneModel.number && item.color == stoneModel.color
          && item.isFakeJoker == stoneModel.isFakeJoker
          && item.isJoker == stoneModel.isJoker
          && item.row == stoneModel.row) {
        stones.remove(i);
        break;
      }
    }
  }

  private boolean shouldTakeDroppedStone(StoneModel stoneModel, boolean isFinishable) {
    ArrayList<StoneModel> playerStones = new ArrayList<>();
    // The AI receives a new list, so anything it does to that list leaves the hand's list
    // unchanged.
    playerStones.addAll(stones);
    return GroupStonesAI.shouldTakeDroppedStone(playerStones, stoneModel, isFinishable);
  }

  /**
   * A stone equal in every compared field to one already held is ignored.
   */
  public void addStone(StoneModel stoneModel) {

    boolean isStoneExist = false;

    for (int i = 0; i < stones.size(); i++) {
      StoneModel item = stones.get(i);
      if (item.number == stoneModel.number && item.color == stoneModel.color
          && item.row == stoneModel.row
          && item.isFakeJoker == stoneModel.isFakeJoker && item.isJoker == stoneModel.isJoker) {
        isStoneExist = true;
      }
    }

    if (!isStoneExist) {
      stones.add(stoneModel);
    }
  }

  /**
   * Walks the 24 rack slots and, whenever slot i equals the next sorted index, places the next
   * stone there. For example, indexes [0, 1, 3] put stones 0, 1 and 2 in slots 0, 1 and 3
   * (sections 9, 10 and 12). Each new view is appended on top of the stones layout.
   */
  public void addStonesToScreen(boolean isFirstHand) {

    ArrayList<Integer> sortedStoneIndexes;
    if (PreferencesUtils.getPreferredAutoSort(context)) {
      sortedStoneIndexes = getSortedStoneIndexes(false);
    } else {
      sortedStoneIndexes = getNotSortedStoneIndexes();
    }

    int index = 0;
    for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
      if (sortedStoneIndexes.size() > 0 && (i == sortedStoneIndexes.get(0))) {
        sortedStoneIndexes.remove(0);
        Section section = baseOkeyGame.getSections().get(i + Section.OWN_SECTION_START_ID);
        section.addStone(stones.get(index));
        final StoneView stoneView =
            new StoneView(context, baseOkeyGame, stones.get(index), index, section, null, turn,
                BaseStoneView.NOT_REVERSED, isFirstHand);

        baseOkeyGame.getStonesFL()
            .addView(stoneView, baseOkeyGame.getStonesFL().getChildCount());

        index++;
      }
    }

    // The tooltip is only shown while the tutorial flag is 0
    if (ProfileInfoSharedPreferences.getShowTutorial(context) != 0) {
      return;
    }

    // After a 2000 ms delay the game is cast to OkeyGame, so this path needs baseOkeyGame to be an
    // OkeyGame instance.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
          ((OkeyGame) baseOkeyGame).showOkeyToolTip();
      }
    }, 2000);
  }

  /**
   * Needs setIndicatorStone to be called first; it returns true if any held stone is a twin of the
   * indicator.
   */
  public boolean hasIndicator() {
    for (int i = 0; i < stones.size(); i++) {
      if (CompareUtils.isTwinStone(stones.get(i), indicatorStone)) {
        return true;
      }
    }
    return false;
  }

  /**
   * AI discard: it chooses a stone, checks whether the remaining hand finishes the game, and picks
   * the target pile accordingly.
   */
  public void preDropStone() {

    int selectedIndex = getSuitableDropStoneForCompetitors();
    OkeyApplication.infoLog("TAŞ ATMA", "index=" + selectedIndex);

    if (stones.size() > selectedIndex && selectedIndex >= 0) {
      final StoneModel stoneModel = stones.get(selectedIndex);
      Section targetSection =
          baseOkeyGame.getSections().get(playerDropSecitionIndex);

      // The stone leaves the hand and the seat's section before the grouping check, so
      // checkAllStonesGrouped sees the hand after the discard.
      removeStone(stoneModel);
      playerSection.removeStone(stoneModel);

      int finishType = -1;

      boolean isFinish = GroupStonesAI.checkAllStonesGrouped(stones);

      if (isFinish) {
        // A finishing stone goes onto the reversed pile instead of the drop pile.
        targetSection = baseOkeyGame.getSections().get(Section.REVERSE_SECTION_ID);
        finishType = GroupStonesAI.getFinishType(turn, getStones(), stoneModel);
        // A standard or double-standard finish is held back early in the game. The threshold is 15
        // drops when a joker is held and 10 otherwise. For example, with a joker and 12 drops the
        // stone is discarded normally and no finish is reported.
        if ((finishType == BaseOkeyGame.STANDART_FINISH_TYPE || finishType == BaseOkeyGame.CIFT_STANDARD_FINISH_TYPE)
            && (hasJoker() ? (baseOkeyGame.getDropStoneCount() < 15) : (baseOkeyGame
            .getDropStoneCount() < 10))) {
          isFinish = false;
          targetSection = baseOkeyGame.getSections().get(playerDropSecitionIndex);
        }
      }

      baseOkeyGame.postDropStone(stoneModel, targetSection, playerSection,
          playerDropSecitionIndex, turn, isFinish, finishType);
    } else {
      OkeyApplication.infoLog("TAŞ ATMA", "bi yerde hata var olmaması gereken durum, index yanlıs");
    }
  }

  /**
   * AI draw: it picks a pile, moves the chosen stone's view into the seat's section, takes the
   * stone off that pile and adds it to the hand.
   */
  public void preTakeStone(boolean isFinishable) {

    int selectedSection = getSuitableTakeStoneForCompetitors(isFinishable);

    Section opponentSection = null;
    switch (selectedSection) {
      case DROPPED_SECTION_SELECTED:
        opponentSection = baseOkeyGame.getSections().get(playerTakeSecitionIndex);
        break;
      case REVERSED_SECTION_SELECTED:
        opponentSection =
            baseOkeyGame.getSections().get(Section.REVERSE_SECTION_ID);
        break;
      default:
        break;
    }

    // This local list shadows the hand field and refers to the source pile's stones.
    ArrayList<StoneModel> stones = opponentSection.getStones();
    if (stones == null || stones.size() == 0){
      OkeyApplication.infoLog("TAŞ ALMA", "bi yerde hata var olmaması gerekn durum stonemodel  null");
      return;
    }

    StoneModel stone = null;
    // The reversed pile is drawn from index 0, while discard piles give their last (top) stone.
    if (opponentSection.getType() == Section.REVERSE_SECTION_TYPE) {
      stone = stones.get(0);
    } else {
      stone = stones.get(stones.size() - 1);
    }
    StoneView stoneView = (StoneView) baseOkeyGame.getStoneView(stone);

    if (stoneView == null) {
      OkeyApplication.infoLog("TAŞ ALMA", "bi yerde hata var olmaması gereken durum, stoneview null");
      return;
    }

    stoneView.setTurn(turn);
    stoneView.setStoneType(BaseStoneView.NOT_REVERSED);

    baseOkeyGame.setStoneForNewSection(playerSection, opponentSection, stoneView);

    // Removal from the source pile happens after setStoneForNewSection has moved the view.
    if (opponentSection.getType() == Section.REVERSE_SECTION_TYPE) {
      baseOkeyGame.getSections().get(Section.REVERSE_SECTION_ID).removeStone(stone);
    } else {
      baseOkeyGame.getSections().get(playerTakeSecitionIndex).removeStone(stone);
    }

    addStone(stone);

    baseOkeyGame.postTakeStone(stoneView, playerSection, turn);
  }

  public void setStones(ArrayList<StoneModel> stones) {
    // The field gets a new list, so later changes to the argument do not reach the hand.
    this.stones = new ArrayList<>();
    this.stones.addAll(stones);
  }

  /**
   * Turn 0's stones stay on the rack. For turns 1 to 3, the competitor section is given the hand
   * list itself, because Section.setStones stores the reference. setStones or removeStones here
   * later swap in a new list that the section no longer shares.
   */
  public void setStonesToSectionForCompetitors() {
    Section playerSection;
    Log.d("OYUN BASLANGIC", "tas sayısı: " + stones.size() + " turn: " + turn);
    switch (turn) {
      case 0:
        return;
      case 1:
        playerSection = baseOkeyGame.getSections().get(Section.FIRST_COMPETITOR_SECTION_ID);
        playerSection.setStones(stones);
        break;
      case 2:
        playerSection = baseOkeyGame.getSections().get(Section.SECOND_COMPETITOR_SECTION_ID);
        playerSection.setStones(stones);
        break;
      case 3:
        playerSection = baseOkeyGame.getSections().get(Section.THIRD_COMPETITOR_SECTION_ID);
        playerSection.setStones(stones);
        break;
    }
  }

  /**
   * Re-sorts stones already on screen: each view is moved to its new slot section. A missing view
   * does not advance index, so the next slot receives that same stone.
   */
  public void sortStones() {
    ArrayList<Integer> sortedStoneIndexes = getSortedStoneIndexes(false);

    int index = 0;
    for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
      if (sortedStoneIndexes.size() > 0 && (i == sortedStoneIndexes.get(0))) {
        sortedStoneIndexes.remove(0);
        Section section = baseOkeyGame.getSections().get(i + Section.OWN_SECTION_START_ID);
        if (stones.size() > index) {
          StoneModel stoneModel = stones.get(index);

          StoneView stoneView = (StoneView) baseOkeyGame.getStoneView(stoneModel);

          baseOkeyGame.changeViewIndex(stoneView);

          if (stoneView != null) {
            stoneView.dropStone(section, stoneView.getSection());
            index++;
          } else {
            OkeyApplication.infoLog("TAŞ DIZME", "bi yerde hata var olmaması gereken durum, stoneview null");
          }
        }
      }
    }
  }

  /**
   * Same slot walk as sortStones, but with twin (pair) grouping.
   */
  public void sortTwinStones() {
    ArrayList<Integer> sortedStoneIndexes = getSortedStoneIndexes(true);

    Log.d("GETSTONE METHOD CALL", "7");
    int index = 0;

    for (int i = 0; i < Section.OWN_SECTION_COUNT; i++) {
      if (sortedStoneIndexes.size() > 0 && (i == sortedStoneIndexes.get(0))) {
        sortedStoneIndexes.remove(0);
        Section section = baseOkeyGame.getSections().get(i + Section.OWN_SECTION_START_ID);
        if (stones.size() > index) {
          StoneModel stoneModel = stones.get(index);

          StoneView stoneView = (StoneView) baseOkeyGame.getStoneView(stoneModel);

          baseOkeyGame.changeViewIndex(stoneView);

          if (stoneView != null) {
            stoneView.dropStone(section, stoneView.getSection());
            index++;
          } else {
            OkeyApplication.infoLog("TAŞ DIZME", "bi yerde hata var olmaması gereken durum, stoneview null");
          }
        }
      }
    }
  }

  /**
   * Applies a drop made on screen. The view's turn is set to -1, the stone is added to this seat's
   * drop section and removed from the hand, and the finish type is computed from the whole board
   * when isFinish is set.
   */
  public void preDropStone(StoneView stoneView, boolean isFinish) {
    isStonesChanged = true;

    stoneView.setTurn(-1);

    baseOkeyGame.getSections().get(playerDropSecitionIndex).addStone(stoneView.getStoneModel());
    removeStone(stoneView.getStoneModel());

    int finishType = -1;
    if (isFinish) {
      finishType = GroupStonesAI
          .getFinishType(baseOkeyGame.getSections(), stoneView.getStoneModel());
    }

    baseOkeyGame.postDropStone(stoneView.getStoneModel(), null, null, -1, turn, isFinish, finishType);
  }

  /**
   * Applies a draw made on screen from either the reversed pile or the enabled drop pile.
   */
  public void preTakeStone(StoneView stoneView, Section section) {
    isStonesChanged = true;

    stoneView.setTurn(turn);

    if (section.getType() == Section.REVERSE_SECTION_TYPE) {
      baseOkeyGame.getSections().get(Section.REVERSE_SECTION_ID)
          .removeStone(stoneView.getStoneModel());
    } else {
      baseOkeyGame.getSections().get(Section.DROPPED_ENABLE_SECTION_ID).removeStone(stoneView.getStoneModel());
    }

    addStone(stoneView.getStoneModel());

    baseOkeyGame.postTakeStone(stoneView, null, turn);
  }

  public StoneModel getLastTookStone() {
    return lastTookStone;
  }

  public ArrayList<StoneModel> getStones() {
    return stones;
  }

  public int getTurn() {
    return turn;
  }

  public boolean isStonesChanged() {
    return isStonesChanged;
  }

  /**
   * Replaces the list rather than clearing it, so a section still sharing the old list keeps its
   * stones.
   */
  public void removeStones() {
    this.stones = new ArrayList<>();
  }

  public void setIndicatorStone(StoneModel indicatorStone) {
    this.indicatorStone = indicatorStone;
  }

  public void setLastTookStone(StoneModel lastTookStone) {
    this.lastTookStone = lastTookStone;
  }

  public void setStonesChanged(boolean stonesChanged) {
    isStonesChanged = stonesChanged;
  }

  public void setTurn(int turn) {
    this.turn = turn;
  }
}
