/*
 * Mutable description of one stone: its number, one of the four colour constants, row, image
 * resource, joker and grouping flags, and two values.
 */
package com.obrilio.okey.model;

public class StoneModel {

    // colours in the order of BaseOkeyGame.cardDrawables
    public static final int BLACK = 0;
    public static final int RED = 1;
    public static final int YELLOW = 2;
    public static final int BLUE = 3;

    public int number;
    public int color;
    public int row;
    public int imageRes;
    public boolean isJoker;
    public boolean isFakeJoker;
    public boolean isGrouped;
    public boolean hasTwin;
    public int value;
    public int valueForDroppedStones;
}
