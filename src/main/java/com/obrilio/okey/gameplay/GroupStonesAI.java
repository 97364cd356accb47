/*
 * Works out how an Okey hand of stones splits into groups, and uses that split to judge finished
 * racks, choose a discard and decide whether to take a dropped stone. getGroups is the hub. It
 * runs generateBestGroups several times, each run over the stones that earlier runs left out: with
 * limit 3, and outside compare mode also with limit 2. generateBestGroups merges candidates from
 * ColorGroupGenerator and NumberGroupGenerator and keeps the non-overlapping set that covers the
 * most stones. The search writes has and isGrouped flags on shared Group objects, and
 * StoneValueGenerator writes stone values that the discard and take logic then reads. The Section
 * overloads instead walk 24 board slots stored at indexes 9 to 32, which form two rows split after
 * slot 11.
 */
package com.obrilio.okey.gameplay;

import android.util.Log;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.Player;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * All members are static and the class keeps no fields, so each call works on the lists, Group
 * objects and stone values it is handed.
 */
public class GroupStonesAI {

    /**
     * Returns true when getGroups in compare mode covers exactly 14 stones. Compare mode returns
     * either complete groups or twin pairs and never a leftover group, so stones left outside the
     * groups do not count toward the 14.
     */
    public static boolean checkAllStonesGrouped(ArrayList<StoneModel>mStones) {

        ArrayList<Group> colorGroups = getGroups(mStones, true, false);

        if (colorGroups == null) {

            return false;

        }

        ArrayList<StoneModel> groupStones = GroupUtils.getGroupStones(colorGroups);

        return groupStones != null && groupStones.size() == 14;
    }

    /**
     * Builds one Group per starting rotation of the sorted candidate list, each holding the stones
     * of the non-overlapping candidates that rotation keeps. Unlike generateBestGroups, it returns
     * the result of every rotation instead of choosing one. limit is passed unchanged to both
     * generators.
     */
    private static ArrayList<Group> generateAllGroups(ArrayList<StoneModel> mStones, int limit) {

        ArrayList<Group> colorGroups = ColorGroupGenerator.getColorGroups(mStones, limit);
        ArrayList<Group> numberGroups = NumberGroupGenerator.getNumberGroups(mStones, limit);

        ArrayList<Group> groups = new ArrayList<>();

        ArrayList<Group> allGroups = new ArrayList<>();

        if (colorGroups != null && colorGroups.size() > 0)

            allGroups.addAll(colorGroups);

        if (numberGroups != null && numberGroups.size() > 0)

            allGroups.addAll(numberGroups);

        // If the size sort throws, the stack trace is printed and the same sort is tried once
        // more. A second failure is also only printed, and the search goes on with the list in
        // whatever order the failed sort left it.
        try {

            Collections.sort(allGroups, new SortUtils.SortSizeComparator());

        } catch (Exception ex) {

            ex.printStackTrace();

            try {

                Collections.sort(allGroups, new SortUtils.SortSizeComparator());

            } catch (Exception ex2) {

                ex2.printStackTrace();

            }

        }

        colorGroups.clear();
        numberGroups.clear();

        // Try every rotation of the sorted candidates and keep the non-overlapping groups of each
        for (int s = 0; s < allGroups.size(); s++) {

            ArrayList<Group> localGroups = new ArrayList<>();

            ArrayList<Group> savedGroups = new ArrayList<>();

            // The has flag lives on Group objects that every pass shares, so it is cleared before
            // each rotation. Otherwise, overlaps found under an earlier order would still exclude
            // groups now.
            for (int i = 0; i < allGroups.size(); i++) {

                allGroups.get(i).has = false;

            }

            localGroups.addAll(allGroups);

            // Greedy pass in list order: each group not yet flagged is kept and marked isGrouped,
            // and every later group that shares a stone with it is flagged has. Example: in
            // candidates A, B, C, B shares a stone with A and C shares one only with B. A flags B,
            // B is then skipped, C stays unflagged, so A and C are kept. The last group never
            // leads a pass, but it is kept below if unflagged.
            for (int t = 0; t < localGroups.size() - 1; t++) {

                if (!localGroups.get(t).has) {

                    localGroups.get(t).isGrouped = true;

                    for (int i = t + 1; i < localGroups.size(); i++) {

                        if (!localGroups.get(t).has) {

                            Group group1 = localGroups.get(t);

                            Group group2 = localGroups.get(i);

                            boolean has = false;

                            // Two groups overlap when any pair of their stones passes
                            // CompareUtils.isSameStone. The scan does not stop at the first match.
                            for (int k = 0; k < group1.stones.size(); k++) {

                                for (int j = 0; j < group2.stones.size(); j++) {

                                    if (CompareUtils.isSameStone(group1.stones.get(k), group2.stones.get(j))) {

                                        has = true;

                                    }

                                }

                            }

                            if (has) {

                                localGroups.get(i).has = true;

                            }

                        }

                    }

                }

            }

            // The unflagged groups form this rotation's arrangement.
            for (int i = 0; i < localGroups.size(); i++) {

                if (!localGroups.get(i).has) {

                    savedGroups.add(localGroups.get(i));

                }

            }

            // Rotating by size - 1 moves the first candidate to the end, so [A, B, C] becomes [B,
            // C, A] and the next pass starts its greedy choice from B. After size passes, every
            // candidate has led once.
            Collections.rotate(allGroups, allGroups.size() - 1);

            Group group = new Group();

            group.stones = GroupUtils.getGroupStones(savedGroups);

            groups.add(group);

        }

        return groups;

    }

