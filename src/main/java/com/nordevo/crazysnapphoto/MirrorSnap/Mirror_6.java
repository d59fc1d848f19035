/*
 * Shows one photo, read from the static MainActivity.bitmap, in ten ImageView tiles and in a
 * MaskScrollImageViewTouch with double-tap zoom turned off. onCreateView inflates the mirror_6
 * layout, then bindView finds the views, runs Effects.applyEffect12 on the fifth tile and passes
 * the bitmap to setMirrorImageBitmap. After that, setImages sets the first tile from
 * originalBitmap. mirrorBitmap holds the last bitmap given to setMirrorImageBitmap, and that is
 * the bitmap a later call recycles.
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
import com.nordevo.crazysnapphoto.Utils.Effects;
import com.nordevo.crazysnapphoto.Utils.MaskScrollImageViewTouch;

public class Mirror_6 extends Fragment {

    PointF startPoint = new PointF();
    PointF currentPoint = new PointF();
    float maxZoom = 5;
    MaskScrollImageViewTouch touchView;
    float scale;
    Bitmap originalBitmap;
    Bitmap mirrorBitmap;
    int touchMode = 0;
    View rootView;
    private ImageView iv_Image1;
    private ImageView iv_Image2;
    private ImageView iv_Image3;
    private ImageView iv_Image4;
    private ImageView iv_Image5;
    private ImageView iv_Image6;
    private ImageView iv_Image7;
    private ImageView iv_Image8;
    private ImageView iv_Image9;
    private ImageView iv_Image10;
    public OnfocusChangedListener mFocusListener;

    /**
     * Order matters here: bindView searches rootView, so inflation has to come first, and
     * setImages needs iv_Image1 and originalBitmap to be assigned before it runs.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mirror_6, container, false);
        bindView();
        originalBitmap = MainActivity.bitmap;
        setImages();
        applyTouch();

        return rootView;
    }

    /**
     * All ten ids must exist in mirror_6, otherwise findViewById gives null and the later calls on
     * those views throw NullPointerException.
     */
    private void bindView() {
        this.iv_Image1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        this.iv_Image2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        this.iv_Image3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        this.iv_Image4 = (ImageView) rootView.findViewById(R.id.iv_Image4);
        this.iv_Image5 = (ImageView) rootView.findViewById(R.id.iv_Image5);
        this.iv_Image6 = (ImageView) rootView.findViewById(R.id.iv_Image6);

        this.iv_Image7 = (ImageView) rootView.findViewById(R.id.iv_Image7);
        this.iv_Image8 = (ImageView) rootView.findViewById(R.id.iv_Image8);
        this.iv_Image9 = (ImageView) rootView.findViewById(R.id.iv_Image9);
        this.iv_Image10 = (ImageView) rootView.findViewById(R.id.iv_Image10);

        // Runs on iv_Image5 once it is bound, before setMirrorImageBitmap gives that tile its
        // bitmap.
        Effects.applyEffect12(iv_Image5);

        touchView = (MaskScrollImageViewTouch) rootView.findViewById(R.id.mainTouchView);
        touchView.setImageBitmap(MainActivity.bitmap);
        // Called only after all ten tiles are bound. mirrorBitmap is still null here, so nothing
        // is recycled.
        setMirrorImageBitmap(MainActivity.bitmap);

        touchView.setDoubleTapToZoomEnabled(false);
    }


    private void setImages() {
        iv_Image1.setImageBitmap(originalBitmap);
    }


    private void applyTouch() {
    }

    // Recycles the previous mirror bitmap if it is being replaced, then shows the new one in every tile
    public void setMirrorImageBitmap(Bitmap b){
        // Passing the bitmap that is already held skips recycling, and the isRecycled check
        // prevents a second recycle.
        if(mirrorBitmap != b && mirrorBitmap != null && !mirrorBitmap.isRecycled()){
            mirrorBitmap.recycle();
        }
        // With a null argument the field ends up null, while all ten tiles keep their earlier
        // bitmap.
        mirrorBitmap = null;
        if(b != null){
            mirrorBitmap = b;
            iv_Image1.setImageBitmap(b);
            iv_Image2.setImageBitmap(b);
            iv_Image3.setImageBitmap(b);
            iv_Image4.setImageBitmap(b);
            iv_Image5.setImageBitmap(b);
            iv_Image6.setImageBitmap(b);
            iv_Image7.setImageBitmap(b);
            iv_Image8.setImageBitmap(b);
            iv_Image9.setImageBitmap(b);
            iv_Image10.setImageBitmap(b);
        }

    }

    public interface OnfocusChangedListener {
        void onFocusChange(boolean isFocused);
    }
}
