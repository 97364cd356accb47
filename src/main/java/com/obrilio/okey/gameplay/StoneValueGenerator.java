/*
 * Scores how well each stone fits the rest of the hand and the dropped stones, then picks the
 * lowest-scoring stone. Both setters add to the current scores, so clearStonesValue must run
 * before a fresh scoring pass, or the totals pile up.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

/**
 * This class computes stone values and picks the stone with the lowest value.
 */
public class StoneValueGenerator {
	/**
	 * Added to a joker's own score so that it is very unlikely to be the minimum.
	 */
	public static final int JOKER_VALUE = 100;
	public static final int LIMIT_VALUE = 5;
	
	public static void clearStonesValue(ArrayList<StoneModel> stones) {
		for (int i = 0; i < stones.size(); i++) {
			stones.get(i).value = 0;
			stones.get(i).valueForDroppedStones = 0;
		}
	}
	
	public static StoneModel getStoneWhichIsMinValue(ArrayList<StoneModel> stones) {
		// If every value is 1000 or more, only stones worth exactly 1000 can match below.
		int v = 1000;
		for (int i = 0; i < stones.size(); i++) {
			if (stones.get(i).value < v) {
				v = stones.get(i).value;
			}
		}
		StoneModel stone = new StoneModel();
		for (int i = 0; i < stones.size(); i++) {
			// On ties the last matching stone in the list wins; if none qualifies, including when
			// the list is empty, a new blank StoneModel is returned.
			if (stones.get(i).value == v && stones.get(i).valueForDroppedStones > -1000) {
				stone = stones.get(i);
			}
		}
		
		return stone;
	}
	
	public static void setStonesValueForDroppedStones(ArrayList<StoneModel> stones, ArrayList<StoneModel> droppedStones) {
		for (int i = 0; i < stones.size(); i++) {
			StoneModel currentStone = stones.get(i);
			int v = currentStone.valueForDroppedStones;
			for (int j = 0; j < droppedStones.size(); j++) {
				StoneModel droppedStone = droppedStones.get(j);
				// Each dropped stone with the same number adds 1, and each same-colour neighbour
				// adds 1; 1 and 13 count as neighbours.
				if (currentStone.number == droppedStone.number) {
					v += 1;
				}
				if (currentStone.color == droppedStone.color) {
					int cn = currentStone.number;
					int dn = droppedStone.number;
					if ((cn == 1 && dn == 13) || (cn == 13 && dn == 1)) {
						v += 1;
					} else if ((cn - 1 == dn) || (cn + 1 == dn)) {
						v += 1;
					}
				}

			}	
			currentStone.valueForDroppedStones = v;
		}
	}
	
	public static void setStonesValueForOwnStones(ArrayList<StoneModel> stones) {
		for (int i = 0; i < stones.size(); i++) {
			StoneModel currentStone = stones.get(i);
			int v = currentStone.value;
			if (currentStone.isJoker) {
				v+= JOKER_VALUE; 
			}
			for (int j = 0; j < stones.size(); j++) {
				if (i != j) {
					StoneModel stoneToTest = stones.get(j);
					int cn = currentStone.number;
					int dn = stoneToTest.number;
					// Example: a red 5 next to a red 6, a blue 5 and a red 7 scores 3 + 3 + 1 = 7.
					// A same-colour twin adds only 3, through the number check.
					if (cn == dn) {
						v += 3;
					}
					if (currentStone.color == stoneToTest.color) {
						if ((cn == 1 && dn == 13) || (cn == 13 && dn == 1)) {
							v += 3;
						} else if ((cn - 1 == dn) || (cn + 1 == dn)) {
							v += 3;
						} else if ((cn - 2 == dn) || (cn + 2 == dn)) {
							v += 1;
						}
					}
				}
				
			}
			currentStone.value = v;
		}
	}
	

}
