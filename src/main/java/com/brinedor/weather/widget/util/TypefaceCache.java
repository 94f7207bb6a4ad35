/*
 * Loads each font file from the app's assets once per filename and returns the shared Typeface
 * from a static map; getRobotoCondensed is the one font requested here.
 */
package com.brinedor.weather.widget.util;

import android.graphics.Typeface;

import com.brinedor.weather.widget.App;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private static Typeface loadTypeface(String filename) {
        Typeface tf = null;
        try {
            // The check, load and read run under one lock, so two threads cannot both create the
            // same font.
            synchronized (typefaces) {
                if (!typefaces.containsKey(filename)) {
                    tf = Typeface.createFromAsset(App.getInstance().getAssets(), filename);
                    typefaces.put(filename, tf);
                }
                tf = typefaces.get(filename);
            }
        }catch (Exception e){
            // On failure null is returned and nothing is stored, so the next call tries the asset
            // again.
            tf = null;
        }

        return tf;
    }

    public static Typeface getRobotoCondensed() {
        return loadTypeface("fonts/Roboto-Condensed.ttf");
    }

}
