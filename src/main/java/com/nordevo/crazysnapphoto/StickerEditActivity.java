/*
 * Runs the photo editing screen: it loads the image whose path arrives in the "ImagePath" extra
 * and lets the user place drawable stickers, text stickers and a frame over it. It then flattens
 * the editor view into a JPEG and moves on to ShareActivity. Three tool buttons switch between a
 * tabbed sticker picker, a text tool panel and a frame strip, and two flags let the back key close
 * the first two before offering to leave. Every text edit (color, shadow, font, wording) goes to
 * temp_sticker, the text sticker most recently added or tapped. The sticker picker reads
 * Utility.stickerArrayList, which the fetchSticker task rebuilds at start-up and whenever the
 * picker closes.
 */
package com.nordevo.crazysnapphoto;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.nordevo.crazysnapphoto.Sticker.DrawableSticker;
import com.nordevo.crazysnapphoto.Sticker.Fragment_Sticker;
import com.nordevo.crazysnapphoto.Sticker.Sticker;
import com.nordevo.crazysnapphoto.Sticker.StickerData;
import com.nordevo.crazysnapphoto.Sticker.TextSticker;
import com.nordevo.crazysnapphoto.Sticker.TextStickerView;
import com.nordevo.crazysnapphoto.Utils.FontProvider;
import com.nordevo.crazysnapphoto.Utils.FrameAdapter;
import com.nordevo.crazysnapphoto.Utils.FrameModel;
import com.nordevo.crazysnapphoto.Utils.HorizontalListView;
import com.nordevo.crazysnapphoto.Utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Serves as the click listener for the back arrow, the three tool buttons, the editor area and the
 * save button. onClick dispatches on the view id, and a click on the editor area falls to the
 * default branch, which does nothing.
 */
