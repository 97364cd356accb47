/*
 * Finds and checks runs of one color with consecutive numbers, where jokers may fill gaps and 13
 * may be followed by 1. getColorGroups splits each of four colors into up to two sorted candidate
 * lists, keeping twin stones from different rows apart. It hands these lists to
 * generateColorGroups, which cuts every contiguous window of at least minSize stones, plugs gaps
 * with jokers and adds joker-extended variants. isGroupBySameColor separately tests whether an
 * already-ordered list of stones is a valid color run. Generated groups share StoneModel objects
 * with the input; only the lists are new.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;
import java.util.Collections;

public class ColorGroupGenerator {

    /**
     * Windows are taken from the largest size downwards. A list of 5 with minSize 3 yields one
     * window of 5, two of 4 and three of 3. The lists in colorGroups, as built by getColorGroups,
     * hold non-joker stones of one color.
     */
    private static ArrayList<Group> generateColorGroups(ArrayList<StoneModel> selectedStones, ArrayList<Group> colorGroups, ArrayList<StoneModel> twinStones, int minSize) {
        ArrayList<Group> tempColorGroups = new ArrayList<>();
        if (colorGroups != null) {

            for (int m = 0; m < colorGroups.size(); m++) {

                Group groupX = colorGroups.get(m);

                for (int k = groupX.stones.size(); k > minSize - 1; k--) {
                    for (int ss = 0; ss < groupX.stones.size() - k + 1; ss++) {
                        ArrayList<StoneModel> generatedColorGroups = new ArrayList<>();
                        for (int s = ss; s < k + ss; s++) {
                            generatedColorGroups.add(groupX.stones.get(s));
                        }

                        // The joker supply is fetched again for every window, so each candidate
                        // may use all jokers independently of the others.
                        ArrayList<StoneModel> fakeJokers = GroupUtils.getJokers(selectedStones);

                        boolean isSuccess = true;
                        // The list grows while it is walked: an inserted joker lands at b + 1 and
                        // is checked next against the stones on both sides. For 3, 5 with one
                        // joker, 3 + 1 is not 5, so the joker is inserted. At the joker, 3 + 2
                        // equals 5, so the window 3, J, 5 succeeds. With no jokers left, the
                        // window is rejected.
                        for (int b = 0; b < generatedColorGroups.size() - 1; b++) {
                            if (!generatedColorGroups.get(b).isJoker) {

                                if (generatedColorGroups.get(b).number + 1 != generatedColorGroups.get(b + 1).number) {
                                    // A 13 followed by 1 is accepted as a wrap; this is the case
                                    // the appended 1 in getColorGroups makes possible.
                                    if (generatedColorGroups.get(b).number == 13 && generatedColorGroups.get(b + 1).number == 1) {

                                    } else if (fakeJokers.size() > 0) {
                                        generatedColorGroups.add(b + 1, fakeJokers.get(0));
                                        fakeJokers.remove(0);

                                    } else {
                                        isSuccess = false;
                                        break;
                                    }
                                }

                            } else {
                                if (generatedColorGroups.get(b - 1).number + 2 != generatedColorGroups.get(b + 1).number) {
                                    // Across a joker, 12 followed by 1 is the matching wrap.
                                    if (generatedColorGroups.get(b - 1).number == 12 && generatedColorGroups.get(b + 1).number == 1) {

                                    } else if (fakeJokers.size() > 0) {
                                        generatedColorGroups.add(b + 1, fakeJokers.get(0));
                                        fakeJokers.remove(0);
                                    } else {
                                        isSuccess = false;
                                        break;
                                    }
                                }
                            }
                        }

                        if (isSuccess) {
                            Group newGroup = new Group();
                            newGroup.stones = new ArrayList<>();
                            newGroup.stones.addAll(generatedColorGroups);
                            tempColorGroups.add(newGroup);

                            // Besides the plain group, variants are added. A spare joker is put in
                            // front when the run does not start at 1. Otherwise, a trailing joker
                            // is moved to the front.
                            if (generatedColorGroups.get(0).number != 1) {
                                if (fakeJokers.size() > 0) {
                                    ArrayList<StoneModel> tempGeneratedGroup = new ArrayList<>();
                                    tempGeneratedGroup.addAll(generatedColorGroups);
                                    newGroup = new Group();
                                    newGroup.stones = new ArrayList<>();
                                    tempGeneratedGroup.add(0, fakeJokers.get(0));
                                    newGroup.stones.addAll(tempGeneratedGroup);
                                    tempColorGroups.add(newGroup);

                                } else if (generatedColorGroups.get(generatedColorGroups.size() - 1).isJoker) {
                                    StoneModel lastStone = generatedColorGroups.get(generatedColorGroups.size() - 1);
                                    generatedColorGroups.remove(lastStone);
                                    newGroup = new Group();
                                    newGroup.stones = new ArrayList<>();
                                    generatedColorGroups.add(0, lastStone);
                                    newGroup.stones.addAll(generatedColorGroups);
                                    tempColorGroups.add(newGroup);
                                }
                            }

                            // A run that ends in neither 1 nor a joker also gets a variant with a
                            // spare joker appended. fakeJokers.get(0) is not removed above, so the
                            // front and back variants each use that same joker.
                            if (generatedColorGroups.get(generatedColorGroups.size() - 1).number != 1
                                    && generatedColorGroups.get(generatedColorGroups.size() - 1).isJoker == false) {

                                if (fakeJokers.size() > 0) {
                                    ArrayList<StoneModel> tempGeneratedGroup = new ArrayList<>();
                                    tempGeneratedGroup.addAll(generatedColorGroups);
                                    newGroup = new Group();
                                    newGroup.stones = new ArrayList<>();
                                    tempGeneratedGroup.add(fakeJokers.get(0));

                                    newGroup.stones.addAll(tempGeneratedGroup);
                                    tempColorGroups.add(newGroup);
                                }
                            }
                        }
                    }
                }
            }
        }


        // Every generated group is flagged as a color group and kept. A group holding a stone that
        // matches a twinStones entry by number and color also gets extra copies, in which that
        // stone's row is toggled between 0 and 1. Each copy is a new list of the same StoneModel
        // objects, so the toggle changes the stone itself.
        ArrayList<Group> resultGroups = new ArrayList<>();
        for (int i = 0; i < tempColorGroups.size(); i++) {
            ArrayList<StoneModel> bufstones = tempColorGroups.get(i).stones;
            tempColorGroups.get(i).isColorGrouped = true;
            tempColorGroups.get(i).isNumberGrouped = false;
            resultGroups.add(tempColorGroups.get(i));

            boolean isContinue = false;
            int continuePos = 0;
            for (int y = 0; y < bufstones.size(); y++) {
                StoneModel stone = bufstones.get(y);
                if (!stone.isJoker) {
                    for (int u = 0; u < twinStones.size(); u++) {
                        StoneModel twinStone = twinStones.get(u);
                        if (twinStone.number == stone.number
                                && twinStone.color == stone.color) {
                            isContinue = true;
                            continuePos = y;
                        }
                    }
                }

                if (isContinue) {
                    Group rowFlippedGroup = new Group();
                    rowFlippedGroup.stones = new ArrayList<>();
                    rowFlippedGroup.stones.addAll(bufstones);

                    if (rowFlippedGroup.stones.get(continuePos).row == 0) {
                        rowFlippedGroup.stones.get(continuePos).row = 1;

                    } else {
                        rowFlippedGroup.stones.get(continuePos).row = 0;
                    }

                    rowFlippedGroup.isColorGrouped = true;
                    rowFlippedGroup.isNumberGrouped = false;

                    resultGroups.add(rowFlippedGroup);
                }
            }
        }

        return resultGroups;
    }

    /**
     * Returns candidate color groups of at least minSize stones from selectedStones, which may
     * include jokers; jokers are kept out of the lists and only used to fill gaps.
     */
    public static ArrayList<Group> getColorGroups(ArrayList<StoneModel> selectedStones, int minSize) {
        ArrayList<Group> colorGroups = new ArrayList<>();
        ArrayList<StoneModel> twinStones = new ArrayList<>();

        // Only stones with color values 0 to 3 are considered.
        for (int k = 0; k < 4; k++) { // 4 renk

            boolean hastwin_a_q = false;
            Group tempGroup_a = new Group();
            tempGroup_a.stones = new ArrayList<>();

            Group tempGroup_q = new Group();
            tempGroup_q.stones = new ArrayList<>();

            for (int i = 0; i < selectedStones.size(); i++) {
                StoneModel stone = selectedStones.get(i);
                if (!stone.isJoker) {
                    if (stone.color == k) {

                        // A stone with a twin elsewhere in selectedStones goes only to the list
                        // for its row: row 0 to list a, other rows to list q. A stone without a
                        // twin goes to both lists. This way twins in rows 0 and 1 land in
                        // different lists, while both lists can still use the unique stones.
                        boolean hastwin = false;
                        for (int j = 0; j < selectedStones.size(); j++) {
                            if (!CompareUtils.isSameStone(stone, selectedStones.get(j)) && CompareUtils.isTwinStone(stone, selectedStones.get(j))) {
                                hastwin = true;
                                hastwin_a_q = true;
                                break;
                            }
                        }

                        if (hastwin) {
                            if (stone.row == 0) {
                                tempGroup_a.stones.add(stone);
                            } else {
                                tempGroup_q.stones.add(stone);
                            }
                        } else {
                            tempGroup_a.stones.add(stone);
                            tempGroup_q.stones.add(stone);
                        }
                    }
                }
            }

            try {
                Collections.sort(tempGroup_a.stones, new SortUtils.SortSmallToBigNumberForStoneModelComparator());
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    Collections.sort(tempGroup_a.stones, new SortUtils.SortSmallToBigNumberForStoneModelComparator());
                } catch (Exception f) {
                    f.printStackTrace();
                }
            }
            // Only lists of minSize to 12 stones qualify. When the first stone after sorting is a
            // 1, the same object is also appended at the end, so that windows like 12, 13, 1 can
            // be formed.
            if (tempGroup_a.stones.size() < 13 && tempGroup_a.stones.size() > minSize - 1) {
                if (tempGroup_a.stones.get(0).number == 1) // FOR 12-13-1, last of stone is single 1
                {
                    StoneModel lastStone = tempGroup_a.stones.get(0);
                    tempGroup_a.stones.add(lastStone);
                }
            }

            colorGroups.add(tempGroup_a);

            // List q is added only when this color has a twin, because otherwise it would hold the
            // same stones as list a.
            if (hastwin_a_q) {
                try {
                    Collections.sort(tempGroup_q.stones, new SortUtils.SortSmallToBigNumberForStoneModelComparator());
                } catch (Exception e) {
                    e.printStackTrace();

                    try {
                        Collections.sort(tempGroup_q.stones, new SortUtils.SortSmallToBigNumberForStoneModelComparator());
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }
                if (tempGroup_q.stones.size() < 13  && tempGroup_q.stones.size() > minSize - 1) {

                    if (tempGroup_q.stones.get(0).number == 1) // FOR 12-13-1, last of stone is single 1
                    {
                        StoneModel lastStone = tempGroup_q.stones.get(0);
                        tempGroup_q.stones.add(lastStone);
                    }
                }

                colorGroups.add(tempGroup_q);
            }
        }

        return generateColorGroups(selectedStones, colorGroups, twinStones, minSize);
    }

    /**
     * Checks an already-ordered list as a color run. It returns false for fewer than minSize
     * stones, a non-joker of another color, a numbering gap the jokers cannot cover, a repeated
     * stone, or a stone in an impossible position.
     */
    public static boolean isGroupBySameColor(ArrayList<StoneModel> cells, int minSize) {
        if(cells.size() < minSize)
            return false;

        ArrayList<StoneModel> generatedColorGroups = new ArrayList<>();

        boolean isSuccess = true;
        int groupColor = 0;

        // The run color comes from the first non-joker; jokers of any color are accepted by the
        // check below.
        for (int i = 0; i < cells.size(); i++) {
            if (!cells.get(i).isJoker) {
                groupColor = cells.get(i).color;
                break;
            }
        }

        for (int i = 0; i < cells.size(); i++) {
            StoneModel cell = cells.get(i);
            if (groupColor != cell.color) {
                if (cell.isJoker == false) {
                    return false;
                }
            }
        }


        generatedColorGroups.addAll(cells);

        for (int b = 0; b < generatedColorGroups.size() - 1; b++) {

            if (!generatedColorGroups.get(b).isJoker) {
                if (!generatedColorGroups.get(b + 1).isJoker) {
                    // Two adjacent non-jokers must differ by one, except 13 followed by 1 when the
                    // 1 is last. For example, 12, 13, 1 passes but 13, 1, 2 fails.
                    if (generatedColorGroups.get(b).number + 1 != generatedColorGroups.get(b + 1).number) {
                        if (generatedColorGroups.get(b).number == 13 && generatedColorGroups.get(b + 1).number == 1
                                && generatedColorGroups.size() - 1 == b + 1) {}

                        else {
                            isSuccess = false;
                            break;
                        }
                    }
                }


                else {
                    // A joker at b + 1 fails when the stone at b - 1 is 13, as in 13, 1, J.
                    if (b + 1 > 1) {
                        if (generatedColorGroups.get(b + 1 - 2).number == 13) {
                            isSuccess = false;
                            break;
                        }
                    }

                    // Two jokers in a row must bridge exactly: the stone after them equals the
                    // stone before plus 3, as in 4, J, J, 7. A 1 after the two jokers passes only
                    // when the stone before them is 11.
                    if (b + 2 < generatedColorGroups.size()) {
                        if (generatedColorGroups.get(b + 2).isJoker) {

                            if (b + 3 < generatedColorGroups.size()) {
                                if (generatedColorGroups.get(b + 3).number == 1) {
                                    if (generatedColorGroups.get(b).number + 2 != 13) {
                                        isSuccess = false;
                                        break;
                                    }
                                }

                                else if (generatedColorGroups.get(b).number + 3 != generatedColorGroups.get(b + 3).number) {
                                    isSuccess = false;
                                    break;
                                }
                            }
                        }
                    }
                }


            }

            else {
                // A joker between two stones needs them two apart, as in 5, J, 7. The wrap 12, J,
                // 1 is allowed only at the end. After another joker, no check is made here.
                if (!generatedColorGroups.get(b + 1).isJoker) {
                    if (b > 0) {
                        if (generatedColorGroups.get(b - 1).isJoker) {

                        } else {
                            if (generatedColorGroups.get(b - 1).number + 2 != generatedColorGroups.get(b + 1).number) {
                                if (generatedColorGroups.get(b - 1).number == 12 && generatedColorGroups.get(b + 1).number == 1
                                        && generatedColorGroups.size() - 1 == b + 1) { }

                                else {
                                    isSuccess = false;
                                    break;
                                }
                            }
                        }
                    }
                } else {

                    // Consecutive jokers fail when the stone two places before the second one is
                    // 13.
                    if (b + 1 > 1) {
                        if (generatedColorGroups.get(b + 1 - 2).number == 13) {
                            isSuccess = false;
                            break;
                        }
                    }
                }
            }
        }


        // Any two entries equal by isSameStone, jokers included, make the list invalid.
        boolean isContSameStone = false;
        for (int b = 0; b < generatedColorGroups.size() - 1; b++) {
            for (int y = b + 1; y < generatedColorGroups.size(); y++) {
                if (CompareUtils.isSameStone(generatedColorGroups.get(b), generatedColorGroups.get(y)))
                    isContSameStone = true;
            }
        }
        if (isContSameStone) {
            isSuccess = false;
        }

        // A number n may not sit at index n or later, because a run putting n at position y + 1
        // would have to start below 1. For example, 3 is allowed only at indices 0 to 2. A 1 must
        // be first or last.
        for (int y  = 0; y < cells.size(); y++) {
            StoneModel orgStone = cells.get(y);
            if(!orgStone.isJoker) {
                if (orgStone.number != 1) {
                    if (y + 1 > orgStone.number) {
                        isSuccess = false;
                    }
                }
                else {
                    if (y != 0 && y != cells.size() -1) {
                        isSuccess = false;
                    }
                }
            }
        }


        if (isSuccess) {
            return true;
        } else {
            return false;
        }
    }
}
