/*
 * Plain holder of a list of StoneModel objects and flags describing it.
 */
package com.obrilio.okey.model;

import java.util.ArrayList;

public class Group {
    public ArrayList<StoneModel> stones;
    public boolean isGrouped;
    public boolean isColorGrouped;
    public boolean isNumberGrouped;
    public boolean has;
}
