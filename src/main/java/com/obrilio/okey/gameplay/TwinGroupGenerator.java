/*
 * Pairs stones into twin groups. Every two non-joker stones that CompareUtils reports as twins
 * form one pair, and both are flagged with hasTwin. Each non-joker still unflagged is then paired
 * with the next unused joker until the jokers run out. hasTwin filters one list down to the stones
 * that have a twin in another list. isGroupByTwinStones tests whether a two-stone set counts as a
 * pair.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

/**
 * This class is for generating group of twin stones.
 */
public class TwinGroupGenerator {

	/**
	 * Generates the twin groups from given stones
	 * 
	 * @return twin group
	 */
    public static ArrayList<Group> generateTwinGroups(ArrayList<StoneModel> stones) {
    	ArrayList<StoneModel> jokers = GroupUtils.getJokers(stones);
    	ArrayList<StoneModel> nonJokers = new ArrayList<>();
    	nonJokers.addAll(stones);
    	nonJokers.removeAll(jokers);
    	
    	ArrayList<Group> twinGroups = new ArrayList<>();
    	
    	// Every matching pair is emitted, so three copies of a stone yield three overlapping
    	// groups.
    	for (int i = 0; i < nonJokers.size() - 1; i++) {
			for (int j = i + 1; j < nonJokers.size(); j++) {
				StoneModel stoneA = nonJokers.get(i);
				StoneModel stoneB = nonJokers.get(j);
				if (CompareUtils.isTwinStone(stoneA, stoneB)) {
					Group twinGroup = new Group();
					twinGroup.stones = new ArrayList<>();
					twinGroup.stones.add(stoneA);
					twinGroup.stones.add(stoneB);
					// The flag is set on the caller's stone objects and never cleared here, so a
					// stone flagged by an earlier call is not paired with a joker.
					nonJokers.get(i).hasTwin = true;
					nonJokers.get(j).hasTwin = true;
					twinGroups.add(twinGroup);
				}
			}
		}
		for (int i = 0; i < nonJokers.size(); i++) {
			StoneModel cStone = nonJokers.get(i);
			if (!cStone.hasTwin && jokers.size() > 0) {
				Group twinGroup = new Group();
				twinGroup.stones = new ArrayList<>();
				twinGroup.stones.add(cStone);		
				twinGroup.stones.add(jokers.get(0));
				twinGroups.add(twinGroup);
				// Each joker is used at most once; stones left over once the jokers run out get no
				// group.
				jokers.remove(0);
			}
		}
    	
    	return twinGroups;
    }
    
    /**
     * Checks if given stone has twin stone
     */
    public static ArrayList<StoneModel> hasTwin(ArrayList<StoneModel> stones, ArrayList<StoneModel> stonesToHaveTwin) {
    	ArrayList<StoneModel> withTwin = new ArrayList<>();
    	
    	for (int i = 0; i < stonesToHaveTwin.size(); i++) {
			StoneModel currentStone = stonesToHaveTwin.get(i);
			for (int j = 0; j < stones.size(); j++) {
				StoneModel cStone = stones.get(j);
				if (CompareUtils.isTwinStone(cStone, currentStone)) {
					withTwin.add(currentStone);
					// The break adds each candidate at most once, however many twins it has in
					// stones.
					break;
				}
			}		
		}
    	return withTwin;
    }
    
    /**
     * Checks if a group is twin stones
     */
    public static boolean isGroupByTwinStones(ArrayList<StoneModel> stones) {
    	if (stones.size() != 2) {
			return false;
		} else {
			boolean isTwin = CompareUtils.isTwinStone(stones.get(0), stones.get(1));
			if (isTwin) {
				return isTwin;
			} else if (stones.get(0).isJoker || stones.get(1).isJoker) {
				return true;
			} else {
				return isTwin;
			}
		}
    }
	
}
