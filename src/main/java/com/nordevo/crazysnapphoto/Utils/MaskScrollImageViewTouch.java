package com.nordevo.crazysnapphoto.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The image the user pans and pinch-zooms in each mirror layout. ImageViewTouch does the
 * gestures; this adds the name the mirror fragments use for the double-tap zoom switch, fits the
 * photo to the view wherever the view sits in its layout, and hands a single tap on to the editor.
 */
public class MaskScrollImageViewTouch extends ImageViewTouch {

    public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        setDoubleTapEnabled(enabled);
    }

    // ImageViewTouch takes the view's place in its parent as the viewport, but the photo is drawn
    // in the view's own coordinates, which start at (0, 0).
    @Override
    protected void onViewPortChanged(float left, float top, float right, float bottom) {
        super.onViewPortChanged(0, 0, right - left, bottom - top);
    }

    // The view takes every touch for pan and pinch; a single tap goes on to the first clickable
    // view around it, as a tap on a mirrored tile does.
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        for (ViewParent parent = getParent(); parent instanceof View; parent = parent.getParent()) {
            if (((View) parent).isClickable()) {
                return ((View) parent).performClick();
            }
        }
        return super.onSingleTapConfirmed(e);
    }
}
