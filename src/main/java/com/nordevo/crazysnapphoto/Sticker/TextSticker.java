package com.nordevo.crazysnapphoto.Sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text drawn over a background drawable. The box follows the text: resizeText lays the text
 * out and sizes the box so that the text fills it, with a small padding.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private Drawable drawable;
    private String text = "";
    private StaticLayout layout;
    private int width, height;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(40 * density);
        paint.setColor(Color.BLACK);
        padding = (int) (8 * density);
        resizeText();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    // A new typeface changes the text's width, so the box is fitted again.
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        resizeText();
    }

    // A radius of 0 removes the shadow.
    public void setTextShadowColor(int radius, int color) {
        paint.setShadowLayer(radius, 0, 0, color);
    }

    public void resizeText() {
        int textWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        layout = new StaticLayout(text, paint, Math.max(textWidth, 1), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        width = textWidth + 2 * padding;
        height = layout.getHeight() + 2 * padding;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        canvas.translate(padding, padding);
        layout.draw(canvas);
    }
}
