package com.obrilio.okey.components;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseOkeyGame;
import com.obrilio.okey.model.Section;
import com.obrilio.okey.model.StoneModel;

/**
 * Base image view for a stone. Subclasses must build layoutParams in initializeLayoutParams.
 */
public abstract class BaseStoneView extends AppCompatImageView {
    public static int TRANSITION_DURATION = 200;

    public static final int NOT_REVERSED = 0;
    public static final int REVERSED = 1;
    protected Context context;
    protected BaseOkeyGame game;

    protected FrameLayout.LayoutParams layoutParams;
    protected Section section;
    protected StoneModel stoneModel;
    protected int slotIndex;
    protected int turn;
    protected int stoneType = NOT_REVERSED;
    protected int indexInSection;


    /**
     * This constructor leaves game and section null. Set the section before init or changeLayout
     * whenever imageRes is nonzero, or changeBackgroundLayout throws NullPointerException.
     */
    public BaseStoneView(Context context, StoneModel stoneModel) {
        super(context);
        this.context = context;
        this.stoneModel = stoneModel;
    }

    /**
     * @param context     Context of activity
     * @param game        Game which this stone belongs to
     * @param stoneModel  Stone model which fits logic of game
     * @param slotIndex   slot index which is in order to be placed in a row of this slot
     * @param section     Section which stones to be placed in
     * @param turn        Turn of this section {0,1,2,3} where 0 is bottom, 1 is right, 2 is top, 3 is leftside
     * @param stoneType   NOT_REVERSED or REVERSED
     * @param indexInSection  index of the stone in its section
     */
    public BaseStoneView(Context context, BaseOkeyGame game, StoneModel stoneModel, int slotIndex, Section section, int turn, int stoneType, int indexInSection) {
        super(context);
        this.context = context;
        this.game = game;
        this.stoneModel = stoneModel;
        this.slotIndex = slotIndex;
        this.section = section;
        this.turn = turn;
        this.stoneType = stoneType;
        this.indexInSection = indexInSection;
    }

    /**
     * @param context     Context of activity
     * @param game        Game which this stone belongs to
     * @param stoneModel  Stone model which fits logic of game
     * @param slotIndex   slot index which is in order to be placed in a row of this slot
     * @param section     Section which stones to be placed in
     * @param turn The turn of the player in which stone is located in canvas
     * @param stoneType NOT_REVERSED or REVERSED
     */
    public BaseStoneView(Context context, BaseOkeyGame game, StoneModel stoneModel, int slotIndex, Section section, int turn, int stoneType) {
        // This constructor leaves indexInSection at 0.
        super(context);
        this.context = context;
        this.game = game;
        this.stoneModel = stoneModel;
        this.slotIndex = slotIndex;
        this.section = section;
        this.turn = turn;
        this.stoneType = stoneType;


    }

    /**
     * You must set layoutParams to this class
     */
    public abstract void initializeLayoutParams();

    public void init(Context context) {
        // FIT_XY stretches the stone image to fill the view bounds exactly.
        setScaleType(ImageView.ScaleType.FIT_XY);
        changeLayout();
    }

    /*
    Shows the face or the back of the stone and refreshes its background
     */
    public void changeLayout() {

        if (stoneType == NOT_REVERSED) {
            setImageResource(getStoneModel().imageRes);
        }
        else {
            setImageResource(0);
        }
        // The background is set only for stones that have a face image. With imageRes 0, the
        // existing background stays as it is.
        if (stoneModel.imageRes != 0) {
            changeBackgroundLayout();
        }
    }

    /**
     * Picks one of four tiles: face or back, combined with own section or any other section.
     */
    public void changeBackgroundLayout() {
        if (stoneType == NOT_REVERSED) {
            if (section.getType() == Section.OWN_SECTION_TYPE) {
                this.setBackgroundResource(R.drawable.tile_top);
            }
            else {
                this.setBackgroundResource(R.drawable.tile_bottom);
            }
        }
        else {
            if (section.getType() == Section.OWN_SECTION_TYPE) {
                this.setBackgroundResource(R.drawable.tile_reserve_top);
            }
            else {
                this.setBackgroundResource(R.drawable.tile_reserve_bottom);

            }
        }
    }

    public int getIndexInSection() {
        return indexInSection;
    }

    public void setIndexInSection(int indexInSection) {
        this.indexInSection = indexInSection;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public StoneModel getStoneModel() {
        return stoneModel;
    }

    /**
     * Setters do not redraw the stone. Call changeLayout after changing the model or the stone
     * type.
     */
    public void setStoneModel(StoneModel stoneModel) {
        this.stoneModel = stoneModel;
    }

    public int getStoneType() {
        return stoneType;
    }

    public void setStoneType(int stoneType) {
        this.stoneType = stoneType;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }
}
