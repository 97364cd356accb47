/*
 * Mutable x and y integer pair with public fields and no behaviour.
 */
package com.obrilio.okey.model;

public class Coordinate {
    public int x;
    public int y;
}