    /**
     * Runs the same rotation search as generateAllGroups but keeps only the best arrangement.
     * Returns an empty list when neither generator yields a candidate, because the loop then never
     * runs.
     */
    private static ArrayList<Group> generateBestGroups(ArrayList<StoneModel> mStones, int limit) {

        ArrayList<Group> colorGroups = ColorGroupGenerator.getColorGroups(mStones, limit);
        ArrayList<Group> numberGroups = NumberGroupGenerator.getNumberGroups(mStones, limit);

        ArrayList<Group> allGroups = new ArrayList<>();

        ArrayList<Group> bestGroups = new ArrayList<>();

        if (colorGroups != null && colorGroups.size() > 0)

            allGroups.addAll(colorGroups);

        if (numberGroups != null && numberGroups.size() > 0)

            allGroups.addAll(numberGroups);

        try {

            Collections.sort(allGroups, new SortUtils.SortSizeComparator());

        } catch (Exception ex) {

            ex.printStackTrace();

            try {

                Collections.sort(allGroups, new SortUtils.SortSizeComparator());

            } catch (Exception ex2) {

                ex2.printStackTrace();

            }

        }

        if (colorGroups != null) {

            colorGroups.clear();

        }

        if (numberGroups != null) {

            numberGroups.clear();

        }

        // Try every rotation of the sorted candidates and keep the one covering the most stones
        for (int s = 0; s < allGroups.size(); s++) {

            ArrayList<Group> localGroups = new ArrayList<>();

            ArrayList<Group> savedGroups = new ArrayList<>();

            for (int i = 0; i < allGroups.size(); i++) {

                allGroups.get(i).has = false;

            }

            localGroups.addAll(allGroups);

            for (int t = 0; t < localGroups.size() - 1; t++) {

                if (!localGroups.get(t).has) {

                    localGroups.get(t).isGrouped = true;

                    for (int i = t + 1; i < localGroups.size(); i++) {

                        if (!localGroups.get(t).has) {

                            Group group1 = localGroups.get(t);

                            Group group2 = localGroups.get(i);

                            boolean has = false;

                            for (int k = 0; k < group1.stones.size(); k++) {

                                for (int j = 0; j < group2.stones.size(); j++) {

                                    if (CompareUtils.isSameStone(group1.stones.get(k), group2.stones.get(j))) {

                                        has = true;

                                    }

                                }

                            }

                            if (has) {

                                localGroups.get(i).has = true;

                            }

                        }

                    }

                }

            }

            for (int i = 0; i < localGroups.size(); i++) {

                if (!localGroups.get(i).has) {

                    savedGroups.add(localGroups.get(i));

                }

            }

            Collections.rotate(allGroups, allGroups.size() - 1);

            ArrayList<StoneModel> tempStones = GroupUtils.getGroupStones(savedGroups);

            ArrayList<StoneModel> tempStones2 = GroupUtils.getGroupStones(bestGroups);

            // Arrangements are compared by the total number of stones their groups hold.
            // bestGroups starts empty, so the first rotation that keeps any stone wins. A later
            // rotation replaces it only with strictly more stones, or with an equal count and more
            // isColorGrouped groups. Example: 9 stones with 2 color groups against 9 stones with 2
            // color groups keeps the earlier arrangement.
            if (tempStones.size() > tempStones2.size()) {

                bestGroups.clear();
                bestGroups.addAll(savedGroups);
                savedGroups.clear();
                tempStones.clear();
                tempStones2.clear();

            } else if (tempStones.size() == tempStones2.size()) {

                // On a tie, prefer the arrangement with more color groups
                int savedColorGroupCount = 0;
                int bestColorGroupCount = 0;

                for (int i = 0; i < savedGroups.size(); i++) {

                    if (savedGroups.get(i).isColorGrouped)
                        savedColorGroupCount++;
                }

                for (int i = 0; i < bestGroups.size(); i++) {

                    if (bestGroups.get(i).isColorGrouped)
                        bestColorGroupCount++;
                }

                if (savedColorGroupCount > bestColorGroupCount) {

                    bestGroups.clear();
                    bestGroups.addAll(savedGroups);
                    savedGroups.clear();
                    tempStones.clear();
                    tempStones2.clear();

                }

            }
        }

        return bestGroups;

    }

    /**
     * Maps each stone of the groups, in order, to a board position across two rows of 12 (0 to 11
     * and 12 to 23), leaving one empty position after each group. Example with group sizes 3, 4
     * and 5: stones go to 0-2 and 4-7, and the five-stone group, which would end at 13, moves to
     * 12-16. A null list gives an empty result.
     */
    public static ArrayList<Integer> generateIndexes(ArrayList<Group> groups) {

        ArrayList<Integer> indexes = new ArrayList<>();

        if (groups != null) {

            int index = -1;
            for (int t = 0; t < groups.size(); t++) {

                ArrayList<StoneModel> mStones = groups.get(t).stones;

                // index is the slot before the next stone, so the group would end at index + size.
                // If that passes 11 while still in the first row, index jumps to 11 so the group
                // starts at 12. Groups longer than 12 are never moved.
                if (index <= 11 && index + mStones.size() > 11 && mStones.size() <= 12)
                    index = 11;

                for (int i = 0; i < mStones.size(); i++) {

                    index++;
                    indexes.add(index);

                }

                // No gap is added when a group ends exactly at 11, since the next group already
                // starts the second row at 12.
                if (index != 11)

                    index++;

            }

        }
        return indexes;
    }

