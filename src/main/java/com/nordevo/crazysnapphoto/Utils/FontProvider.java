/*
 * Lists the font files in the assets fonts folder once, at construction, and turns a file name
 * into a Typeface on its first request, keeping it in a map so later requests return the same
 * object.
 */
package com.nordevo.crazysnapphoto.Utils;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts the text tool offers: every file in assets/fonts, loaded once and then cached.
 */
public class FontProvider {
    private static final String FONTS_DIR = "fonts";
    private final Resources resources;
    private final List<String> fontNames = new ArrayList<>();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
        try {
            // A failed listing is only logged and leaves the list empty.
            String[] files = resources.getAssets().list(FONTS_DIR);
            if (files != null) {
                fontNames.addAll(Arrays.asList(files));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<String> getFontNames() {
        return fontNames;
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(resources.getAssets(), FONTS_DIR + "/" + name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
