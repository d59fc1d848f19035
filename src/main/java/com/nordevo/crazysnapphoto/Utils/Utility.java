package com.nordevo.crazysnapphoto.Utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import com.nordevo.crazysnapphoto.Sticker.StickerData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Values shared between the editing screens.
 */
public class Utility {
    // Folder under external storage where finished pictures are saved.
    public static String Edit_Folder_name = "Crazy Snap Photo";
    // Filled by StickerEditActivity.fetchSticker, one entry per sticker s0..s391.
    public static ArrayList<StickerData> stickerArrayList = new ArrayList<>();
    // How many stickers are currently picked on the sticker pages.
    public static int stickerValue;

    /**
     * Writes the bitmap as a PNG into the app-private "imageDir" folder and returns the file's
     * absolute path. Each call overwrites the previous picture.
     */
    public static String saveToInternalStorage(Bitmap bitmap, Context context) throws IOException {
        File dir = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
        File file = new File(dir, "edited.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
