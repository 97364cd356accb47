/*
 * Plain holder of an avatar's fields, with difficulty constants TOO_EASY, EASY and NORMAL numbered
 * 0 to 2.
 */
package com.obrilio.okey.model;

public class Avatar {
    public static final int TOO_EASY = 0;
    public static final int EASY = 1;
    public static final int NORMAL = 2;

    public int avatarIds;
    public String avatarName;
    public int score;
    public int diffuculty;
}
