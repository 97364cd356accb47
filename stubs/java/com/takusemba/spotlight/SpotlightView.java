// Stand-in for Spotlight (takusemba, 1.x), helper: the full-screen overlay that paints the overlay
// colour with a clear circle at the current target and swallows touches that reach it.
package com.takusemba.spotlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class SpotlightView extends FrameLayout {
    private final int overlayColor;
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];
    private PointF point;
    private float radius;

    SpotlightView(Context context, int overlayColor) {
        super(context);
        this.overlayColor = overlayColor;
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setClickable(true);
    }

    void showTarget(PointF point, float radius, View overlay) {
        this.point = point;
        this.radius = radius;
        removeAllViews();
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
        if (point != null && radius > 0) {
            // The point is in screen coordinates; draw it relative to this view.
            getLocationOnScreen(location);
            canvas.drawCircle(point.x - location[0], point.y - location[1], radius, holePaint);
        }
    }
}
