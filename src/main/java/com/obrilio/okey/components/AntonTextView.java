/*
 * Text view that replaces its typeface with the Anton font from the app's assets, keeping a bold
 * or italic style already set on it. Each constructor calls init after super. init loads the font
 * through this class's own nested Typefaces cache, which creates each asset path's Typeface once
 * and reuses it afterwards.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Hashtable;

public class AntonTextView extends AppCompatTextView {

    public AntonTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        this.init();
    }

    public AntonTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.init();
    }

    public AntonTextView(final Context context) {
        super(context);

        this.init();
    }
    
    public void init() {
        final Typeface tf = Typefaces.get(this.getContext(), "fonts/Anton-Regular.ttf");
        // When the font can't be loaded, the view keeps its current typeface and nothing changes.
        if (tf == null) {
            return;
        }
        final Typeface currentTypeface = this.getTypeface();
        // Only plain BOLD or plain ITALIC is carried over; a bold-italic style ends up NORMAL.
        if (currentTypeface != null && currentTypeface.getStyle() == Typeface.BOLD) {
            this.setTypeface(tf, Typeface.BOLD);
        }
        else if (currentTypeface != null && currentTypeface.getStyle() == Typeface.ITALIC) {
            this.setTypeface(tf, Typeface.ITALIC);
        }
        else {
            this.setTypeface(tf, Typeface.NORMAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    // Font Class
    public static class Typefaces {

        /**
         * Static map from asset path to loaded Typeface, shared by all callers and locked during
         * each lookup and load.
         */
        private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

        public static Typeface get(final Context c, final String assetPath) {
            synchronized (cache) {
                // Nothing is cached when createFromAsset throws, so a later call for that path
                // attempts the load again.
                if (!cache.containsKey(assetPath)) {
                    try {
                        final Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
                        cache.put(assetPath, t);
                    }
                    catch (Exception e) {
                        return null;
                    }
                }
                return cache.get(assetPath);
            }
        }
    }

}
