package com.obrilio.okey.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Hashtable;

/**
 * Replaces the text view's font with a typeface loaded from an app asset, keeping a bold or italic
 * style it had after inflation. Each constructor runs init after the superclass has applied
 * attributes. init gets the font from a nested static cache shared by every instance of this class
 * but kept apart from the caches of the other font views.
 */
public class MauseMemoriesTextView extends AppCompatTextView {
    public MauseMemoriesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * If the asset cannot be loaded, the view keeps its current typeface. A bold-italic style
     * matches neither check and is set as NORMAL.
     */
    public void init() {
        Typeface tf = Typefaces.get(getContext(), "fonts/MouseMemoirs-Regular.ttf");
        if (tf == null) return;
        Typeface tface = getTypeface();
        if (tface != null && tface.getStyle() == Typeface.BOLD) {
            setTypeface(tf, Typeface.BOLD);
        } else if (tface != null && tface.getStyle() == Typeface.ITALIC) {
            setTypeface(tf, Typeface.ITALIC);
        } else {
            setTypeface(tf, Typeface.NORMAL);
        }
    }

    public MauseMemoriesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MauseMemoriesTextView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public static class Typefaces {
        private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

        /**
         * The lock covers both the check and the load, so a path is loaded at most once. A failed
         * load is not stored, so a later call tries the asset again.
         */
        public static Typeface get(Context c, String assetPath) {
            synchronized (cache) {
                if (!cache.containsKey(assetPath)) {
                    try {
                        Typeface t = Typeface.createFromAsset(c.getAssets(),
                                assetPath);
                        cache.put(assetPath, t);
                    } catch (Exception e) {
                        return null;
                    }
                }
                return cache.get(assetPath);
            }
        }
    }
}
