/*
 * Player totals, held by the application and stored field by field in preferences.
 */
package com.obrilio.okey.model;

public class Scores {
    public long score;
    public long win;
    public long lose;
    public long totalPlayedCount;
}