    /**
     * Returns the position in clone, a copy of mClumsyStones, of the stone to discard, or -1 when
     * nothing is selected. Leftover stones are tried first, then stones of two-stone groups, then
     * groups of other sizes except three, and three-stone groups last. Each tier picks the lowest
     * value stone. In every tier, the stone currentPlayer last took is passed over when another
     * candidate exists.
     */
    public static int getBestChooseForDrop(Player currentPlayer, ArrayList<StoneModel> mClumsyStones, ArrayList<StoneModel> mFinishedStones) {

        Log.d("TAŞ ATMA ÖNCESİ ", "0");

        // If removing the first joker leaves a hand whose stones form 14 grouped stones, that
        // joker's index is returned at once, before any stone is valued.
        if (GroupUtils.hasJoker(mClumsyStones)) {

            ArrayList<StoneModel> clone = new ArrayList<>();
            clone.addAll(mClumsyStones);

            int jokerIndex = GroupUtils.findFirstJokerIndex(clone);

            if (jokerIndex != -1) {
                clone.remove(jokerIndex);
                if (GroupStonesAI.checkAllStonesGrouped(clone)) {

                    return jokerIndex;

                }

            }
        }

        ArrayList<StoneModel> clone = new ArrayList<>();
        clone.addAll(mClumsyStones);

        StoneModel lastTookStone = currentPlayer.getLastTookStone();

        // Values are reset, scored against the hand, then scored against mFinishedStones, all on
        // clone, before any lowest-value choice below.
        StoneValueGenerator.clearStonesValue(clone);
        StoneValueGenerator.setStonesValueForOwnStones(clone);
        StoneValueGenerator.setStonesValueForDroppedStones(clone, mFinishedStones);

        StoneModel selectedStone = null;

        // Non-compare grouping includes two-stone groups and ends with a leftover group. After
        // GroupUtils.generateGroups, getUnGroupedGroup pulls the leftover group out, so the later
        // tiers see only real groups.
        ArrayList<Group> colorGroups = getGroups(clone,false,false);

        colorGroups = GroupUtils.generateGroups(colorGroups);

        Group unGroupedGroup = GroupUtils.getUnGroupedGroup(colorGroups);

        colorGroups.remove(unGroupedGroup);

        if (unGroupedGroup != null && unGroupedGroup.stones != null && unGroupedGroup.stones.size() > 0) {

            StoneModel temp = StoneValueGenerator.getStoneWhichIsMinValue(unGroupedGroup.stones);
            // The stone just taken is not discarded if there is an alternative: it is removed from
            // the candidates and the next lowest is chosen. When it is the only candidate, it
            // stays selected and only a log line records it.
            if (lastTookStone != null && CompareUtils.isSameStone(temp, lastTookStone)) {
                if (unGroupedGroup.stones.size() > 1) {
                    unGroupedGroup.stones.remove(lastTookStone);
                    temp = StoneValueGenerator.getStoneWhichIsMinValue(unGroupedGroup.stones);
                    Log.d("TAŞ ATMA ÖNCESİ ", "alınan taş atılacaktı 1");
                }
                else {
                    Log.d("TAŞ ATMA ÖNCESİ ", "alınan taş atılacak 1");
                }
            }

            selectedStone = temp;

        } else {

            // Reached only when no stone is left over. Two-stone groups are the second tier.
            ArrayList<Group> twinGroups = GroupUtils.getGroupsBySize(colorGroups, 2);

            if (twinGroups.size() > 0) {

                ArrayList<StoneModel> twinStones = GroupUtils.getGroupStones(twinGroups);

                selectedStone = StoneValueGenerator.getStoneWhichIsMinValue(twinStones);

                colorGroups.removeAll(twinGroups);

                if (lastTookStone != null && CompareUtils.isSameStone(selectedStone, lastTookStone)) {
                    if (twinStones.size() > 1) {
                        twinStones.remove(lastTookStone);
                        selectedStone = StoneValueGenerator.getStoneWhichIsMinValue(twinStones);
                        Log.d("TAŞ ATMA ÖNCESİ ", "alınan taş atılacaktı 2");
                    }
                    else {
                        Log.d("TAŞ ATMA ÖNCESİ ", "alınan taş atılacak 2");
                    }
                }

            } else {

                ArrayList<Group> tripletGroups = GroupUtils.getGroupsBySize(colorGroups, 3);

                colorGroups.removeAll(tripletGroups);

                // twinGroups was empty to reach this branch and three-stone groups were just
                // removed, so the remaining groups have other sizes. The lowest value stone among
                // them is chosen.
                if (colorGroups.size() != 0) {

                    ArrayList<StoneModel> otherStones = GroupUtils.getGroupStones(colorGroups);
                    StoneModel temp = StoneValueGenerator.getStoneWhichIsMinValue(otherStones);
                    if (lastTookStone != null && CompareUtils.isSameStone(temp, lastTookStone)) {
                        if (otherStones.size() > 1) {
                            otherStones.remove(lastTookStone);
                            temp = StoneValueGenerator.getStoneWhichIsMinValue(otherStones);
                            Log.d("TAŞ ATMA ÖNCESİ ", "alınan taş atılacaktı 3");
                        }
                        else {
                            Log.d("TAŞ ATMA ÖNCESİ ", "alınan taş atılacak 3");
                        }
                    }

                    selectedStone = temp;

                } else {

                    // Last tier: only three-stone groups remain. The first triplet that contains a
                    // joker loses that joker from its stone list, and the lowest value stone of
                    // the other two is chosen, so the joker itself is not the discard.
                    boolean isDropped = false;

                    for (int i = 0; i < tripletGroups.size(); i++) {

                        Group group = tripletGroups.get(i);

                        for (int j = 0; j < group.stones.size(); j++) {

                            StoneModel cStone = group.stones.get(j);

                            if (cStone.isJoker) {

                                isDropped = true;

                                group.stones.remove(cStone);

                                selectedStone = StoneValueGenerator.getStoneWhichIsMinValue(group.stones);

                                if (lastTookStone != null && CompareUtils.isSameStone(selectedStone, lastTookStone)) {
                                    if (group.stones.size() > 1) {
                                        group.stones.remove(lastTookStone);
                                        selectedStone = StoneValueGenerator.getStoneWhichIsMinValue(group.stones);
                                        Log.d("TAŞ ATMA ÖNCESİ ", "alınan taş atılacaktı 4");
                                    }
                                    else {
                                        Log.d("TAŞ ATMA ÖNCESİ ", "alınan taş atılacak 4");
                                    }
                                }

                                break;
                            }

                        }

                        if (isDropped)
                            break;

                    }

                    // When no triplet holds a joker, the lowest value stone across all triplets is
                    // chosen.
                    if (!isDropped) {

                        ArrayList<StoneModel> moretripletStones = GroupUtils.getGroupStones(tripletGroups);

                        selectedStone = StoneValueGenerator.getStoneWhichIsMinValue(moretripletStones);

                        if (lastTookStone != null && CompareUtils.isSameStone(selectedStone, lastTookStone)) {
                            if (moretripletStones.size() > 1) {
                                moretripletStones.remove(lastTookStone);
                                selectedStone = StoneValueGenerator.getStoneWhichIsMinValue(moretripletStones);
                                Log.d("TAŞ ATMA ÖNCESİ ", "alınan taş atılacaktı 5");
                            }
                            else {
                                Log.d("TAŞ ATMA ÖNCESİ ", "alınan taş atılacak 5");
                            }
                        }

                    }
                }
            }
        }

        // indexOf matches with equals, and a null selection gives -1.
        return clone.indexOf(selectedStone);

    }

