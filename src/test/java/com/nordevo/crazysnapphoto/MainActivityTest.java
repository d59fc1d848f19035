/*
 * Checks the start screen in Robolectric. The gallery button launches a content picker, and only
 * an OK result decodes the picked image into the static MainActivity.bitmap and starts
 * MirrorEditingActivity, which opens on Mirror_1. The editor is started through AppHost so that it
 * finds the OpenGL configuration it needs.
 */
package com.nordevo.crazysnapphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.nordevo.crazysnapphoto.MirrorSnap.Mirror_1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: a photo picked from the gallery opens the mirror editor on it; Back asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Gives each test a fresh folder that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pickedPhotoOpensMirrorEditorOnIt() throws Exception {
        // The picked file holds a real 40×30 PNG so the decoded size can be checked.
        File file = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            AppHost.photo(40, 30).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.btnGallery).performClick();
        // The picker is started for a result, so its request carries the intent whose result is
        // fed back below.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A cancelled pick starts nothing after the picker.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(Uri.fromFile(file)));
        // The recorded picker launch is still the next started activity, so the cancelled result
        // added none.
        assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());

        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Intent editor = shadow.getNextStartedActivity();
        assertEquals(MirrorEditingActivity.class.getName(), editor.getComponent().getClassName());
        // The decoded photo keeps the file's 40×30 size.
        assertEquals(40, MainActivity.bitmap.getWidth());
        assertEquals(30, MainActivity.bitmap.getHeight());
        // Starting from the very intent the main screen sent checks that the editor accepts it.
        MirrorEditingActivity mirror = AppHost.start(MirrorEditingActivity.class, editor).get();
        Fragment shown = mirror.getSupportFragmentManager().findFragmentById(R.id.fl_editor);
        assertTrue(shown instanceof Mirror_1);
    }

    @Test
    public void backOpensExitScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // Back starts the exit screen and finishes the main one.
        assertEquals(BackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
