/*
 * Text view that renders its text in the Ultra font loaded from the app's assets, keeping the bold
 * or italic style set by its attributes. Each constructor calls init after the superclass has
 * applied the attributes, and Typefaces caches each loaded asset in a static table, so all
 * instances share one Typeface object per path.
 */
package com.obrilio.okey.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Hashtable;

/**
 * Text view'a ozel bir font eklemek icin kullanacagimiz sinif
 */
public class UltraTextView extends AppCompatTextView {

    public UltraTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        Typeface fontFamily = Typefaces.get(getContext(), "fonts/Ultra-Regular.ttf");
        // If the font asset cannot be loaded, the view keeps its default typeface.
        if (fontFamily == null)
            return;
        Typeface currentFont = getTypeface();
        // Only plain BOLD and ITALIC are carried over. BOLD_ITALIC or no typeface falls through to
        // NORMAL.
        if (currentFont != null && currentFont.getStyle() == Typeface.BOLD)
            setTypeface(fontFamily, Typeface.BOLD);
        else if (currentFont != null && currentFont.getStyle() == Typeface.ITALIC)
            setTypeface(fontFamily, Typeface.ITALIC);
        else
            setTypeface(fontFamily, Typeface.NORMAL);
    }

    public UltraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UltraTextView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // call super to draw text et al.
        super.onDraw(canvas);
    }


    public static class Typefaces {

        private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

        public static Typeface get(Context context, String assetPath) {
            // Locking the shared table makes the check-then-load atomic, so two views never load
            // the same asset at once.
            synchronized (cache) {
                if (!cache.containsKey(assetPath)) {
                    try {
                        Typeface t = Typeface.createFromAsset(context.getAssets(), assetPath);
                        cache.put(assetPath, t);
                    } catch (Exception e) {
                        // A failed load is not cached, so every later call retries it.
                        return null;
                    }
                }
                return cache.get(assetPath);
            }
        }
    }
}
