/*
 * Loads one Typeface per entry of a font string-array resource, lazily, once per process. The
 * array sits in a volatile field and is created with double-checked locking. Callers address fonts
 * by their index in that array. An entry equal to the literal "Typeface.DEFAULT", or one that
 * fails to load, becomes the default typeface.
 */
package com.norvenia.stickers.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.norvenia.stickers.ArrayIds;

public class FontCache {

    public static final String tag = FontCache.class.getSimpleName();

    private static volatile Typeface[] typefaces = null;

    /**
     * An out-of-range key or a failed load lands in the catch and yields Typeface.DEFAULT instead
     * of an exception.
     */
    public static Typeface getTypeface(Context context, int key) {
        try {
            return loadTypefaces(context)[key];
        } catch (Throwable t) {
            return Typeface.DEFAULT;
        }
    }

    private static Typeface loadTypeface(AssetManager assetManager, String fontPath) {
        return "Typeface.DEFAULT".equals(fontPath)?
                Typeface.DEFAULT
                :
                Typeface.createFromAsset(assetManager, fontPath);
    }

    //returns iterable font index
    public static int[] getFontIndices(Context context) {
        // Indices are simply 0..n-1; three fonts give {0, 1, 2}. The first call also triggers
        // loading.
        Typeface[] fontTypefaces = loadTypefaces(context);
        int[] fontIndices = new int[fontTypefaces.length];
        for(int i = 0; i < fontIndices.length; i++) {
            fontIndices[i] = i;
        }
        return fontIndices;
    }

    public static boolean isValidFontIndex(Context context, int fontIndex) {
        // Builds the index array on every call just to read its length.
        return fontIndex >= 0 && fontIndex < getFontIndices(context).length;
    }

    private static Typeface[] loadTypefaces(Context context) {
        Typeface[] localTypefaces = typefaces;
        if (localTypefaces == null) {
            synchronized (FontCache.class) {
                // Re-reads the field under the lock so a thread that waited does not load the
                // fonts a second time.
                localTypefaces = typefaces;
                if (localTypefaces == null) {
                    // Uses the application context for both resources and assets.
                    String[] fontNames = context.getApplicationContext().getResources()
                            .getStringArray(ArrayIds.stckr_asset_fonts);
                    localTypefaces = typefaces = new Typeface[fontNames.length];
                    AssetManager assetManager = context.getApplicationContext().getAssets();
                    for (int i = 0; i < fontNames.length; i++) {
                        try {
                            localTypefaces[i] = loadTypeface(assetManager, fontNames[i]);
                        }catch (Throwable t) {
                            t.printStackTrace();
                            // A font that fails to load still gets a non-null slot.
                            localTypefaces[i] = Typeface.DEFAULT;
                        }
                    }
                }
            }
        }
        return localTypefaces;
    }
}