    // Finish types: 0 normal, 1 normal with joker, 2 single group, 3 color,
    // 4 twins, 5 twins with joker, 6 color with joker
    public static int getFinishType(ArrayList<Section> finishSections, StoneModel randomStone) {

        // Reads the finished rack from finishSections as 24 slots at indexes 9 to 32, so the list
        // needs at least 33 entries. A run of occupied slots forms one group and an empty slot
        // closes it. Slots whose stone isSameStone reports as randomStone are skipped without
        // closing the group.
        ArrayList<Group> groups = new ArrayList<>();

        Group group = new Group();
        group.stones = new ArrayList<>();

        for (int i = 0; i < 24; i++) {

            Section section = finishSections.get(9 + i);

            if (section.getStones().size() > 0) {

                // Position 11 may continue a run into the next position
                if (i == 11) {

                    // Slot 11 ends the first row. Its stone joins the current group, which then
                    // closes unless slot 12 continues a same-color run: number + 1, with 13
                    // followed by 1. Example: red 7 at 11 and red 8 at 12 stay together, while red
                    // 7 then blue 8 split. If slot 12 is empty, nothing closes here; the next
                    // empty slot closes the group.
                    StoneModel rfs = section.getStones().get(0);

                    if (!CompareUtils.isSameStone(rfs, randomStone))
                        group.stones.add(rfs);

                    int index2 = 9 + i + 1;

                    Section rfs2Section = finishSections.get(index2);

                    if (rfs2Section.getStones().size() > 0) {

                        StoneModel rfs2 = rfs2Section.getStones().get(0);

                        // A joker at slot 11 is judged by its neighbours at slots 10 and 12. They
                        // must share a color, and slot 12 must be two above slot 10 (5 then 7), or
                        // be 1 after a 12. If slot 10 is empty, the group is left open.
                        if (rfs.isJoker) {

                            int index = 9 + i - 1;

                            Section rfs1Section = finishSections.get(index);

                            if (rfs1Section.getStones().size() > 0) {

                                StoneModel rfs1 = rfs1Section.getStones().get(0);

                                if (rfs1.color != rfs2.color || !(rfs1.number + 2 == rfs2.number || (rfs1.number == 12 && rfs2.number == 1))) {

                                    if (group.stones != null && group.stones.size() > 0)
                                        groups.add(group);

                                    group = new Group();
                                    group.stones = new ArrayList<>();
                                }

                            }

                        } else {

                            if (rfs.color != rfs2.color || !(rfs.number + 1 == rfs2.number || (rfs.number == 13 && rfs2.number == 1))) {

                                if (group.stones != null && group.stones.size() > 0)
                                    groups.add(group);

                                group = new Group();
                                group.stones = new ArrayList<>();

                            }

                        }

                    }

                } else {

                    StoneModel rfs = section.getStones().get(0);

                    if (!CompareUtils.isSameStone(rfs, randomStone))
                        group.stones.add(rfs);

                }

            } else {

                if (group.stones != null && group.stones.size() > 0)
                    groups.add(group);

                group = new Group();
                group.stones = new ArrayList<>();

            }

        }

        // The group still open after slot 23 is added only while the closed groups hold fewer than
        // 14 stones.
        if (GroupUtils.getGroupStones(groups).size() < 14) {

            if (group.stones != null && group.stones.size() > 0)
                groups.add(group);

        }

        // A single group means the whole rack forms one group, which is type 2.
        if (groups.size() == 1) {

            return 2;

        } else if (groups.size() > 0 && groups.get(0) != null && groups.get(0).stones != null && groups.get(0).stones.size() > 0) {

            // the colour of the first stone that is not an okey
            int mColor = -1;

            // Color finish: every non-joker stone across all groups shares the first non-joker's
            // color. The break leaves only the inner loop, but once colorFinished is cleared it
            // stays false.
            boolean colorFinished = true;
            for (int i = 0; i < groups.size(); i++) {

                ArrayList<StoneModel> stones = groups.get(i).stones;

                for (int j = 0; j < stones.size(); j++) {

                    StoneModel temp = stones.get(j);

                    if (mColor == -1 && !temp.isJoker)
                        mColor = temp.color;

                    if (mColor != temp.color && !temp.isJoker) {

                        colorFinished = false;

                        break;

                    }
                }
            }

            if (colorFinished) {

                if (randomStone.isJoker)

                    return 6;

                else

                    return 3;

            } else {

                boolean isTwinFinished = false;

                // A twin finish needs exactly 7 groups, each accepted by
                // TwinGroupGenerator.isGroupByTwinStones. The result then depends only on whether
                // randomStone is a joker.
                if (groups.size() == 7) {

                    isTwinFinished = true;

                    for (int i = 0; i < groups.size(); i++) {

                        ArrayList<StoneModel> stones = groups.get(i).stones;

                        if (!TwinGroupGenerator.isGroupByTwinStones(stones))
                            isTwinFinished = false;

                    }
                }

                if (isTwinFinished) {

                    if (randomStone.isJoker)

                        return 5;

                    else

                        return 4;

                } else {

                    if (randomStone.isJoker) {

                        return 1;

                    } else

                        return 0;

                }

            }

        } else {

            // Groups are added only when non-empty, so this branch is reached with no groups at
            // all. It then runs the same twin and normal tests, which end in 1 or 0.
            boolean isTwinFinished = false;

            if (groups.size() == 7) {

                isTwinFinished = true;

                for (int i = 0; i < groups.size(); i++) {

                    ArrayList<StoneModel> stones = groups.get(i).stones;

                    if (!TwinGroupGenerator.isGroupByTwinStones(stones))
                        isTwinFinished = false;

                }
            }

            if (isTwinFinished) {

                if (randomStone.isJoker)

                    return 5;

                else

                    return 4;

            } else {

                if (randomStone.isJoker) {

                    return 1;

                } else

                    return 0;

            }

        }
    }

