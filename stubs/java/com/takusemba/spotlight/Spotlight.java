// Stand-in for Spotlight (takusemba, 1.x): Spotlight walks the user through a list of targets,
// showing each target's overlay on a coloured full-screen layer added to the activity's decor view.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.ViewGroup;

import com.takusemba.spotlight.target.CustomTarget;

public class Spotlight {
    private static final long FADE_DURATION_MS = 300L;
    private static final int DEFAULT_OVERLAY_COLOR = 0xCC000000;

    private final Activity activity;
    private int overlayColor = DEFAULT_OVERLAY_COLOR;
    private TimeInterpolator animation;
    private CustomTarget[] targets = new CustomTarget[0];
    private SpotlightView spotlightView;
    private int current;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    @SuppressWarnings("deprecation")
    public Spotlight setOverlayColor(int colorRes) {
        overlayColor = activity.getResources().getColor(colorRes);
        return this;
    }

    // The app always passes false: targets close only through closeCurrentTarget.
    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(CustomTarget... targets) {
        this.targets = targets != null ? targets : new CustomTarget[0];
        return this;
    }

    public void start() {
        if (spotlightView != null || targets.length == 0) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        spotlightView = new SpotlightView(activity, overlayColor);
        decor.addView(spotlightView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = 0;
        showCurrent();
        if (animation != null) {
            spotlightView.setAlpha(0f);
            spotlightView.animate().alpha(1f).setDuration(FADE_DURATION_MS).setInterpolator(animation).start();
        }
    }

    public void closeCurrentTarget() {
        if (spotlightView == null) {
            return;
        }
        current++;
        if (current < targets.length) {
            showCurrent();
            return;
        }
        // Closing the last target removes the layer at once, with no fade-out, whereas the library
        // fades it out before removing it.
        spotlightView.animate().cancel();
        ViewGroup parent = (ViewGroup) spotlightView.getParent();
        if (parent != null) {
            parent.removeView(spotlightView);
        }
        spotlightView.removeAllViews();
        spotlightView = null;
    }

    private void showCurrent() {
        CustomTarget target = targets[current];
        float radius = target.getShape() != null ? target.getShape().getRadius() : 0f;
        spotlightView.showTarget(target.getPoint(), radius, target.getOverlay());
    }
}
