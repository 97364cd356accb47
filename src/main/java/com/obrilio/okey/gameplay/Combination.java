package com.obrilio.okey.gameplay;

import java.util.ArrayList;

public class Combination {

    /**
     * Every k-combination of the numbers 1..n, each in increasing order
     * @param n the largest number
     * @param k size of each combination
     * @return the combinations in lexicographic order
     */
    public static ArrayList<ArrayList<Integer>> combine(int n, int k) {
        ArrayList<ArrayList<Integer>> result = new ArrayList<>();
        addCombinations(result, new ArrayList<Integer>(), 1, n, k);
        return result;
    }

    private static void addCombinations(ArrayList<ArrayList<Integer>> result, ArrayList<Integer> current, int start, int n, int k) {
        if (current.size() == k) {
            result.add(new ArrayList<>(current));
            return;
        }
        for (int i = start; i <= n; i++) {
            current.add(i);
            addCombinations(result, current, i + 1, n, k);
            current.remove(current.size() - 1);
        }
    }
}
