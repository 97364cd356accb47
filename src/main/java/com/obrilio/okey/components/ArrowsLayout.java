/*
 * Overlay of five arrow images that marks whose turn it is in a game, showing at most one arrow at
 * a time. The constructor keeps the game view, inflates the arrows, hides them all and adds itself
 * to the game. Its margins come from dimension resources and the game's stoneHeight, so that value
 * must be set before construction. nextArrow then picks the arrow for a turn and step, and the
 * private show and dismiss attach and detach the overlay from the game.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrilio.okey.R;
import com.obrilio.okey.base.BaseOkeyGame;

/**
 * A compound layout for arrows
 */
public class ArrowsLayout extends LinearLayout {

    private Context context;
    private BaseOkeyGame parent;
    private FrameLayout.LayoutParams layoutParams;
    private ImageView topArrowImg, bottomRightArrowImg, bottomLeftArrowImg, leftArrowImg, rightArrowImg;

    /**
     * Create a new {@link ArrowsLayout} instance.
     *
     * @param context the context
     */
    public ArrowsLayout(final Context context, BaseOkeyGame parent) {
        super(context);
        this.context = context;
        this.parent = parent;
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the arrow layout's children to this view, so
        // the lookups below find them here.
        View view = LayoutInflater.from(this.context).inflate(R.layout.arrow_layout, this);

        topArrowImg = view.findViewById(R.id.topArrowImg);
        bottomRightArrowImg = view.findViewById(R.id.bottomRightArrowImg);
        bottomLeftArrowImg = view.findViewById(R.id.bottomLeftArrowImg);
        leftArrowImg = view.findViewById(R.id.leftArrowImg);
        rightArrowImg = view.findViewById(R.id.rightArrowImg);

        rightArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        bottomLeftArrowImg.setVisibility(View.INVISIBLE);
        bottomRightArrowImg.setVisibility(View.INVISIBLE);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = (int) this.context.getResources().getDimension(R.dimen.topExtraMarginForArrow);
        // The bottom margin leaves room for two rows of stones. With a 10 px extra margin and
        // stoneHeight 60, it is 10 + 120 = 130 px.
        layoutParams.bottomMargin = (int) this.context.getResources().getDimension(R.dimen.bottomExtraMarginForArrow) + this.parent.stoneHeight * 2;
        // Each dimension is truncated to int before the two are summed, and the right margin uses
        // the same sum.
        layoutParams.leftMargin = (int) this.context.getResources().getDimension(R.dimen.leftAndRightExtraMarginForArrow) + (int) context.getResources().getDimension(R.dimen.leftAndRightMarginForDropSection);
        layoutParams.rightMargin = (int) this.context.getResources().getDimension(R.dimen.leftAndRightExtraMarginForArrow) + (int) context.getResources().getDimension(R.dimen.leftAndRightMarginForDropSection);
        this.parent.addView(this, layoutParams);
    }

    private void show(int nextTurn, int step) {
        this.parent.addView(this, layoutParams);
        this.nextArrow(nextTurn, step);

    }

    public void nextArrow(int nextTurn, int step) {

        // All arrows are hidden first, so the previous turn's arrow never stays visible.
        rightArrowImg.setVisibility(View.INVISIBLE);
        leftArrowImg.setVisibility(View.INVISIBLE);
        topArrowImg.setVisibility(View.INVISIBLE);
        bottomRightArrowImg.setVisibility(View.INVISIBLE);
        bottomLeftArrowImg.setVisibility(View.INVISIBLE);

        // A turn outside 0 to 3 matches no case and leaves every arrow hidden.
        switch (nextTurn) {
            case 0:
                // Turn 0 is the bottom player. The take step shows the bottom-left arrow, and any
                // other step shows the bottom-right one.
                if (step == BaseOkeyGame.TAKE_STEP) {
                    bottomLeftArrowImg.setVisibility(View.VISIBLE);
                }
                else {
                    bottomRightArrowImg.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                rightArrowImg.setVisibility(View.VISIBLE);
                break;
            case 2:
                topArrowImg.setVisibility(View.VISIBLE);
                break;
            case 3:
                leftArrowImg.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void dismiss() {
        parent.removeView(this);
    }
}