public class StickerEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Absolute path of the most recent save. It is static, so it outlives this activity after
     * create_Save_Image calls finish.
     */
    public static String _url;
    /**
     * The cropped capture from the last save, kept in a static field that survives after this
     * screen finishes.
     */
    public static Bitmap finalEditedBitmapImage;
    String path;
    private FrameAdapter frameAdapter;
    /**
     * isStickerFlag and isTextFlag are set when the sticker or text panel opens and cleared by
     * resetFlag. onBackPressed checks them to close a panel instead of prompting to leave. Opening
     * the frame strip sets neither flag.
     */
    private boolean isStickerFlag = false;
    private boolean isTextFlag = false;
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    AdView adView;
    ImageView ivImg;
    ImageView ivFrm;
    ImageView imgbackky;
    FrameLayout flEditor;
    private HorizontalListView grid_Frame;
    ArrayList<FrameModel> frameList;
    TextStickerView stickerView;
    ImageView save_btn;
    TextSticker textsticker;
    LinearLayout llSticker, stickerCross, stickerCheck, llText, llFrame;
    /**
     * Mutable ARGB_8888 copy of the decoded photo shown in ivImg. It stays null if the file cannot
     * be read or decoded.
     */
    Bitmap mBitmap;
    ViewPager viewPager;
    SmartTabLayout viewPagerTab;
    LinearLayout stickerFullLayout;
    TextView stickerCount;
    /**
     * Target of every text tool: the color pickers, the shadow controls, the font list and the
     * text edit dialog. It is null until the user adds or taps a text sticker, and while it is
     * null the tools either do nothing or show the alert snackbar.
     */
    TextSticker temp_sticker = null;
    RelativeLayout rel_text;
    LinearLayout linearFontView;
    LineColorPicker picker1, picker2, picker3;
    SeekBar radiusSeekbar;
    LinearLayout fontAdd, fontColor, fontType, fontEdit, fontShadow, text_color_view, text_font_view, text_shadow_view, text_color_view_back, text_font_view_back, text_shadow_view_back;
    RelativeLayout fontAddRel, fontColorRel, fontTypeRel, fontEditRel, fontShadowRel;
    RecyclerView font_list;
    FontProvider fontProvider;
    FontsAdapter fontsAdapter;
    /**
     * Shadow state kept between events, because setTextShadowColor always takes radius and color
     * together, so changing one reapplies the other. InitialColor starts as a resource id here and
     * is replaced by the resolved color in onCreate.
     */
    int InitialRadius = 2, InitialColor = R.color.colorPrimary;
    /**
     * Palettes that clickEvents fills and then copies into the three color pickers.
     */
    ArrayList<Integer> fullColors = new ArrayList<>();
    ArrayList<Integer> paleColors = new ArrayList<>();
    /**
     * Index of the chosen font row, stored as text. The empty string means no font has been chosen
     * yet, and then no row shows a border.
     */
    String font_selection_position = "";

    /**
     * Returns true only when there is an active network and it is connected or connecting. When
     * getActiveNetworkInfo returns null, the short-circuit gives false without touching the
     * object.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Setup order matters here. openDialog sets up viewPager and viewPagerTab before any tool
     * click can use them, and clickEvents runs only after every picker, seekbar and panel view it
     * wires has been looked up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // If the extra is missing, path is null and new File throws. The catch below then leaves
        // ivImg empty and mBitmap null.
        path = getIntent().getStringExtra("ImagePath");
        InitialColor = ContextCompat.getColor(this, R.color.colorPrimary);
        this.ivImg = (ImageView) findViewById(R.id.ivImg);
        ivFrm = (ImageView) findViewById(R.id.ivFrm);
        try {
            File yourFile = new File(this.path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 10;
            options.inMutable = true;
            FileInputStream fil = new FileInputStream(yourFile);
            this.mBitmap = BitmapFactory.decodeStream(fil);
            fil.close();
            // Copying gives a mutable ARGB_8888 bitmap with a known pixel format. If decodeStream
            // returns null for a file it cannot decode, copy throws and the catch leaves mBitmap
            // null.
            this.mBitmap = this.mBitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.ivImg.setImageBitmap(this.mBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        llSticker = (LinearLayout) findViewById(R.id.llSticker);
        llSticker.setOnClickListener(this);
        llText = (LinearLayout) findViewById(R.id.llText);
        llText.setOnClickListener(this);
        llFrame = (LinearLayout) findViewById(R.id.llFrame);
        llFrame.setOnClickListener(this);
        flEditor = (FrameLayout) findViewById(R.id.flEditor);
        flEditor.setOnClickListener(this);
        save_btn = (ImageView) findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);
        imgbackky = (ImageView) findViewById(R.id.imgbackky);
        imgbackky.setOnClickListener(this);
        stickerFullLayout = (LinearLayout) findViewById(R.id.stickerFullLayout);
        stickerFullLayout.setVisibility(View.INVISIBLE);
        stickerCount = (TextView) findViewById(R.id.stickerCount);
        this.stickerView = (TextStickerView) findViewById(R.id.sticker_view);
        stickerCross = (LinearLayout) findViewById(R.id.stickerCross);
        stickerCheck = (LinearLayout) findViewById(R.id.stickerCheck);

        // Opaque white, so the sticker area has a solid background.
        this.stickerView.setBackgroundColor(Color.WHITE);
        // Left unlocked so stickers can be moved while editing. The save button locks it.
        this.stickerView.setLocked(false);
        this.stickerView.setConstrained(true);
        // Only the click callback does any work. Tapping a text sticker makes it temp_sticker so
        // the text tools act on it, while tapping a drawable sticker leaves the current target
        // unchanged.
        this.stickerView.setOnStickerOperationListener(new TextStickerView.OnStickerOperationListener() {
            public void onStickerClicked(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.replace(sticker);
                    temp_sticker = (TextSticker) sticker;
                    stickerView.invalidate();
                }
            }

            public void onStickerDeleted(Sticker sticker) {
            }

            public void onStickerDragFinished(Sticker sticker) {
            }

            public void onStickerZoomFinished(Sticker sticker) {
            }

            public void onStickerFlipped(Sticker sticker) {
            }

            public void onStickerDoubleTapped(Sticker sticker) {
            }
        });
        // Must run before the first llSticker click, because that branch sets an adapter on
        // viewPager and attaches viewPagerTab, and both are looked up in openDialog.
        openDialog();

        // Cancel closes the picker through stickerLayout, which also discards every pick that was
        // made.
        stickerCross.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stickerLayout();
            }
        });

        stickerCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Scans indexes 0 to 391 of the list that fetchSticker fills. Each selected
                // entry's name is resolved as a drawable resource in this package and added as a
                // new DrawableSticker. After that, stickerLayout closes the panel and rebuilds the
                // list, which clears every selection.
                for (int i = 0; i <= 391; i++) {
                    if (Utility.stickerArrayList.get(i).isSelected()) {
                        stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(getApplicationContext(), getResources().getIdentifier(Utility.stickerArrayList.get(i).getName(), "drawable", getPackageName()))));
                    }
                }
                stickerLayout();
            }
        });

        // Fills the shared sticker list in the background, so the check handler has entries to
        // scan.
        new fetchSticker().execute(new String[0]);

        rel_text = (RelativeLayout) findViewById(R.id.rel_text);
        linearFontView = (LinearLayout) findViewById(R.id.linearFontView);
        picker1 = (LineColorPicker) findViewById(R.id.picker1);
        picker2 = (LineColorPicker) findViewById(R.id.picker2);
        picker3 = (LineColorPicker) findViewById(R.id.picker3);
        radiusSeekbar = (SeekBar) findViewById(R.id.radiusSeekbar);
        fontAdd = (LinearLayout) findViewById(R.id.fontAdd);
        fontColor = (LinearLayout) findViewById(R.id.fontColor);
        fontAddRel = (RelativeLayout) findViewById(R.id.fontAddRel);
        fontColorRel = (RelativeLayout) findViewById(R.id.fontColorRel);
        text_color_view = (LinearLayout) findViewById(R.id.text_color_view);
        text_color_view_back = (LinearLayout) findViewById(R.id.text_color_view_back);
        fontType = (LinearLayout) findViewById(R.id.fontType);
        fontTypeRel = (RelativeLayout) findViewById(R.id.fontTypeRel);
        text_font_view_back = (LinearLayout) findViewById(R.id.text_font_view_back);
        text_font_view = (LinearLayout) findViewById(R.id.text_font_view);
        fontEdit = (LinearLayout) findViewById(R.id.fontEdit);
        fontEditRel = (RelativeLayout) findViewById(R.id.fontEditRel);
        fontShadow = (LinearLayout) findViewById(R.id.fontShadow);
        fontShadowRel = (RelativeLayout) findViewById(R.id.fontShadowRel);
        text_shadow_view = (LinearLayout) findViewById(R.id.text_shadow_view);
        text_shadow_view_back = (LinearLayout) findViewById(R.id.text_shadow_view_back);
        font_list = (RecyclerView) findViewById(R.id.font_list);
        // Font previews scroll in a single horizontal row.
        font_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        clickEvents();
        fontProvider = new FontProvider(getResources());
        fontsAdapter = new FontsAdapter(StickerEditActivity.this, fontProvider.getFontNames(), fontProvider);
        font_list.setAdapter(fontsAdapter);
        // The frame strip is built last, after the text tools are wired.
        setFrameList();
    }

    /**
     * Builds the frame models and binds them to the horizontal strip. Tapping an item lays the
     * drawable from that model's getFrmId over the photo in ivFrm, stretched with FIT_XY to the
     * view's bounds and replacing any earlier frame.
     */
    private void setFrameList() {
        setArraylistForFrame();
        grid_Frame = (HorizontalListView) findViewById(R.id.grid_Frame);
        frameAdapter = new FrameAdapter(this, frameList);
        grid_Frame.setAdapter(frameAdapter);
        grid_Frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ivFrm.setImageDrawable(getResources().getDrawable(frameList.get(i).getFrmId()));
                ivFrm.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });
    }

    /**
     * Fixed list of 21 frames, each built from a pair of drawable ids. List order is the order
     * shown in the strip and the index the click handler reads.
     */
    private void setArraylistForFrame() {
        this.frameList = new ArrayList<>();
        this.frameList.add(new FrameModel(R.drawable.sframe1, R.drawable.tframe1));
        this.frameList.add(new FrameModel(R.drawable.sframe2, R.drawable.tframe2));
        this.frameList.add(new FrameModel(R.drawable.sframe3, R.drawable.tframe3));
        this.frameList.add(new FrameModel(R.drawable.sframe4, R.drawable.tframe4));
        this.frameList.add(new FrameModel(R.drawable.sframe5, R.drawable.tframe5));
        this.frameList.add(new FrameModel(R.drawable.sframe6, R.drawable.tframe6));
        this.frameList.add(new FrameModel(R.drawable.sframe7, R.drawable.tframe7));
        this.frameList.add(new FrameModel(R.drawable.sframe8, R.drawable.tframe8));
        this.frameList.add(new FrameModel(R.drawable.sframe9, R.drawable.tframe9));
        this.frameList.add(new FrameModel(R.drawable.sframe10, R.drawable.tframe10));
        this.frameList.add(new FrameModel(R.drawable.sframe11, R.drawable.tframe11));
        this.frameList.add(new FrameModel(R.drawable.sframe12, R.drawable.tframe12));
        this.frameList.add(new FrameModel(R.drawable.sframe13, R.drawable.tframe13));
        this.frameList.add(new FrameModel(R.drawable.sframe14, R.drawable.tframe14));
        this.frameList.add(new FrameModel(R.drawable.sframe15, R.drawable.tframe15));
        this.frameList.add(new FrameModel(R.drawable.sframe16, R.drawable.tframe16));
        this.frameList.add(new FrameModel(R.drawable.sframe17, R.drawable.tframe17));
        this.frameList.add(new FrameModel(R.drawable.sframe18, R.drawable.tframe18));
        this.frameList.add(new FrameModel(R.drawable.sframe19, R.drawable.tframe19));
        this.frameList.add(new FrameModel(R.drawable.sframe20, R.drawable.tframe20));
        this.frameList.add(new FrameModel(R.drawable.sframe21, R.drawable.tframe21));
    }

    /**
     * Builds an opaque color with alpha 0xff from a hue in degrees and a saturation and value from
     * 0 to 1. For example, HSVColor(120, 1, 1) is pure green, 0xff00ff00.
     */
    public static int HSVColor(float h, float s, float v) {
        return Color.HSVToColor(0xff, new float[]{h, s, v});
    }

    /**
     * Builds the palettes, then wires every text-tool control. Each tool button runs its action
     * and then calls changeFontVisibility, so only that button's highlight layout shows.
     */
    private void clickEvents() {
        // Hues 0, 10, up to 360 give 37 fully saturated colors. Hue 360 repeats the red at 0, so
        // red appears at both ends of the picker.
        for (int hue = 0; hue <= 360; hue += 10) {
            fullColors.add(HSVColor(hue, 1.0f, 1.0f));
        }

        // Three saturations per hue give 37 × 3 = 111 pale colors, ordered 0.25, 0.5, 0.75 within
        // each hue.
        for (int hue = 0; hue <= 360; hue += 10) {
            paleColors.add(HSVColor(hue, 0.25f, 1.0f));
            paleColors.add(HSVColor(hue, 0.5f, 1.0f));
            paleColors.add(HSVColor(hue, 0.75f, 1.0f));
        }
        // setColors takes an int array, so the boxed lists are copied into arrays element by
        // element.
        int[] fullColorArray = new int[fullColors.size()];
        int[] paleColorArray = new int[paleColors.size()];
        for (int i = 0; i < fullColorArray.length; i++) {
            fullColorArray[i] = fullColors.get(i);
        }
        for (int i = 0; i < paleColorArray.length; i++) {
            paleColorArray[i] = paleColors.get(i);
        }
        // picker1 and picker2 set the text color. picker3 shares the pale palette but sets the
        // shadow color.
        picker1.setColors(fullColorArray);
        picker2.setColors(paleColorArray);
        picker3.setColors(paleColorArray);

        picker1.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                // With no target sticker the pick is ignored and nothing is stored.
                if (temp_sticker != null) {
                    temp_sticker.setTextColor(c);
                    stickerView.invalidate();
                }
            }
        });
        picker2.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                if (temp_sticker != null) {
                    temp_sticker.setTextColor(c);
                    stickerView.invalidate();
                }
            }
        });
        picker3.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                // InitialColor is only updated while a sticker is selected, so a pick made with no
                // sticker is not kept for later.
                if (temp_sticker != null) {
                    InitialColor = c;
                    temp_sticker.setTextShadowColor(InitialRadius, InitialColor);
                    stickerView.invalidate();
                }
            }
        });
        radiusSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The new radius is paired with the last shadow color chosen. For example,
                // progress 8 after a picker3 choice c calls setTextShadowColor(8, c) on the
                // target.
                if (temp_sticker != null) {
                    InitialRadius = progress;
                    temp_sticker.setTextShadowColor(InitialRadius, InitialColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Add and Edit open text dialogs. Color, Font and Shadow swap the tool row for a sub-panel
        // that its own back button reverses.
        fontAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewTextSticker();
                changeFontVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
            }
        });
        fontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorFont();
                changeFontVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
            }
        });
        // Going back from a sub-panel restores the tool row but leaves the highlight set by
        // changeFontVisibility in place.
        text_color_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_color_view.setVisibility(View.INVISIBLE);
                linearFontView.setVisibility(View.VISIBLE);
            }
        });
        fontType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeFont();
                changeFontVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
            }
        });
        text_font_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_font_view.setVisibility(View.INVISIBLE);
                linearFontView.setVisibility(View.VISIBLE);
            }
        });
        fontEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextSticker();
                changeFontVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
            }
        });
        fontShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowFont();
                changeFontVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
            }
        });
        text_shadow_view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_shadow_view.setVisibility(View.INVISIBLE);
                linearFontView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks for 2 to 100 characters with word capitalisation. The false argument to input rejects
     * empty text, and Set passes the text to loadSticker. Cancel only dismisses the dialog, so no
     * sticker is made.
     */
    private void addNewTextSticker() {
        new MaterialDialog.Builder(this).title("Set Text").inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS).inputRange(2, 100)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).negativeText("Cancel").positiveText("Set").input("", "", false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                loadSticker(input.toString());
            }
        }).show();
    }

    /**
     * Wraps the text in a new TextSticker on a transparent drawable. resizeText runs after
     * setText, so the sizing uses the new text. The sticker then becomes temp_sticker, so the text
     * tools act on it at once.
     */
    public void loadSticker(String myText) {
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
        textsticker = new TextSticker(getApplicationContext());
        textsticker.setDrawable(drawable);
        textsticker.setText(myText);
        textsticker.resizeText();
        stickerView.addSticker(textsticker);
        temp_sticker = textsticker;
    }

    /**
     * colorFont, typeFont and shadowFont follow one pattern: show their sub-panel and hide the
     * tool row with INVISIBLE, which keeps the row's space in the layout.
     */
    public void colorFont() {
        text_color_view.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.INVISIBLE);
    }

    public void typeFont() {
        text_font_view.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.INVISIBLE);
    }

    public void shadowFont() {
        text_shadow_view.setVisibility(View.VISIBLE);
        linearFontView.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes one visibility per highlight layout, in the order add, color, type, edit, shadow. Each
     * caller in clickEvents passes VISIBLE for exactly one of them.
     */
    public void changeFontVisibility(int fontAddRelVisible, int fontColorRelVisible, int fontTypeRelVisible, int fontEditRelVisible, int fontShadowRelVisible) {
        fontAddRel.setVisibility(fontAddRelVisible);
        fontColorRel.setVisibility(fontColorRelVisible);
        fontTypeRel.setVisibility(fontTypeRelVisible);
        fontEditRel.setVisibility(fontEditRelVisible);
        fontShadowRel.setVisibility(fontShadowRelVisible);

    }

    /**
     * With no target, shows the alert snackbar on flEditor. Otherwise it opens the same 2 to 100
     * character dialog as addNewTextSticker, prefilled with the sticker's current text, and on Set
     * rewrites and resizes that sticker in place instead of adding a new one.
     */
    private void editTextSticker() {
        if (temp_sticker == null) {
            Snackbar.make(flEditor, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
        } else {
            new MaterialDialog.Builder(this).title("Set Text").inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS).inputRange(2, 100)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    }).negativeText("Cancel").positiveText("Set").input("", temp_sticker.getText().toString(), false, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    temp_sticker.setText(input.toString());
                    temp_sticker.resizeText();
                    stickerView.invalidate();
                }
            }).show();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbackky:
                onBackPressed();
                break;
            case R.id.llSticker:
                // Opening stickers hides the frame strip and text panel and rebuilds the pager on
                // every click with four Fragment_Sticker pages. The count must stay at four,
                // because the tab provider in openDialog only has icons for positions 0 to 3 and
                // throws for any other.
                grid_Frame.setVisibility(View.INVISIBLE);
                isStickerFlag = true;
                rel_text.setVisibility(View.INVISIBLE);
                stickerFullLayout.setVisibility(View.VISIBLE);
                FragmentPagerItems pageAdapter = new FragmentPagerItems(this);
                pageAdapter.add(FragmentPagerItem.of("Fragment_Sticker1", Fragment_Sticker.class));
                pageAdapter.add(FragmentPagerItem.of("Fragment_Sticker2", Fragment_Sticker.class));
                pageAdapter.add(FragmentPagerItem.of("Fragment_Sticker3", Fragment_Sticker.class));
                pageAdapter.add(FragmentPagerItem.of("Fragment_Sticker4", Fragment_Sticker.class));
                this.viewPager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), pageAdapter));
                this.viewPagerTab.setViewPager(this.viewPager);
                break;
            case R.id.llText:
                // The text panel replaces the frame strip but leaves the sticker panel as it is.
                isTextFlag = true;
                rel_text.setVisibility(View.VISIBLE);
                grid_Frame.setVisibility(View.INVISIBLE);
                break;
            case R.id.llFrame:
                // Sets no flag, so the back key does not close the frame strip.
                rel_text.setVisibility(View.INVISIBLE);
                grid_Frame.setVisibility(View.VISIBLE);
                break;
            case R.id.save_btn:
                // Locking the sticker view before capture stops stickers from being moved during
                // the save. On API 23 and above nothing is saved unless WRITE_EXTERNAL_STORAGE is
                // already granted. Without it the view stays locked and the method returns without
                // asking for the permission.
                stickerView.setLocked(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        stickerView.setLocked(true);
                        create_Save_Image();
                        return;
                    }
                    return;
                }
                stickerView.setLocked(true);
                create_Save_Image();
                return;
            // Reached by clicks on flEditor, which need no action.
            default:
                return;
        }
    }

    /**
     * Clears both panel flags together, so the next back press prompts to leave.
     */
    private void resetFlag() {
        isStickerFlag = false;
        isTextFlag = false;
    }

    /**
     * Closing the panel also resets the counter shown to the user and Utility.stickerValue to 0. It
     * then refetches the list, so any picks that were not confirmed are discarded.
     */
    public void stickerLayout() {
        stickerFullLayout.setVisibility(View.INVISIBLE);
        stickerCount.setText("0");
        Utility.stickerValue = 0;
        new fetchSticker().execute(new String[0]);
    }

    /**
     * Inflates the tab strip layout into R.id.tab, then looks up viewPager and viewPagerTab. Each
     * tab gets an icon chosen by its position.
     */
    private void openDialog() {
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.tab);
        viewGroup.addView(LayoutInflater.from(this).inflate(R.layout.demo_custom_tab_icons, viewGroup, false));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // Tab icons are inflated with the tab layout's own context.
        final LayoutInflater inflater = LayoutInflater.from(viewPagerTab.getContext());
        viewPagerTab.setCustomTabView(new SmartTabLayout.TabProvider() {
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_icon, container, false);
                switch (position) {
                    case 0:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_a));
                        break;
                    case 1:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_b));
                        break;
                    case 2:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_c));
                        break;
                    case 3:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_d));
                        break;
                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return icon;
            }
        });
    }

    /**
     * Shows the given text in the counter. stickerLayout sets it back to "0".
     */
    public void stickerCounting(String s) {
        stickerCount.setText(s);
    }

    /**
     * Captures and crops the editor, writes the JPEG, then starts ShareActivity and finishes, so
     * going back does not return to this editor. The static bitmap is set before the write, so it
     * holds the capture even if saving fails.
     */
    private void create_Save_Image() {
        Log.v("TAG", "saveImageInCache is called");
        finalEditedBitmapImage = getMainFrameBitmap();
        saveImage(finalEditedBitmapImage);
        startActivity(new Intent(this, ShareActivity.class));
        finish();
    }

    // Captures the editor and trims its transparent margins.
    private Bitmap getMainFrameBitmap() {
        flEditor.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(flEditor.getDrawingCache());
        // Bitmap.setConfig exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }

        flEditor.setDrawingCacheEnabled(false);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // After the scan, smallX and smallY are the first column and row holding content. largeX
        // and largeY are the smallest distances width - i and height - j from any content pixel.
        // Starting them at width and height lets any content pixel lower them.
        int smallX = width;
        int largeX = width;
        int smallY = height;
        int largeY = height;

        // Every pixel is read with getPixel, so the scan makes width × height calls. A pixel
        // counts as content unless its whole ARGB value equals Color.TRANSPARENT, which is 0. If
        // no pixel is content, the bounds keep their start values, the crop width works out to 1 -
        // width, and createBitmap throws.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                    if (i < smallX) {
                        smallX = i;
                    }
                    if (width - i < largeX) {
                        largeX = width - i;
                    }
                    if (j < smallY) {
                        smallY = j;
                    }
                    if (height - j < largeY) {
                        largeY = height - j;
                    }
                }
            }
        }
        Log.d("Trimed bitmap", "left:" + smallX + " right:" + largeX + " top:" + smallY + " bottom:" + largeY);
        // The crop runs from the first to the last such column. For example, with width 100,
        // smallX 10 and largeX 11 (last column 89), the result is 100 - 10 - 11 + 1 = 80 pixels
        // wide, starting at x = 10. Rows are computed the same way from smallY and largeY.
        return Bitmap.createBitmap(bitmap, smallX, smallY, (width - smallX) - largeX + 1, (height - smallY) - largeY + 1);
    }


    /**
     * Back first closes an open sticker or text panel and clears both flags, without hiding the
     * frame strip. Only when no flag is set does it ask before leaving, and Yes finishes without
     * saving. The back arrow also lands here.
     */
    public void onBackPressed() {
        if (this.isStickerFlag || this.isTextFlag) {
            this.stickerFullLayout.setVisibility(View.INVISIBLE);
            this.rel_text.setVisibility(View.INVISIBLE);
            resetFlag();
            return;
        }
        new AlertDialog.Builder(this, R.style.MyAlert).setTitle("Confirm").setMessage("Are you sure to exit without save image?").setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StickerEditActivity.this.finish();
            }
        }).create().show();
    }

    /**
     * Writes into the Utility.Edit_Folder_name folder at the root of external storage. mkdirs
     * leaves an existing folder alone, and its result is not checked. The file name is the current
     * time to the second, so two saves in the same second pick the same file and the second
     * overwrites the first.
     */
    private void saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File myDir = Environment.getExternalStorageDirectory();
        File folder = new File(myDir.getAbsolutePath() + "/" + Utility.Edit_Folder_name);
        folder.mkdirs();
        String fname = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File imageFile = new File(folder, fname);
        imageFile.renameTo(imageFile);
        String savedImageURL = "file://" + myDir.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + fname;
        _url = myDir.getAbsolutePath() + "/" + Utility.Edit_Folder_name + "/" + fname;
        Log.d("cache uri=", savedImageURL);
        try {
            OutputStream out = new FileOutputStream(imageFile);
            try {
                // JPEG stores no alpha, and quality 100 is the highest setting. The stream is
                // closed in finally even if compress or flush throws.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // Asks the media scanner to index the new file so it shows up in the gallery. If
            // writing fails, the user is told, but _url still points at the intended path.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * As an inner class, it reads and writes the activity's temp_sticker, font_selection_position
     * and stickerView directly. There is one row per font name, and each row previews its font and
     * shows a border when its index matches the stored selection.
     */
    public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {
        FontProvider fontProvider;
        Context context;
        List<String> fontNames;
        LayoutInflater inflater;

        public FontsAdapter(Context context, List<String> font_names, FontProvider fontProvider) {
            this.inflater = LayoutInflater.from(context);
            this.fontProvider = fontProvider;
            this.context = context;
            this.fontNames = font_names;
        }

        public FontsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_font, parent, false));
        }

        public void onBindViewHolder(FontsAdapter.ViewHolder holder, int position) {
            // The selection is one index for the whole list, not tied to a sticker, so after
            // switching stickers the border still marks the last font picked.
            if (font_selection_position.equals("")) {
                holder.border.setVisibility(View.INVISIBLE);
            } else {
                if (position == Integer.parseInt(font_selection_position)) {
                    holder.border.setVisibility(View.VISIBLE);
                } else {
                    holder.border.setVisibility(View.INVISIBLE);
                }
            }

            holder.textView.setTypeface(this.fontProvider.getTypeface(this.fontNames.get(position)));
            // position is captured when the row is bound. notifyDataSetChanged after each pick
            // rebinds every row, so the borders and listeners follow the new selection.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (temp_sticker == null) {
                        Snackbar.make(flEditor, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
                    } else {
                        font_selection_position = String.valueOf(position);
                        temp_sticker.setTypeface(fontProvider.getTypeface(fontNames.get(position)));
                        stickerView.invalidate();
                        FontsAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

        public int getItemCount() {
            return this.fontNames.size();
        }

        /**
         * Holds the font preview text and the border layout from adapter_font.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout border;
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                this.textView = (TextView) itemView.findViewById(R.id.textView);
                this.border = (RelativeLayout) itemView.findViewById(R.id.border);
            }
        }
    }

    /**
     * The list is shared through Utility and read by the sticker check handler.
     */
    public class fetchSticker extends AsyncTask<String, Void, Void> {
        /**
         * Clearing runs on the main thread before the background fill, so a rebuild never keeps
         * entries or selections from the previous run.
         */
        protected void onPreExecute() {
            Utility.stickerArrayList.clear();
            super.onPreExecute();
        }

        /**
         * Adds 392 unselected entries named s0 to s391 in index order, matching the 0 to 391 range
         * the check handler scans. i only advances after a successful add, so an add that throws
         * is tried again at the same index.
         */
        protected Void doInBackground(String... strings) {

            int i = 0;
            while (i <= 391) {
                try {
                    Utility.stickerArrayList.add(new StickerData("s" + i, false));
                    i++;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        /**
         * Nothing more happens when the fill ends. No callback tells the activity that the list is
         * ready.
         */
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }
}
