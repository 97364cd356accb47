package com.obrilio.okey.model;

public class Level {
    public int level;
    // share of the level's score range already reached, 0..1
    public float rate;
}
