package com.obrilio.okey;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.obrilio.okey.components.BaseStoneView;

public class Animations {

    /**
     * Moves a view from its margins to x, y over duration ms after startOffset ms; the margins are set at the end.
     *
     * @param lock      a locked view takes no more touches once it has arrived
     * @param container the layout the view moves in, laid out again at the end
     * @param setMargins false leaves the view where it was, only the move is shown
     */
    public static void animateTransition(final View view, final FrameLayout.LayoutParams layoutParams, final int x, final int y, int duration, int startOffset,
                                         final boolean lock, final FrameLayout container, final boolean setMargins) {
        final float dx = x - layoutParams.leftMargin;
        final float dy = y - layoutParams.topMargin;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setStartDelay(startOffset);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                view.setTranslationX(dx * fraction);
                view.setTranslationY(dy * fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                if (setMargins) {
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    view.setLayoutParams(layoutParams);
                }
                if (lock) {
                    view.setOnTouchListener(null);
                }
                container.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * Turns a stone face up or face down: the first half turns it away, then its new side is shown.
     */
    public static void animateFlip(final BaseStoneView view, final int duration, int startOffset) {
        view.setStoneType(view.getStoneType() == BaseStoneView.NOT_REVERSED ? BaseStoneView.REVERSED : BaseStoneView.NOT_REVERSED);
        view.animate().rotationY(90f).setDuration(duration / 2).setStartDelay(startOffset).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.changeLayout();
                view.setRotationY(-90f);
                view.animate().rotationY(0f).setDuration(duration / 2).setStartDelay(0).withEndAction(null);
            }
        });
    }

    public static void animateScale(View view, float scale, int duration, int startOffset) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).setStartDelay(startOffset);
    }
}
