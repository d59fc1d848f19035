/*
 * Wraps a drawable as a sticker whose box is the drawable's intrinsic size; the bounds are set
 * once in the constructor, so drawContent draws it filling that box.
 */
package com.nordevo.crazysnapphoto.Sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    protected void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
