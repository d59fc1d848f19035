/*
 * Lets the user pick one of thirteen mirror layouts for the image in MainActivity.bitmap, flip it,
 * and save the result before moving on to StickerEditActivity. onCreate calls FIND_VIEW_ID, which
 * loads the bitmap into the GPUImageView, wires the buttons and fills the horizontal icon list,
 * then shows the layout for counter 0. Tapping an icon stores its position in counter, and
 * fetch_Snap_Effect swaps the matching fragment into fl_editor. Saving runs Image_save, which
 * renders finalsave_layout with its flip into a bitmap on the UI thread, stores it through
 * Utility, and hands the returned path to the next screen.
 */
package com.nordevo.crazysnapphoto;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_1;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_10;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_12;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_13;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_14;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_2;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_3;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_4;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_5;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_6;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_7;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_8;
import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_9;
import com.nordevo.crazysnapphoto.Utils.HighlightAdapter;
import com.nordevo.crazysnapphoto.Utils.HorizontalListView;
import com.nordevo.crazysnapphoto.Utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MirrorEditingActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int FROM_STICKER = 12;
    public static final float HUE_CYAN = 180.0F;
    /**
     * Full path of the last file written by saveImage, built from the same root, folder and name
     * as the file.
     */
    public static String linkshareimage;
    AppCompatActivity activity;
    /**
     * Icon ids for the effect list, rebuilt by CollageListIcon_1; list position n selects the
     * branch counter == n in fetch_Snap_Effect.
     */
    private static ArrayList<Integer> snaplist;
    private RelativeLayout finalsave_layout;

    private ImageView save_btn;
    private HorizontalListView snap_effecthorizo;
    private FrameLayout fl_editor;
    private HighlightAdapter snapAdapter;
    RelativeLayout borderRelative;
    public static int id;

    private boolean flag1;
    /**
     * True means the next flip turns finalsave_layout to 180 degrees; false means the next flip
     * turns it back.
     */
    private boolean flagForFlip;
    private Drawable backgroundDrawable;
    private ArrayList<View> mViews;
    GPUImageView gpuImageView;
    public static Bitmap lastBitmap;
    /**
     * Set by FilterApplier to the filtered image, which it also writes into MainActivity.bitmap.
     */
    public static Bitmap gpuBitmap;
    /**
     * Index of the selected mirror layout, valid from 0 to 12; any other value makes
     * fetch_Snap_Effect change nothing.
     */
    int counter;
    int adcounter;
    int cunteruu;

    AdView adView;
    public boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    final int TATTOO_CODE = 12;



    /**
     * Runs before onCreate; activity is first used in onCreate. counter starts at 0, so the first
     * layout shows when the screen opens.
     */
    public MirrorEditingActivity() {
        activity = MirrorEditingActivity.this;
        adcounter=0;
        counter = 0;
        cunteruu = 0;
        flag1 = true;
        flagForFlip = true;
    }

    /**
     * Builds a new list on each call, so repeated calls never duplicate entries; its 13 ids line
     * up with the 13 branches of fetch_Snap_Effect.
     */
    public static void CollageListIcon_1() {
        snaplist = new ArrayList<Integer>();
        snaplist.add(R.drawable.snap1);
        snaplist.add(R.drawable.snap2);
        snaplist.add(R.drawable.snap3);
        snaplist.add(R.drawable.snap4);
        snaplist.add(R.drawable.snap5);
        snaplist.add(R.drawable.snap6);
        snaplist.add(R.drawable.snap7);
        snaplist.add(R.drawable.snap8);
        snaplist.add(R.drawable.snap9);
        snaplist.add(R.drawable.snap10);
        snaplist.add(R.drawable.snap11);
        snaplist.add(R.drawable.snap12);
        snaplist.add(R.drawable.snap13);

    }

    private void FIND_VIEW_ID() {
        gpuImageView = (GPUImageView) findViewById(R.id.gpuImageView);
        borderRelative = (RelativeLayout) findViewById(R.id.borderRelative);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        // The image comes only from the static MainActivity.bitmap; this screen has no other
        // source for it.
        gpuImageView.setImage(MainActivity.bitmap);
        finalsave_layout = (RelativeLayout) findViewById(R.id.finalsave_layout);
        // Both a tap on the layout and a tap on the editor area bring back the bottom bar.
        finalsave_layout.setOnClickListener(new BottomBarRevealListener());
        fl_editor = (FrameLayout) findViewById(R.id.fl_editor);
        fl_editor.setOnClickListener(new EditorClickListener());
        snap_effecthorizo = (HorizontalListView) findViewById(R.id.snap_effecthorizo);

        save_btn = (ImageView) findViewById(R.id.save_btn);

        save_btn.setOnClickListener(this);
        findViewById(R.id.snaplay).setOnClickListener(this);
        findViewById(R.id.imgbackky).setOnClickListener(this);
        findViewById(R.id.fliplay).setOnClickListener(this);

        snapEffect1();

    }

    private void snapEffect1() {
        snap_effecthorizo.setVisibility(View.VISIBLE);

        CollageListIcon_1();
        snapAdapter = new HighlightAdapter(MirrorEditingActivity.this, snaplist);
        snap_effecthorizo.setAdapter(snapAdapter);
        snap_effecthorizo.setOnItemClickListener(new SnapEffectClickListener());
    }


    /**
     * Draws v at its current size into a new ARGB_8888 bitmap; before layout the size is 0 and
     * createBitmap throws IllegalArgumentException. Unlike Image_save, it neither fills white nor
     * applies the view's rotation.
     */
    private Bitmap getfinalBitmap(View v) {

        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(returnedBitmap);
        v.draw(c);

        return returnedBitmap;
    }


    /**
     * Maps counter to a fragment: 0 to Mirror_1, 1 to Mirror_2, 2 to Mirror_12, 3 to Mirror_13, 4
     * through 9 to Mirror_5 through Mirror_10, 10 to Mirror_3, 11 to Mirror_4, 12 to Mirror_14.
     * replace() removes whatever fragment fl_editor held, and each branch requests garbage
     * collection first.
     */
    private void fetch_Snap_Effect() {
        if (counter == 0) {
            System.gc();
            Runtime.getRuntime().gc();
            // The transaction runs only on API 11 and above; below that, no layout is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_1(), "Mirror_1").commit();
            }

        } else if (counter == 1) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_2(), "Mirror_2").commit();
            }

        } else if (counter == 2) {

            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_12(), "Mirror_12").commit();
            }


        } else if (counter == 3) {

            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_13(), "Mirror_13").commit();
            }

        } else if (counter == 4) {

            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_5(), "Mirror_5").commit();
            }
        } else if (counter == 5) {

            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_6(), "Mirror_6").commit();
            }
        } else if (counter == 6) {

            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_7(), "Mirror_7").commit();
            }
        } else if (counter == 7) {

            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_8(), "Mirror_8").commit();
            }

        } else if (counter == 8) {

            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_9(), "Mirror_9").commit();
            }
        } else if (counter == 9) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_10(), "Mirror_10").commit();
            }
        } else if (counter == 10) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_3(), "Mirror_3").commit();
            }
        } else if (counter == 11) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_4(), "Mirror_4").commit();
            }
        } else if (counter == 12) {
            System.gc();
            Runtime.getRuntime().gc();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_editor, new Mirror_14(), "Mirror_14").commit();
            }
        }


    }

    class SnapEffectClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter gets the tapped position and redraws first; counter must then be set
            // before fetch_Snap_Effect, which reads the field instead of taking a parameter.
            snapAdapter.background(position);
            snapAdapter.notifyDataSetChanged();
            counter = position;
            fetch_Snap_Effect();
        }
    }
    /**
     * Only hides the effect list; INVISIBLE keeps its space, so the layout does not shift.
     */
    private void openAnimation() {
        snap_effecthorizo.setVisibility(View.INVISIBLE);
    }

    // The mirror tiles fill fl_editor, so a tap on the picture lands here.
    class EditorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new BottomBarRevealListener().onClick(v);
        }
    }


    /**
     * Shows the bottom bar and sets the save icon; both are fixed values, so repeated taps give
     * the same result.
     */
    class BottomBarRevealListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LinearLayout linearLayout_Bottom = (LinearLayout) findViewById(R.id.ll_bottom_main);
            linearLayout_Bottom.setVisibility(View.VISIBLE);
            save_btn.setImageResource(R.drawable.save);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lack_activity_mirror_editing);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        final int screenWidth = displayMetrics.widthPixels;
        final int screenHeight = displayMetrics.heightPixels;
        mViews = new ArrayList<View>();
        // Views are bound first, then the initial fetch_Snap_Effect shows Mirror_1 because counter
        // starts at 0.
        FIND_VIEW_ID();

        fetch_Snap_Effect();




        MobileAds.initialize(getApplicationContext(),getResources().getString(R.string.appid));
        adView=(AdView)findViewById(R.id.banner_adView);

        if(isOnline()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.TestId)).build();
            adView.loadAd(adRequest);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
                // The effect list is hidden, then rendering and saving run through the AsyncTask.
                openAnimation();
                Image_save image_save = new Image_save();
                image_save.execute();
                break;
            case R.id.snaplay:
                // openAnimation hides the list and the next line shows it again, so the net effect
                // is to show it.
                openAnimation();
                snap_effecthorizo.setVisibility(View.VISIBLE);
                break;
            case R.id.imgbackky:
                finish();
                break;
            case R.id.fliplay:
                openAnimation();
                // A rotationY of 360 looks the same as 0, so alternate presses mirror and
                // unmirror; Image_save copies this rotation into the saved image.
                if (flagForFlip) {
                    finalsave_layout.setRotationY(180);
                    flagForFlip = false;
                } else {
                    finalsave_layout.setRotationY(360);
                    flagForFlip = true;
                }
                break;

        }
    }

    private void Final_save_Photo() {

    }

    /**
     * Writes a quality-100 JPEG into Utility.Edit_Folder_name under external storage, named by the
     * current time to the second. Two saves in the same second get the same name. Any exception is
     * only logged.
     */
    private void saveImage(Bitmap finalBitmap) {

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/" + Utility.Edit_Folder_name);
        myDir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = timeStamp + ".jpeg";
        File file = new File(myDir, fname);
        file.renameTo(file);
        String savedImageURL = "file://" + root + "/" + Utility.Edit_Folder_name + fname;
        linkshareimage = root + "/" + Utility.Edit_Folder_name + fname;
        Log.d("cache uri=", savedImageURL);

        try {
            OutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The toast is shown before the stream is flushed and closed, so it appears even if
            // those later steps throw.
            Toast.makeText(getApplicationContext(), "Your Image Save Successfully in " + savedImageURL, Toast.LENGTH_SHORT).show();
            out.flush();
            out.close();
            // The file is announced twice: once as a MediaStore row, then through a media-scanner
            // broadcast.
            addImageGallery(file);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(savedImageURL))));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Inserts a MediaStore row pointing at the file path with MIME type image/jpeg; any failure is
     * swallowed.
     */
    private void addImageGallery(File file) {

        try {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {

        }
    }


    /**
     * Shows a non-cancelable progress dialog, renders the layout, then opens StickerEditActivity
     * with the saved path and closes this screen. If saving fails, it says so and stays open.
     */
    class Image_save extends AsyncTask<String, String, String> {
        /**
         * Set on the UI thread by the runnable in doInBackground; it stays empty if saving throws,
         * which onPostExecute reports.
         */
        String path = "";
        private ProgressDialog pDialog;

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MirrorEditingActivity.this);
            pDialog.setMessage("please wait Image is Saving........");
            // Not cancelable, so the dialog stays up while the render and save are pending;
            // onPostExecute dismisses it in both outcomes.
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        /**
         * Renders the edited layout on the UI thread and saves it to internal storage.
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Views must be drawn on the main thread, so the work is posted there and
            // doInBackground returns at once. The runnable is queued on the main looper before the
            // result is, so it normally runs before onPostExecute reads path.
            runOnUiThread(new Runnable() {
                @Override
               public void run() {
            Bitmap returnedBitmap = Bitmap.createBitmap(finalsave_layout.getWidth(), finalsave_layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            // The white fill turns transparent areas white in the saved image.
            canvas.drawColor(Color.WHITE);
            // draw() leaves out the view's own rotation, so the flip is applied here.
            canvas.concat(finalsave_layout.getMatrix());
            finalsave_layout.draw(canvas);
            try {
                path = Utility.saveToInternalStorage(returnedBitmap, MirrorEditingActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // The intent is built in both cases but started only when a path came back.
            Intent savepic = new Intent(MirrorEditingActivity.this, StickerEditActivity.class);
            savepic.putExtra("ImagePath", path);
            if (path.isEmpty()) {
                Toast.makeText(MirrorEditingActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(savepic);
                finish();
            }
            // Dismissed after either branch, so the dialog closes both when the next screen starts
            // and when saving failed.
            pDialog.dismiss();


        }

    }





    /**
     * Reads the filtered image from the GPUImageView, stores it in gpuBitmap and
     * MainActivity.bitmap, then reloads the fragment for the current counter.
     */
    class FilterApplier implements Runnable {
        @Override
        public void run() {
            gpuBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
            MainActivity.bitmap = gpuBitmap;
            fetch_Snap_Effect();
        }
    }


}
