package com.obrilio.okey.gameplay;

import com.obrilio.okey.model.StoneModel;

import java.util.ArrayList;

/**
 * Stone and score comparisons used when building groups.
 */
public class CompareUtils {


    /**
     * Return the rank in an array of numbers depending on the order of a given number in relation to the others
     * @param control The number the location of which we are trying to find
     * @param number Numbers one of which is control to determine its rank
     * @param number2 Numbers one of which is control to determine its rank
     * @param number3 Numbers one of which is control to determine its rank
     * @return The count of the given numbers that are greater than control
     * */
    public static int getPointOrder(int control, int number, int number2, int number3) {
        ArrayList<Integer> results = new ArrayList<>();
        results.add(number);
        results.add(number2);
        results.add(number3);

        // control 50 against 80, 50, 20 gives 1; ties are not counted.
        int order = 0;
        for (int i = 0; i < results.size(); i++) {
            if (control < results.get(i))
                order++;
        }

        return order;
    }

    /**
     * Checks whether there is a value with 0 or negative in the ArrayList received as a parameter.
     * @param data Integer ArrayList to check
     * @return Return true if there is a value with 0 or a negative number, returns false otherwise
     * */
    public static boolean isAnyPlayerHasZeroOrMinPoint(ArrayList<Integer> data) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) <= 0)
                return true;
        }
        return false;
    }

    /**
     * Checks whether two stones sent as parameters are close to each other in the group
     * */
    public static boolean isNearStone(StoneModel stone, StoneModel stone2) {
        // Neighbours in a number group have the same number but different colours. Neighbours in a
        // colour group have the same colour and numbers one apart, with 1 and 13 counted as
        // adjacent.
        if (stone.number == stone2.number && stone.color != stone2.color)
            return true;
        return stone.color == stone2.color && (stone.number - 1 == stone2.number || stone.number + 1 == stone2.number
                || stone.number == 1 && stone2.number == 13
                || stone.number == 13 && stone2.number == 1);
    }

    /**
     * Checks whether the two stones sent as parameters are the same
     * @param stone StoneModel
     * @param stone2 StoneModel
     * @return If the special values of the two stones are the same, true returns. Otherwise, it returns false.
     * */
    public static boolean isSameStone(StoneModel stone, StoneModel stone2) {
        // Row is included, so two physical copies of the same tile in different rows are distinct.
        return stone.number == stone2.number &&
                stone.color == stone2.color &&
                stone.row == stone2.row &&
                stone.isFakeJoker == stone2.isFakeJoker &&
                stone.isJoker == stone2.isJoker;
    }

    /**
     * Checks whether the two stones sent as parameters are twins, the same apart from their row
     * @param stone StoneModel
     * @param stone2 StoneModel
     * @return If the special values of the two stones other than the row are the same, true returns. Otherwise, it returns false.
     * */
    public static boolean isTwinStone(StoneModel stone, StoneModel stone2) {
        // A stone is also a twin of itself; callers exclude that case with isSameStone.
        return stone.number == stone2.number &&
                stone.color == stone2.color &&
                stone.isFakeJoker == stone2.isFakeJoker &&
                stone.isJoker == stone2.isJoker;
    }
}
