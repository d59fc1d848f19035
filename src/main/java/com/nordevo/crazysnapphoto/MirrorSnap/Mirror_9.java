/*
 * Shows the photo picked on the start screen in the mirror_9 layout. onCreateView inflates the
 * layout, then bindView gives MainActivity.bitmap to the touch view and, through
 * setMirrorImageBitmap, to all three image views, and turns double-tap zoom off. setImages then
 * sets sourceBitmap on iv_Image1 once more.
 */
package com.nordevo.crazysnapphoto.MirrorSnap;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nordevo.crazysnapphoto.MainActivity;
import com.nordevo.crazysnapphoto.R;
import com.nordevo.crazysnapphoto.Utils.MaskScrollImageViewTouch;

/**
 * Mirror layout mirror_9. Three image views and a MaskScrollImageViewTouch all show
 * MainActivity.bitmap.
 */
public class Mirror_9 extends Fragment {

    private ImageView iv_Image1, iv_Image2, iv_Image3;
    View rootView;

    public OnfocusChangedListener mFocusListener;
    int mode = 0;
    PointF startPoint = new PointF();
    float maxTouchScale = 5f;
    PointF lastPoint = new PointF();

    Bitmap sourceBitmap;
    Bitmap mirrorBitmap;
    float touchScale;
    MaskScrollImageViewTouch touchView;

    /**
     * Needs rootView inflated first, since every lookup goes through it; the views are found
     * before setMirrorImageBitmap runs, because that method writes into them.
     */
    private void bindView()
    {
        iv_Image1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        iv_Image2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        iv_Image3 = (ImageView) rootView.findViewById(R.id.iv_Image3);

        touchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        touchView.setImageBitmap(MainActivity.bitmap);
        setMirrorImageBitmap(MainActivity.bitmap);

        touchView.setDoubleTapToZoomEnabled(false);

    }

    private void setImages()
    {
        iv_Image1.setImageBitmap(sourceBitmap);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.mirror_9, container, false);

        bindView();

        // Assigned after bindView but before setImages, which would otherwise set a null bitmap on
        // iv_Image1.
        sourceBitmap = MainActivity.bitmap;

        setImages();

        applyTouch();

        return rootView;
    }

    /**
     * Example: holding bitmap A and given B, A is recycled unless it already was, and then B goes
     * on all three views; given A again, nothing is recycled. A null argument leaves mirrorBitmap
     * null and the views unchanged.
     */
    public void setMirrorImageBitmap(Bitmap p_Bitmap) {
        if (mirrorBitmap != p_Bitmap) {
            if (mirrorBitmap != null && !mirrorBitmap.isRecycled()) {
                mirrorBitmap.recycle();
            }
        }
        mirrorBitmap = null;
        if (p_Bitmap != null) {
            mirrorBitmap = p_Bitmap;
            iv_Image1.setImageBitmap(p_Bitmap);
            iv_Image2.setImageBitmap(p_Bitmap);
            iv_Image3.setImageBitmap(p_Bitmap);
        }
    }

    private void applyTouch()
    {

    }

    public interface OnfocusChangedListener {
        void onFocusChange(boolean isFocus);
    }

}