    /**
     * Classifies a finish from a plain stone list. Groups come from getGroups in compare mode, so
     * they are either complete groups or twin pairs, with no leftover group. Unlike the Section
     * overload, a color finish always gives 3 whatever randomStone is, and a twin finish accepts 7
     * or more groups.
     */
    public static int getFinishType(int questionIndex, ArrayList<StoneModel> mStones, StoneModel randomStone) {

        ArrayList<Group> groups = GroupStonesAI.getGroups(mStones, true, false);

        if (groups.size() == 1) {

            return 2;

        } else {

            // the colour of the first stone that is not an okey
            int mColor = -1;

            // An empty group list leaves colorFinished true and yields 3.
            boolean colorFinished = true;
            for (int i = 0; i < groups.size(); i++) {

                ArrayList<StoneModel> stones = groups.get(i).stones;

                for (int j = 0; j < stones.size(); j++) {

                    StoneModel temp = stones.get(j);

                    if (mColor == -1 && !temp.isJoker)
                        mColor = temp.color;

                    if (mColor != temp.color && !temp.isJoker) {

                        colorFinished = false;

                        break;

                    }
                }
            }

            if (colorFinished) {

                return 3;

            } else {

                boolean isTwinFinished = false;

                if (groups.size() >= 7) {

                    isTwinFinished = true;

                    for (int i = 0; i < groups.size(); i++) {

                        ArrayList<StoneModel> stones = groups.get(i).stones;

                        if (!TwinGroupGenerator.isGroupByTwinStones(stones))
                            isTwinFinished = false;

                    }
                }

                if (isTwinFinished) {

                    if (randomStone.isJoker)

                        return 5;

                    else

                        return 4;

                } else {

                    if (randomStone.isJoker) {

                        return 1;

                    } else

                        return 0;

                }

            }

        }

    }

    /**
     * Takes the first group not marked isGrouped, the leftover, and tries to attach its stones to
     * grouped two-stone groups. A leftover stone joins a pair when CompareUtils.isNearStone finds
     * it near one of the pair's stones and it is a twin of neither. The leftover group then goes
     * to the end of groups. groups and the pairs are changed in place and returned; without a
     * leftover, the list comes back as given.
     */
    public static ArrayList<Group> getSortedGroups(ArrayList<Group> groups) {

        Group unGroupedGroup = null;

        for (int i = 0; i < groups.size(); i++) {

            Group temp = groups.get(i);

            if (!temp.isGrouped) {

                groups.remove(temp);

                unGroupedGroup = temp;

                break;

            }

        }

        if (unGroupedGroup == null) {

            return groups;

        }

        ArrayList<StoneModel> stones = unGroupedGroup.stones;

        ArrayList<StoneModel> restStones = new ArrayList<>();

        restStones.addAll(stones);

        for (int i = 0; i < stones.size(); i++) {

            StoneModel temp = stones.get(i);

            boolean assigned = false;

            for (int j = 0; j < groups.size(); j++) {

                Group group2 = groups.get(j);

                if(!group2.isGrouped)
                    continue;

                // Only pairs take stones. A pair that gains one becomes three stones long, so each
                // pair takes at most one leftover stone.
                if (group2.stones.size() == 2) {

                    ArrayList<StoneModel> stones2 = group2.stones;

                    boolean twin = false;

                    for (int k = 0; k < stones2.size(); k++) {

                        if (CompareUtils.isTwinStone(temp, stones2.get(k))) {

                            twin = true;

                        }

                    }

                    if (!twin) {

                        for (int k = 0; k < stones2.size(); k++) {

                            if (CompareUtils.isNearStone(temp, stones2.get(k))) {

                                restStones.remove(temp);

                                // A stone near the pair's first stone goes in front of it, and one
                                // near the second is appended, so the pair's order is kept.
                                if (k == 0)

                                    group2.stones.add(0, temp);

                                else

                                    group2.stones.add(temp);

                                assigned = true;

                            }

                            if (assigned)
                                break;

                        }
                    }

                }

                if (assigned)
                    break;

            }

        }

        // The leftover group keeps only the stones that found no pair.
        unGroupedGroup.stones = restStones;

        groups.add(unGroupedGroup);

        return groups;

    }

