/*
 * Plain holder of a player's turn, avatar index, level text, name and score.
 */
package com.obrilio.okey.model;

public class OrderModel {
    public int turn;
    public int avatarIndex;
    public String level;
    public String name;
    public int score;
}
