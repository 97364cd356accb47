/*
 * Score bands for the player levels: calculateLevel scans these twelve ranges in order, each
 * starting one above the previous end, to find a score's level and progress.
 */
package com.obrilio.okey.constants;

public class ScoreConstants {

    // {lowest, highest} score of each level, level 1 first
    public static final int[][] levelPoints = {
            {0, 69},
            {70, 169},
            {170, 369},
            {370, 769},
            {770, 1569},
            {1570, 3169},
            {3170, 6369},
            {6370, 12769},
            {12770, 25569},
            {25570, 100069},
            {100070, 500069},
            {500070, 1000069}
    };
}