    /**
     * Groups mStones for the other methods. Complete groups come from two limit-3 runs of
     * generateBestGroups, the second run over stones the first left out. In compare mode, either
     * those groups or the twin pairs are returned as they are. Otherwise, two limit-2 runs add
     * partial groups from the remaining stones, and the chosen list gets a final group of every
     * stone it does not use. A null list gives an empty one.
     */
    public static ArrayList<Group> getGroups(ArrayList<StoneModel> mStones, boolean compare, boolean addTwinGroup) {

        if (mStones == null)

            return new ArrayList<>();

        ArrayList<StoneModel> clone;

        clone = GroupUtils.setStonesUnGrouped(mStones);

        ArrayList<Group> twinGroups;

        twinGroups = new ArrayList<>();

        ArrayList<StoneModel> restClone;

        Group rest;

        ArrayList<StoneModel> twinGroupStones = new ArrayList<>();

        // Twin pairs are searched twice, the second time over stones the first search left
        // ungrouped. twinGroupStones holds their stones for the size tests below. Without
        // addTwinGroup, both lists stay empty.
        if (addTwinGroup) {

            twinGroups = TwinGroupGenerator.generateTwinGroups(clone);

            rest = GroupUtils.generateUnGroupedGroup(mStones, twinGroups);

            restClone = rest.stones;

            clone.clear();

            clone.addAll(restClone);

            ArrayList<Group> moreTwinGroups = TwinGroupGenerator.generateTwinGroups(GroupUtils.setStonesUnGrouped(clone));

            twinGroups.addAll(moreTwinGroups);

            twinGroupStones = GroupUtils.getGroupStones(twinGroups);

        }

        clone = GroupUtils.setStonesUnGrouped(mStones);

        ArrayList<Group> colorGroups = generateBestGroups(clone, 3);

        rest = GroupUtils.generateUnGroupedGroup(mStones, colorGroups);

        clone.clear();

        clone.addAll(rest.stones);

        clone = GroupUtils.setStonesUnGrouped(clone);

        ArrayList<Group> colorGroups4 = generateBestGroups(clone, 3);

        if (colorGroups4 != null) {

            colorGroups.addAll(colorGroups4);

            colorGroups4.clear();

        }

        GroupUtils.setGroupGrouped(colorGroups);

        Group uGroup = GroupUtils.generateUnGroupedGroup(mStones, colorGroups);

        if (compare) {

            // The groups win while fewer than 7 twin pairs exist and the groups hold more stones
            // than the pairs. Example: 6 pairs (12 stones) against groups of 3, 3 and 4 (10
            // stones) returns the pairs. With addTwinGroup false the pair side is empty, so the
            // groups win whenever they hold any stone.
            if (twinGroups.size() < 7 && twinGroupStones.size() < GroupUtils.getGroupStones(colorGroups).size()) {

                return colorGroups;

            }

            return twinGroups;

        }

        // Pairs are only considered when not comparing complete groups
        clone.clear();

        clone.addAll(uGroup.stones);

        clone = GroupUtils.setStonesUnGrouped(clone);

        ArrayList<Group> twinStones;

        // Two limit-2 runs add partial groups from the stones the complete groups left, each run
        // working on the leftover of everything chosen so far.
        twinStones = generateBestGroups(clone, 2);

        if (twinStones != null) {

            colorGroups.addAll(twinStones);

            twinStones.clear();

        }

        uGroup = GroupUtils.generateUnGroupedGroup(mStones, colorGroups);

        clone.clear();

        clone.addAll(uGroup.stones);

        clone = GroupUtils.setStonesUnGrouped(clone);

        ArrayList<Group> numberGroups = generateBestGroups(clone, 2);

        if (numberGroups != null) {

            colorGroups.addAll(numberGroups);

            numberGroups.clear();

        }

        GroupUtils.setGroupGrouped(colorGroups);

        // The same choice as in compare mode, now counting the partial groups too. The winning
        // list gets its leftover group appended as its last group.
        if (twinGroups.size() < 7 && GroupUtils.getGroupStones(colorGroups).size() > twinGroupStones.size()) {

            rest = GroupUtils.generateUnGroupedGroup(mStones, colorGroups);

            if (numberGroups != null)
                numberGroups.clear();

            colorGroups.add(rest);

            return colorGroups;

        } else {

            rest = GroupUtils.generateUnGroupedGroup(mStones, twinGroups);

            if (numberGroups != null)
                numberGroups.clear();

            twinGroups.add(rest);

            return twinGroups;

        }

    }

