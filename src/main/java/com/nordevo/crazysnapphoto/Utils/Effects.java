package com.nordevo.crazysnapphoto.Utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour effects applied to single image views.
 */
public class Effects {

    // Warm sepia tone: greyscale first, then red raised and blue lowered.
    public static void applyEffect12(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1.0f, 0.9f, 0.7f, 1.0f);
        matrix.postConcat(tint);
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
