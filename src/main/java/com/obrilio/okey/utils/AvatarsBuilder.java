/*
 * Holds the built-in opponent avatars as four parallel arrays and lazily assembles them into one
 * cached list of Avatar objects. Position i takes the drawable, name, score and difficulty found
 * at index i of each array.
 */
package com.obrilio.okey.utils;

import com.obrilio.okey.R;
import com.obrilio.okey.model.Avatar;

import java.util.ArrayList;

public class AvatarsBuilder {

    /**
     * Index order matters: PreferencesUtils stores each computer player's avatar as a position in
     * this list, with defaults 0, 1 and 3.
     */
    public static final int avatarIds[] = {
            R.drawable.young_man,
            R.drawable.blonde_girl,
            R.drawable.brunette_girl,
            R.drawable.old_man,
            R.drawable.middle_aged_man,
            R.drawable.blonde_man,
            R.drawable.old_man2,
            R.drawable.latin_man,
            R.drawable.latin_woman,
            R.drawable.slant_eyed_man,
            R.drawable.slant_eyed_woman,
            R.drawable.black_man};
    private static final String[] avatarNames = {
            "Emre",
            "Sinem",
            "Ayşe",
            "Kemal",
            "Mehmet",
            "Arda",
            "Bülent",
            "Deniz",
            "Hande",
            "Samet",
            "Gamze",
            "Tarık"
    };

    private static final int avatarScores[] = {20, 140, 700, 600, 380, 75, 750, 250, 450, 160, 55, 65};
    /**
     * All four arrays must keep the same length. The loop runs to avatarIds.length, so any shorter
     * sibling array throws ArrayIndexOutOfBoundsException.
     */
    private static final int avatarDiffuculty[] = {Avatar.TOO_EASY, Avatar.EASY, Avatar.NORMAL, Avatar.NORMAL, Avatar.EASY,
            Avatar.TOO_EASY, Avatar.NORMAL, Avatar.EASY, Avatar.NORMAL, Avatar.EASY, Avatar.TOO_EASY, Avatar.TOO_EASY};
    private static ArrayList<Avatar> avatars;

    public static ArrayList<Avatar> getAvatars() {
        // The list is built once and the same instance is returned on later calls, so a change one
        // caller makes is seen by every caller. It is rebuilt only when it is null or has been
        // emptied.
        if (avatars == null || avatars.size() == 0) {
            avatars = new ArrayList<>();
            for (int i = 0; i < avatarIds.length; i++) {
                Avatar avatar = new Avatar();
                avatar.avatarIds = avatarIds[i];
                avatar.avatarName = avatarNames[i];
                avatar.score = avatarScores[i];
                avatar.diffuculty = avatarDiffuculty[i];
                avatars.add(avatar);
            }
        }
        return avatars;
    }
}