    /**
     * Finds twin pairs in two rounds, the second over stones the first round left ungrouped.
     * Unless withoutRest is set, it appends the leftover group computed after the first round.
     */
    public static ArrayList<Group> getTwinGroups(ArrayList<StoneModel> mStones, boolean withoutRest) {

        if (mStones == null)

            return new ArrayList<>();

        ArrayList<StoneModel> clone;

        clone = GroupUtils.setStonesUnGrouped(mStones);

        ArrayList<Group> twinGroups;

        ArrayList<StoneModel> restClone;

        Group rest;

        twinGroups = TwinGroupGenerator.generateTwinGroups(clone);

        rest = GroupUtils.generateUnGroupedGroup(mStones, twinGroups);

        restClone = rest.stones;

        clone.clear();

        clone.addAll(restClone);

        ArrayList<Group> moreTwinGroups = TwinGroupGenerator.generateTwinGroups(GroupUtils.setStonesUnGrouped(clone));

        twinGroups.addAll(moreTwinGroups);

        if (!withoutRest) {

            twinGroups.add(rest);

        }

        return twinGroups;

    }

    /**
     * Decides whether to take droppedStone. A joker is always taken. Otherwise the stone is tried
     * in two passes, and it is only worth taking if it ends up inside a group.
     */
    public static boolean shouldTakeDroppedStone(ArrayList<StoneModel> mStones, StoneModel droppedStone, boolean easy) {

        if (droppedStone.isJoker)
            return true;

        for (int k = 0; k < 2; k++) {

            boolean compare = k == 0;

            ArrayList<Group> ownGroups = GroupStonesAI.getGroups(mStones, compare, false);

            // Pass k = 0 uses compare mode. Pass k = 1 uses groups that include pairs, with the
            // leftover group stripped from both the before and after lists so only real groups are
            // counted.
            if (!compare) {

                ownGroups = GroupUtils.generateGroups(ownGroups);

                Group unGroupedGroup = GroupUtils.getUnGroupedGroup(ownGroups);

                ownGroups.remove(unGroupedGroup);

            }

            ArrayList<StoneModel> groupedOwnStones = GroupUtils.getGroupStones(ownGroups);

            // droppedStone is added to the caller's list for the test and removed at the end of
            // each pass. A return from inside the checks below leaves it in mStones.
            mStones.add(droppedStone);

            ArrayList<Group> newGroups = GroupStonesAI.getGroups(mStones, compare, false);

            if (!compare) {

                newGroups = GroupUtils.generateGroups(newGroups);

                Group unGroupedGroup2 = GroupUtils.getUnGroupedGroup(newGroups);

                newGroups.remove(unGroupedGroup2);

            }

            ArrayList<StoneModel> groupedNewStones = GroupUtils.getGroupStones(newGroups);

            // contains uses equals, so droppedStone must appear in the new groups as the same
            // object or an equal one.
            boolean left = groupedNewStones.contains(droppedStone);

            if (left) {

                // Compare pass: taking is worthwhile when the number of grouped stones grows and
                // fewer than 5 groups result. Without easy this returns true. With easy, a coin
                // flip returns false half the time and otherwise lets the pair pass run.
                if (compare && groupedNewStones.size() > groupedOwnStones.size() && newGroups.size() < 5) {

                    Log.d("TAKE CARD", " TAKEN GROUP INCREASE");

                    if (!easy)
                        return true;

                    if (new Random().nextInt(2) == 0) {

                        Log.d("TAKE CARD", "EASY NOT TAKEN GROUP INCREASE");

                        return false;

                    }

                } else if (!compare && groupedNewStones.size() > groupedOwnStones.size() && newGroups.size() < 5) {

                    // In the pair pass, the stone is refused when another stone in the hand is its
                    // twin by CompareUtils.isTwinStone.
                    for (int s = 0; s < mStones.size(); s++) {

                        if (!CompareUtils.isSameStone(mStones.get(s), droppedStone) && CompareUtils.isTwinStone(mStones.get(s), droppedStone)) {

                            return false;

                        }

                    }

                    // Values are recomputed over the whole hand including droppedStone,
                    // overwriting earlier values, and then averaged. Example: values summing to 60
                    // over 15 stones give an average of 4, so a dropped stone valued 6 is taken,
                    // because it beats both 5 and the average.
                    StoneValueGenerator.clearStonesValue(mStones);
                    StoneValueGenerator.setStonesValueForOwnStones(mStones);
                    float averageValue = 0;
                    for (int s = 0; s < mStones.size(); s++) {
                        averageValue = averageValue + mStones.get(s).value;
                    }
                    averageValue = averageValue / mStones.size();
                    Log.d("TAKE CARD VALUE ORT",""+averageValue);

                    for (int s = 0; s < mStones.size(); s++) {

                        if (CompareUtils.isSameStone(mStones.get(s), droppedStone) && mStones.get(s).value > 5 && mStones.get(s).value > averageValue) {

                            return true;

                        }

                    }

                }

            }

            // Reached only when no check returned, so each completed pass leaves mStones at its
            // original length.
            mStones.remove(droppedStone);

        }

        return false;

    }

