/*
 * Loads each font from the assets once by file name and reuses it on later calls.
 */
package com.belvibex.newsAlarm;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

    private static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(String name, Context context) {
        Typeface typeface = cache.get(name);

        // A failed load returns null and caches nothing, so the next call tries the asset again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                return null;
            }
            cache.put(name, typeface);
        }
        return typeface;
    }
}
