/*
 * Leaderboard entry; it is Serializable so that a list of entries can be cached in preferences as
 * a single string.
 */
package com.obrilio.okey.model;

import java.io.Serializable;

public class User implements Serializable {
    private static final long serialVersionUID = 1L;

    public String userId;
    public String name;
    public long score;
    public long win;
    public long lose;
    public long rank;
    public int avatarIndex;
}