    /**
     * Checks a finished rack laid out on finishSections. In a copy, every slot holding randomStone
     * is replaced by an empty Section, so that stone splits groups. The walk then builds groups as
     * getFinishType does. The rack passes when every group is accepted by isGroupBySameColor or
     * isGroupBySameNumber with argument 3, or when there are at least 7 groups and all are twin
     * pairs.
     */
    public static boolean checkAllStonesGrouped(ArrayList<Section> finishSections, StoneModel randomStone) {

        // The copy is shallow and only its list slots are replaced, so the caller's list and its
        // Sections are left untouched.
        ArrayList<Section> fixedFinishSections = new ArrayList<>(finishSections);

        for (int i = 0; i < 24; i++) {

            Section section = finishSections.get(9 + i);

            if (section.getStones().size() > 0 && CompareUtils.isSameStone(randomStone, section.getStones().get(0))) {

                fixedFinishSections.set(9 + i, new Section());

            }

        }

        finishSections = fixedFinishSections;

        ArrayList<Group> groups = new ArrayList<>();

        Group group = new Group();
        group.stones = new ArrayList<>();

        for (int i = 0; i < 24; i++) {

            Section section = finishSections.get(9 + i);

            if (section.getStones().size() > 0) {

                // Position 11 may continue a run into the next position
                if (i == 11) {

                    StoneModel rfs = section.getStones().get(0);

                    if (!CompareUtils.isSameStone(rfs, randomStone))
                        group.stones.add(rfs);

                    int index2 = 9 + i + 1;
                    int index3 = 9 + i - 1;

                    Section rfs2Section = finishSections.get(index2);

                    Section rfs3Section = finishSections.get(index3);

                    if (rfs2Section.getStones().size() > 0) {

                        StoneModel rfs2 = rfs2Section.getStones().get(0);

                        // A non-joker at slot 11 stays joined only if it continues a same-color
                        // run to slot 12 and, when slot 10 is filled, also from slot 10. Example:
                        // red 12, 13, 1 across slots 10 to 12 stays one group through the 13-to-1
                        // wrap.
                        if (!rfs.isJoker) {

                            if (rfs3Section.getStones().size() > 0) {

                                StoneModel rfs3 = rfs3Section.getStones().get(0);

                                if (rfs3.color != rfs.color || rfs.color != rfs2.color
                                        || !(rfs3.number + 1 == rfs.number || (rfs3.number == 13 && rfs.number == 1))
                                        || !(rfs.number + 1 == rfs2.number || (rfs.number == 13 && rfs2.number == 1))) {

                                    if (group.stones != null && group.stones.size() > 0)
                                        groups.add(group);

                                    group = new Group();
                                    group.stones = new ArrayList<>();

                                }

                            } else {

                                if (rfs.color != rfs2.color || !(rfs.number + 1 == rfs2.number || (rfs.number == 13 && rfs2.number == 1))) {

                                    if (group.stones != null && group.stones.size() > 0)
                                        groups.add(group);

                                    group = new Group();
                                    group.stones = new ArrayList<>();

                                }

                            }

                        } else if (rfs3Section.getStones().size() > 0) {

                            StoneModel rfs3 = rfs3Section.getStones().get(0);

                            // A joker at slot 11 with slot 10 filled stands for the missing
                            // number. Slots 10 and 12 must share a color, with slot 12 two above
                            // slot 10, and if slot 13 is filled it must follow slot 12 in that
                            // color. Example: blue 4, joker, blue 6, blue 7 stays one group. No
                            // wrap is accepted here. A joker with slot 10 empty never closes the
                            // group.
                            Section rfs4Section = finishSections.get(index2 + 1);

                            if (rfs4Section.getStones().size() > 0) {

                                StoneModel rfs4 = rfs4Section.getStones().get(0);

                                if (rfs3 != null) {

                                    if (rfs4.color != rfs3.color || rfs3.color != rfs2.color
                                            || rfs3.number + 2 != rfs2.number || rfs2.number + 1 != rfs4.number) {

                                        if (group.stones != null && group.stones.size() > 0)
                                            groups.add(group);

                                        group = new Group();
                                        group.stones = new ArrayList<>();

                                    }

                                }

                            } else if (rfs3 != null && (rfs3.color != rfs2.color || rfs3.number + 2 != rfs2.number)) {

                                if (group.stones != null && group.stones.size() > 0)
                                    groups.add(group);

                                group = new Group();
                                group.stones = new ArrayList<>();

                            }

                        }

                    }

                } else {

                    StoneModel rfs = section.getStones().get(0);

                    if (!CompareUtils.isSameStone(rfs, randomStone))
                        group.stones.add(rfs);

                }

            } else {

                if (group.stones != null && group.stones.size() > 0)
                    groups.add(group);

                group = new Group();
                group.stones = new ArrayList<>();

            }

        }

        // Unlike getFinishType, the last open group is always added.
        if (group.stones != null && group.stones.size() > 0)
            groups.add(group);

        boolean grouped = true;

        for (int i = 0; i < groups.size(); i++) {

            ArrayList<StoneModel> stones = groups.get(i).stones;

            // A group fails only if neither generator accepts it as given and the color check also
            // fails on the reversed order. The number check is not retried on the reversed order.
            if (!ColorGroupGenerator.isGroupBySameColor(stones, 3) && !NumberGroupGenerator.isGroupBySameNumber(stones, 3)) {

                ArrayList<StoneModel> stones2 = new ArrayList<>();
                stones2.addAll(stones);
                Collections.reverse(stones2);

                if (!ColorGroupGenerator.isGroupBySameColor(stones2, 3))
                    grouped = false;
            }
        }

        if (!grouped) {

            boolean grouped2 = true;

            // Fewer than 7 groups cannot be a twin finish, so a failed group check then means
            // false.
            if (groups.size() < 7)
                return false;

            for (int i = 0; i < groups.size(); i++) {

                ArrayList<StoneModel> stones = groups.get(i).stones;

                if (!TwinGroupGenerator.isGroupByTwinStones(stones))
                    grouped2 = false;

            }

            if (grouped2) {

                return true;

            } else {

                return false;

            }

        } else {

            return true;

        }

    }

}
