/*
 * Helper methods over stone lists and groups. They locate and collect jokers, mark groups valid
 * through the color and number checks, gather the stones of groups and compute the ones left over,
 * and run filtering and flag-setting passes. Several methods write isGrouped on the Group or
 * StoneModel objects they receive, so callers see those changes on their own objects.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

public class GroupUtils {

    /**
     * Returns the index of the first joker, skipping null entries, or -1 when there is none.
     */
    public static int findFirstJokerIndex(ArrayList<StoneModel> stones) {
        for (int i = 0; i < stones.size(); i++) {
            if (stones.get(i) != null && stones.get(i).isJoker)
                return i;
        }

        return -1;
    }

    /**
     * Updates each group's isGrouped in place, setting it true when the stones form a color or
     * number run of at least 2, and returns the same list.
     */
    public static ArrayList<Group> generateGroups(ArrayList<Group> groups) {
        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            group.isGrouped = false;

            if (ColorGroupGenerator.isGroupBySameColor(group.stones, 2)
                    || NumberGroupGenerator.isGroupBySameNumber(group.stones, 2)) {
                group.isGrouped = true;
            }

            groups.set(i, group);
        }

        return groups;
    }

    /**
     * Returns the stones that are in no group as a new ungrouped group. Collecting the grouped
     * stones also sets isGrouped to true on each of them. removeAll matches entries by
     * StoneModel.equals.
     */
    public static Group generateUnGroupedGroup(ArrayList<StoneModel> stones, ArrayList<Group> groups) {
        ArrayList<StoneModel> tempMainStones = new ArrayList<>();
        ArrayList<StoneModel> groupStones = getGroupStones(groups, true);
        tempMainStones.addAll(stones);
        tempMainStones.removeAll(groupStones);

        Group group = new Group();
        group.stones = new ArrayList<>();
        group.isGrouped = false;
        group.stones.addAll(tempMainStones);
        return group;
    }

    public static ArrayList<StoneModel> getGroupStones(ArrayList<Group> groups) {
        ArrayList<StoneModel> stones = new ArrayList<>();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                stones.addAll(groups.get(i).stones);
            }
        }
        return stones;
    }

    public static ArrayList<Group> getGroupsBySize(ArrayList<Group> groups, int size) {
        ArrayList<Group> returnGroups = new ArrayList<>();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).stones.size() == size)
                    returnGroups.add(groups.get(i));
            }
        }
        return returnGroups;
    }

    /**
     * When exactly two jokers are found and isSameStone says they match, only one is returned.
     * With three or more jokers, no duplicates are dropped.
     */
    public static ArrayList<StoneModel> getJokers(ArrayList<StoneModel> stones) {
        ArrayList<StoneModel> jokers = new ArrayList<>();
        for (int i = 0; i < stones.size(); i++) {
            if(stones.get(i).isJoker)
                jokers.add(stones.get(i));
        }

        if (jokers.size() == 2) {

            if(CompareUtils.isSameStone(jokers.get(0), jokers.get(1))) {
                jokers.remove(0);
            }
        }
        return jokers;
    }

    /**
     * Copies stones, then, for each stones2 entry that matches a stones entry by isSameStone,
     * calls remove with that stones2 object once per match. remove(Object) goes by equals and
     * drops only the first equal element.
     */
    public static ArrayList<StoneModel> getNewStonesWithoutSameStones(ArrayList<StoneModel> stones, ArrayList<StoneModel> stones2) {
        ArrayList<StoneModel> newStones = new ArrayList<>();
        newStones.addAll(stones);
        for (int i = 0; i < stones2.size(); i++) {
            for (int j = 0; j < stones.size(); j++) {
                if (CompareUtils.isSameStone(stones.get(j), stones2.get(i))) {
                    newStones.remove(stones2.get(i));
                }
            }
        }

        return newStones;
    }

    /**
     * For every pair of non-jokers that are twins, the later one is added, so [A row 0, A row 1]
     * gives [A row 1]. A stone with two earlier twins is added twice.
     */
    public static ArrayList<StoneModel> getSameStones(ArrayList<StoneModel> stones) {
        ArrayList<StoneModel> twinStones = new ArrayList<>();
        for (int i = 0; i < stones.size() - 1; i++) {
            for (int y = i + 1; y < stones.size(); y++) {
                if (!stones.get(i).isJoker && !stones.get(y).isJoker && CompareUtils.isTwinStone(stones.get(i), stones.get(y)))
                    twinStones.add(stones.get(y));

            }
        }

        return twinStones;
    }

    /**
     * Returns the first group not marked grouped, or a new Group when there is none or groups is
     * null.
     */
    public static Group getUnGroupedGroup(ArrayList<Group> groups) {
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (!groups.get(i).isGrouped)
                    return groups.get(i);
            }
        }

        return new Group();
    }

    public static boolean hasJoker(ArrayList<StoneModel> cells) {
        for (int i = 0; i < cells.size(); i++) {
            StoneModel stone = cells.get(i);
            if (stone != null && stone.isJoker)
                return true;
        }
        return false;
    }

    public static void setGroupGrouped(ArrayList<Group> groups) {
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).isGrouped = true;
        }
    }

    /**
     * Clears isGrouped on the passed stones themselves and returns a new list of the same objects.
     */
    public static ArrayList<StoneModel> setStonesUnGrouped(ArrayList<StoneModel> stones) {
        ArrayList<StoneModel> mStones = new ArrayList<>();
        for (int i = 0; i < stones.size(); i++) {
            StoneModel stone = stones.get(i);
            stone.isGrouped = false;

            mStones.add(stone);
        }

        return mStones;
    }

    /**
     * Gathers the stones of all groups into a new list and overwrites each stone's isGrouped with
     * the given value. A null groups list gives an empty list.
     */
    public static ArrayList<StoneModel> getGroupStones(ArrayList<Group> groups, boolean isGrouped) {
        ArrayList<StoneModel> tempStones = new ArrayList<>();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                ArrayList<StoneModel> stones = groups.get(i).stones;
                for (int j = 0; j < stones.size(); j++) {
                    StoneModel stone = stones.get(j);
                    stone.isGrouped = isGrouped;
                    tempStones.add(stone);
                }
            }
        }
        return tempStones;
    }
}
