/*
 * Comparators that order groups by stone count, largest first, and order integers and stones by
 * number, smallest first, all by subtraction.
 */
package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.Group;
import com.obrilio.okey.model.StoneModel;

import java.util.Comparator;

public class SortUtils {
	
	public static class SortSizeComparator implements Comparator<Group> {
		
		@Override
		public int compare(Group o1, Group o2) {
			return o2.stones.size() - o1.stones.size();
		}
		
	}
	
	public static class SortSmallToBigNumberComparator implements Comparator<Integer> {
		@Override
		public int compare(Integer o1, Integer o2) {
			return o1 - o2;
		}
	}
	
	public static class SortSmallToBigNumberForStoneModelComparator implements Comparator<StoneModel> {
		@Override
		public int compare(StoneModel o1, StoneModel o2) {
			return o1.number - o2.number;
		}		
	}

}
