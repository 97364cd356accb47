// Stand-in for Spotlight (takusemba, 1.x): CustomTarget is one tutorial step: a point on screen,
// the circle around it and the overlay view explaining it.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Circle;

public class CustomTarget {
    private final PointF point;
    private final Circle shape;
    private final View overlay;

    private CustomTarget(PointF point, Circle shape, View overlay) {
        this.point = point;
        this.shape = shape;
        this.overlay = overlay;
    }

    public PointF getPoint() {
        return point;
    }

    public Circle getShape() {
        return shape;
    }

    public View getOverlay() {
        return overlay;
    }

    public static class Builder {
        private final PointF point = new PointF(0f, 0f);
        private Circle shape = new Circle(100f);
        private View overlay;

        public Builder(Activity activity) {
        }

        public Builder setPoint(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return setPoint(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
        }

        public Builder setPoint(float x, float y) {
            point.set(x, y);
            return this;
        }

        public Builder setShape(Circle shape) {
            this.shape = shape;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public CustomTarget build() {
            return new CustomTarget(new PointF(point.x, point.y), shape, overlay);
        }
    }
}
