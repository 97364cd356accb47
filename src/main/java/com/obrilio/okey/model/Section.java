/*
 * Represents one board area, such as a rack slot, a pile, the indicator or a competitor's hand. It
 * stores its stones with id, type, index, floor and two coordinates. Constants give the type codes
 * and the fixed ids used to look sections up in the game's section list. Its
 * add(item)/remove(item) methods match stones by number, color, row and joker flags instead of by
 * object identity.
 */
package com.obrilio.okey.model;

import java.util.ArrayList;

public class Section {

    public static final int REVERSE_SECTION_TYPE = 0;
    public static final int INDICATOR_SECTION_TYPE = 1;
    public static final int OWN_SECTION_TYPE = 2;
    public static final int DROPPED_DISABLE_SECTION_TYPE = 3;
    public static final int DROPPED_ENABLE_SECTION_TYPE = 4;
    public static final int COMPETITOR_SECTION_TYPE = 5;
    /**
     * Disabled drop piles use ids 3, 4 and 5, one for each of turns 0 to 2.
     */
    public static final int DROPPED_DISABLE_SECTION_START_ID = 3;

    public static final int REVERSE_SECTION_ID = 1;
    public static final int DROPPED_ENABLE_SECTION_ID = 2;
    public static final int FIRST_COMPETITOR_SECTION_ID = 6;
    public static final int SECOND_COMPETITOR_SECTION_ID = 7;
    public static final int THIRD_COMPETITOR_SECTION_ID = 8;
    /**
     * Rack slots occupy ids 9 to 32 (9 + 24 - 1).
     */
    public static final int OWN_SECTION_START_ID = 9;
    public static final int INDICATOR_SECTION_ID = 0;

    public static final int TOP = 0;
    public static final int BOTTOM = 1;

    public static final int OWN_SECTION_COUNT = 24;

    private int id;
    private int categoryIndex;
    private int type;
    private int floor;
    private int index;
    private Coordinate coordinate;
    private Coordinate secondCoordinate;
    private ArrayList<StoneModel> stones = new ArrayList<>();

    public Section() {
    }

    /**
     * The positional insert skips the duplicate check done by addStone(StoneModel).
     */
    public void addStone(StoneModel stones, int position) {
        this.stones.add(position, stones);
    }

    public void removeStone(int position) {
        this.stones.remove(position);
    }

    /**
     * A stone equal in all five compared fields to one already present is not added again.
     */
    public void addStone(StoneModel item) {
        boolean isStoneExist = false;
        for (int i = 0; i < stones.size(); i++) {
            StoneModel stone = stones.get(i);
            if (stone.number == item.number
                    && stone.color == item.color
                    && stone.row == item.row
                    && stone.isFakeJoker == item.isFakeJoker
                    && stone.isJoker == item.isJoker) {
                isStoneExist = true;
            }
        }
        if (!isStoneExist) {
            this.stones.add(item);
        }
    }

    /**
     * Removes only the first value match and does nothing when there is none.
     */
    public void removeStone(StoneModel item) {
        for (int i = 0; i < stones.size(); i++) {
            StoneModel stone = stones.get(i);
            if (stone.number == item.number
                    && stone.color == item.color
                    && stone.row == item.row
                    && stone.isFakeJoker == item.isFakeJoker
                    && stone.isJoker == item.isJoker) {
                this.stones.remove(i);
                return;
            }
        }
    }

    /**
     * Empties the list in place, so any holder of the same list sees it emptied; removeStones
     * instead swaps in a new list.
     */
    public void clear() {
        this.stones.clear();
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public int getFloor() {
        return floor;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public Coordinate getSecondCoordinate() {
        return secondCoordinate;
    }

    public ArrayList<StoneModel> getStones() {
        return stones;
    }

    public int getType() {
        return type;
    }

    public void removeStones() {
        this.stones = new ArrayList<>();
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSecondCoordinate(Coordinate secondCoordinate) {
        this.secondCoordinate = secondCoordinate;
    }

    /**
     * Keeps the caller's list itself, so later changes through either reference are shared.
     */
    public void setStones(ArrayList<StoneModel> stones) {
        this.stones = stones;
    }

    public void setType(int type) {
        this.type = type;
    }

}
