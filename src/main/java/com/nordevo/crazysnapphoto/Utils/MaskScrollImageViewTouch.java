package com.nordevo.crazysnapphoto.Utils;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The image the user pans and pinch-zooms in each mirror layout. ImageViewTouch does the
 * gestures; this adds the name the mirror fragments use for the double-tap zoom switch.
 */
public class MaskScrollImageViewTouch extends ImageViewTouch {

    public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        setDoubleTapEnabled(enabled);
    }
}
