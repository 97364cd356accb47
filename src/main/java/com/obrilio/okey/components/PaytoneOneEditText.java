/*
 * Edit text that swaps its font for a typeface loaded from an app asset, keeping a bold or italic
 * style set before init runs. All three constructors call init after the superclass has applied
 * attributes. The font comes from a nested static cache that belongs to this class alone, so other
 * classes using the same asset load their own copy.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Hashtable;

public class PaytoneOneEditText extends AppCompatEditText {
    public PaytoneOneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * If the asset fails to load, the field keeps its existing typeface. Bold-italic equals
     * neither BOLD nor ITALIC, so it becomes NORMAL.
     */
    public void init() {
        Typeface tf = Typefaces.get(getContext(), "fonts/PaytoneOne-Regular.ttf");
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

    public PaytoneOneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaytoneOneEditText(Context context) {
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
         * Check and load happen under one lock, so each path is loaded at most once. A failed load
         * returns null and is not stored, so later calls retry it.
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
