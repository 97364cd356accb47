/*
 * Builds candidate same-number groups from a hand for each number from 1 to 13. For each number,
 * the non-joker stones are split into a first copy of each stone and a set of repeated copies, and
 * all jokers are appended to each of the two. Sets with at least minCondition stones are kept.
 * Each kept set is then expanded into index subsets from Combination.combine, and any subset
 * holding two non-joker twins is dropped. isGroupBySameNumber applies the same size, number and
 * twin rules to one ready-made set of stones.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

/**
 * This class generates the number groups from given stones
 */
public class NumberGroupGenerator {

	/**
	 * Generates the number groups from given stones
	 */
    public static ArrayList<Group> getNumberGroups(ArrayList<StoneModel> stones, int minCondition) {
    	// The same joker objects are appended to every group built below, so one joker can appear
    	// in many candidates.
    	ArrayList<StoneModel> jokers = GroupUtils.getJokers(stones);
    	ArrayList<Group> fullNumberGroups = new ArrayList<>();
    	for (int i = 0; i < 13; i++) {
        	Group smallGroup = new Group();
        	smallGroup.stones = new ArrayList<>();
        	Group bigGroup = new Group();
        	bigGroup.stones = new ArrayList<>();
			for (int j = 0; j < stones.size(); j++) {
                if (!stones.get(j).isJoker && stones.get(j).number == i + 1) {
                    	StoneModel stone = stones.get(j);
                    	boolean isDouble = false;
                    	// A stone that is a twin of one already in smallGroup goes to bigGroup, so
                    	// each group holds at most one copy of a stone; a third copy also lands in
                    	// bigGroup.
                    	for (int k = 0; k < smallGroup.stones.size(); k++) {
							if (CompareUtils.isTwinStone(stone, smallGroup.stones.get(k))) {
								isDouble = true;
							}
                    	}
                    	if (!isDouble) {
                    		smallGroup.stones.add(stone);
                    	} else {
                    		bigGroup.stones.add(stone);
                    	}        		
                    }
			}
			smallGroup.stones.addAll(jokers);
			// This means size >= minCondition; for example, with minCondition 3, two fives plus
			// one joker make 3 stones and are kept.
			if (smallGroup.stones.size() > minCondition - 1) {
				fullNumberGroups.add(smallGroup);
			}
			// The second group is built only when there is at least one repeated stone, so jokers
			// alone never form an extra group.
			if (bigGroup.stones.size() > 0) {
				bigGroup.stones.addAll(jokers);
				if (bigGroup.stones.size() > minCondition - 1) {
					fullNumberGroups.add(bigGroup);
				}				
			}
		}
    	ArrayList<Group> finalNumberGroups = new ArrayList<Group>();

    	ArrayList<Group> combinedGroups = new ArrayList<>();

    	for (int i = 0; i < fullNumberGroups.size(); i++) {
        	Group currentGroup = fullNumberGroups.get(i);
        	int counter;
			// The subset size is capped at 4 and only the first four stones are indexed, so with
			// four or more non-jokers the trailing jokers are never picked.
			if (currentGroup.stones.size() < 4) {
				counter = currentGroup.stones.size();
			} else {
				counter = 4;
			}

			// Sizes run from counter down to minCondition, so larger groups are listed before
			// smaller ones.
			for (int j = counter; j > minCondition - 1; j--) {
		    	ArrayList<ArrayList<Integer>> combinations = Combination.combine(counter, j);
		    	for (int k = 0; k < combinations.size(); k++) {
		    		ArrayList<Integer> combination = combinations.get(k);
		    		ArrayList<StoneModel> cStones = new ArrayList<>();
		    		for (int k2 = 0; k2 < combination.size(); k2++) {
		    			// Combination indices are used as 1-based positions, hence the minus one.
		    			StoneModel cStone = currentGroup.stones.get(combination.get(k2) - 1);
						cStones.add(cStone);
					}
		    		Group combinedNumbersGroup = new Group();
		    		combinedNumbersGroup.stones = new ArrayList<>();
		    		combinedNumbersGroup.stones.addAll(cStones);
	    			combinedGroups.add(combinedNumbersGroup);
		    	}
			}
		}

    	for (int i = 0; i < combinedGroups.size(); i++) {
			Group currentNumberGroup = combinedGroups.get(i);
			ArrayList<StoneModel> currentStones = currentNumberGroup.stones;
			boolean hasTwinPair = false;
			for (int j = 0; j < currentStones.size() - 1; j++) {
				for (int k = j + 1; k < currentStones.size(); k++) {
					StoneModel stone1 = currentStones.get(j);
					StoneModel stone2 = currentStones.get(k);
					// Jokers are skipped in the twin test, so two jokers may share a group.
					if (CompareUtils.isTwinStone(stone1, stone2) && !stone1.isJoker && !stone2.isJoker) {
						hasTwinPair = true;
					}
				}
			}
			if (!hasTwinPair) {
				Group newNumberGroup = new Group();
				newNumberGroup.stones = new ArrayList<>();
				newNumberGroup.stones.addAll(currentStones);
				newNumberGroup.isColorGrouped = false;
				newNumberGroup.isNumberGrouped = true;
				finalNumberGroups.add(newNumberGroup);				
			}
		}
    	return finalNumberGroups;
    }
    
    /**
     * Checks if stones are same number groups or not.
     */
    public static boolean isGroupBySameNumber(ArrayList<StoneModel> stones, int minC) {
		int currentNumber = -1;
		boolean isSame = true;
		
		// Same-number groups hold between minC and 4 stones; jokers count toward the size but not
		// toward the number check.
		if (stones.size() > 4 || stones.size() < minC) {
			isSame = false;
		} else {
			for (int i = 0; i < stones.size(); i++) {
				StoneModel cStone = stones.get(i);
				if (cStone.isJoker) {
					
				} else if (currentNumber == -1) {
					// The first non-joker sets the reference number; an all-joker list passes this
					// check.
					currentNumber = cStone.number;
				} else {
					if (currentNumber != cStone.number) {
						isSame = false;
					}
				}
			}
			
			if (isSame) {
				boolean hasTwinPair = false;
				for (int j = 0; j < stones.size() - 1; j++) {
					for (int k = j + 1; k < stones.size(); k++) {
						StoneModel stone1 = stones.get(j);
						StoneModel stone2 = stones.get(k);
						if (CompareUtils.isTwinStone(stone1, stone2) && !stone1.isJoker && !stone2.isJoker) {
							hasTwinPair = true;
						}
					} 
				}
				if (hasTwinPair) {
					isSame = false;
				}
			}
		}
		return isSame;
    }
	
}
