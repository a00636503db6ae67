/*
 * Caches text styles, each a typeface with a size and style flag, so every combination of variant
 * and font size is built once and then shared. Each factory makes a key from a variant prefix and
 * the size, creates and stores the style on first request, and returns the stored instance
 * afterwards. On API 28 and up the heavy and semibold variants use weight-adjusted default
 * typefaces. Older versions fall back to the default bold face.
 */
package com.calbeza.gen6.ui;

import android.graphics.Typeface;

import java.util.HashMap;

public class TextStyle {

    /**
     * Keyed by prefix plus the float's text, so getBold(14f) uses "db-14.0". Entries are never
     * removed, so one instance per distinct variant and size lives for the rest of the process.
     */
    private static final HashMap<String, TextStyle> TEXT_STYLES = new HashMap<>();

    public static TextStyle getNormal(float fontSize) {
        String key = "d-" + fontSize;

        if (!TEXT_STYLES.containsKey(key)) {
            TEXT_STYLES.put(key, new TextStyle(Typeface.DEFAULT, fontSize, Typeface.NORMAL));
        }

        return TEXT_STYLES.get(key);
    }

    public static TextStyle getBold(float fontSize) {
        String key = "db-" + fontSize;

        if (!TEXT_STYLES.containsKey(key)) {
            // Boldness comes from Typeface.DEFAULT_BOLD itself, so the style flag stays NORMAL.
            TEXT_STYLES.put(key, new TextStyle(Typeface.DEFAULT_BOLD, fontSize, Typeface.NORMAL));
        }

        return TEXT_STYLES.get(key);
    }

    public static TextStyle getBoldItalic(float fontSize) {
        String key = "dbi-" + fontSize;

        if (!TEXT_STYLES.containsKey(key)) {
            TEXT_STYLES.put(key, new TextStyle(Typeface.DEFAULT_BOLD, fontSize, Typeface.BOLD_ITALIC));
        }

        return TEXT_STYLES.get(key);
    }

    /**
     * Resolved on the first getHeavy call and then reused for every size.
     */
    private static Typeface heavyTypeface = null;

    public static TextStyle getHeavy(float fontSize) {
        if (heavyTypeface == null) {
            // Typeface.create with a numeric weight exists only from API 28, hence the bold
            // fallback below.
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                heavyTypeface = TypefaceHelper.toHeavyWeight(Typeface.DEFAULT);
            } else {
                heavyTypeface = Typeface.DEFAULT_BOLD;
            }
        }

        String key = "dh-" + fontSize;

        if (!TEXT_STYLES.containsKey(key)) {
            TEXT_STYLES.put(key, new TextStyle(heavyTypeface, fontSize, Typeface.NORMAL));
        }

        return TEXT_STYLES.get(key);
    }

    public static TextStyle getItalic(float fontSize) {
        String key = "di-" + fontSize;

        if (!TEXT_STYLES.containsKey(key)) {
            TEXT_STYLES.put(key, new TextStyle(Typeface.DEFAULT, fontSize, Typeface.ITALIC));
        }

        return TEXT_STYLES.get(key);
    }

    public static TextStyle getSemiBold(float fontSize) {
        String key = "dsb-" + fontSize;

        if (!TEXT_STYLES.containsKey(key)) {
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                // Unlike the heavy face, this weight variant is computed again for each new size
                // rather than cached in a field.
                Typeface semiBoldTypeface = fonts.TypefaceWeights.toSemiBold(Typeface.DEFAULT);

                TEXT_STYLES.put(key, new TextStyle(semiBoldTypeface, fontSize, Typeface.NORMAL));
            } else {
                TEXT_STYLES.put(key, new TextStyle(Typeface.DEFAULT_BOLD, fontSize, Typeface.NORMAL));
            }
        }

        return TEXT_STYLES.get(key);
    }

    public Typeface typeface;
    public float size;
    public int style;

    private TextStyle(Typeface typeface, float size, int style) {
        this.typeface = typeface;
        this.size = size;
        this.style = style;
    }

}
