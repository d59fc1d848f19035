/*
 * Robolectric tests that drive the sticker editor through its own click and touch handling and
 * then check the result in the sticker list and the text sticker's Paint, both read through
 * StickerViewPeek. Each test starts a fresh editor on a 300x200 photo that was saved to internal
 * storage and passed in the "ImagePath" extra. The helpers idle the main looper after every event,
 * so work the activity posts has run before any assertion. The save test uses native graphics, so
 * the pixels of the written file can be checked.
 */
package com.nordevo.crazysnapphoto;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nordevo.crazysnapphoto.Sticker.Sticker;
import com.nordevo.crazysnapphoto.Sticker.TextSticker;
import com.nordevo.crazysnapphoto.Sticker.TextStickerView;
import com.nordevo.crazysnapphoto.Utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static com.nordevo.crazysnapphoto.Sticker.StickerViewPeek.paint;
import static com.nordevo.crazysnapphoto.Sticker.StickerViewPeek.stickers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker editor as MirrorEditingActivity opens it: frames, stickers, text, touches, save. */
@RunWith(RobolectricTestRunner.class)
public class StickerEditActivityTest {
    /**
     * Both fields are recreated by open before every test, so no sticker, panel or dialog carries
     * over from one test to the next.
     */
    private StickerEditActivity editor;
    private TextStickerView view;

    @Before
    public void open() throws Exception {
        // fetchSticker's background part runs at once, so the sticker list is full when tapped.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The picked count is static: only Close and Done reset it.
        Utility.stickerValue = 0;
        // The photo's 300x200 size is what the save test later expects of both the sticker view
        // and the saved picture.
        String path = Utility.saveToInternalStorage(AppHost.photo(300, 200), RuntimeEnvironment.getApplication());
        editor = AppHost.start(StickerEditActivity.class, new Intent().putExtra("ImagePath", path)).get();
        view = editor.findViewById(R.id.sticker_view);
    }

    /**
     * Down time and event time are the same instant and meta state is 0. Going through
     * dispatchTouchEvent lets a ViewGroup route the touch to a child as a real touch would.
     * Recycling returns the event to the pool once it has been dispatched.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A down and an up at the same point. The extra second of idle time also runs callbacks the
     * views post with a delay, so the tap has fully finished before the caller goes on.
     */
    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * getLeft and getTop are in the parent's coordinates, so the touch is sent to the parent. The
     * 5 pixel offset puts the point inside the cell rather than on its border, and the grid's own
     * touch handling picks the item.
     */
    private static void tapChild(ViewGroup parent, int i) {
        View cell = parent.getChildAt(i);
        tap(parent, cell.getLeft() + 5, cell.getTop() + 5);
    }

    /**
     * performClick calls the click listener directly and skips touch dispatch, so a view lying on
     * top of the button cannot stop it. The panel test below uses a real touch for that reason.
     */
    private void click(int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialog that the add button opens is the latest one shown, and the new text is typed into
     * its input field.
     */
    private void addText(String text) {
        click(R.id.llText);
        click(R.id.fontAdd);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        // A touch, as the user's: Set does nothing while the input is out of range.
        tap(dialog.getActionButton(DialogAction.POSITIVE), 2, 2);
    }

    /**
     * Compares blue, green and red (shifts 0, 8 and 16) one at a time, each within 12, and ignores
     * alpha. For example, 0xA58F0D against 0xA0920F passes, because the channel gaps are 5, 3 and
     * 2. The tolerance allows for the saved file being a lossy JPEG.
     */
    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >> shift & 255, actual >> shift & 255, 12);
        }
    }

    @Test
    public void twoPickedStickersAreAddedByTheCheck() {
        click(R.id.llSticker);
        ViewGroup page = editor.findViewById(R.id.stickerGrid);
        // Cells 0 and 5 are picked by touch. The count label must then read 2 and the check button
        // must add both stickers.
        tapChild(page, 0);
        tapChild(page, 5);
        assertEquals("2", ((TextView) editor.findViewById(R.id.stickerCount)).getText().toString());
        click(R.id.stickerCheck);
        assertEquals(2, stickers(view).size());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.stickerFullLayout).getVisibility());
    }

    @Test
    public void openStickerPanelTakesTheTapsOnTheFrameAndTextButtons() {
        click(R.id.llSticker);
        int[] at = new int[2];
        for (int id : new int[] {R.id.llFrame, R.id.llText}) {
            View button = editor.findViewById(id);
            // Fills at with the button's x and y in window coordinates, so the tap lands on its
            // centre through the decor view. Both panels staying invisible shows that the open
            // sticker panel took the taps.
            button.getLocationInWindow(at);
            tap(editor.getWindow().getDecorView(), at[0] + button.getWidth() / 2f, at[1] + button.getHeight() / 2f);
        }
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.grid_Frame).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.rel_text).getVisibility());
    }

    @Test
    public void dialogTextOfTwoOrMoreCharactersBecomesTheCurrentTextSticker() {
        addText("A");
        // A one-character entry adds nothing; the five-character one adds exactly one sticker.
        assertTrue(stickers(view).isEmpty());
        addText("Hello");
        List<Sticker> added = stickers(view);
        assertEquals(1, added.size());
        assertEquals("Hello", ((TextSticker) added.get(0)).getText());
        // The new sticker must be the editor's current sticker, since that is the one the colour
        // and shadow pickers change.
        assertSame(added.get(0), editor.temp_sticker);
    }

    @Test
    public void colourAndShadowPickersPaintTheCurrentTextSticker() throws Exception {
        addText("Hello");
        // The Paint is read once, before any pick, so both assertions show that the pickers change
        // this same object in place.
        Paint paint = paint(editor.temp_sticker);
        click(R.id.fontColor);
        View picker = editor.findViewById(R.id.picker1);
        // Cell 12 of 37 is hue 120: green.
        tap(picker, picker.getWidth() * 12.5f / 37, 10);
        assertEquals(Color.GREEN, paint.getColor());
        // The radius bar before any shadow pick gives the primary colour's shadow.
        click(R.id.fontShadow);
        View bar = editor.findViewById(R.id.radiusSeekbar);
        // A tap at 80% of the bar's width must give a shadow radius above 2.
        tap(bar, bar.getWidth() * 0.8f, 10);
        assertEquals(editor.getResources().getColor(R.color.colorPrimary), shadowOf(paint).getShadowColor());
        assertTrue(shadowOf(paint).getShadowRadius() > 2);
    }

    @Test
    public void dragMovesTheSticker() {
        addText("Hello");
        Sticker sticker = stickers(view).get(0);
        PointF from = sticker.getMappedCenter();
        // The drag starts on the sticker's mapped centre. After moving by (30, 20) the centre must
        // have shifted by exactly that amount, within 0.01.
        touch(view, MotionEvent.ACTION_DOWN, from.x, from.y);
        touch(view, MotionEvent.ACTION_MOVE, from.x + 30, from.y + 20);
        touch(view, MotionEvent.ACTION_UP, from.x + 30, from.y + 20);
        PointF to = sticker.getMappedCenter();
        assertEquals(from.x + 30, to.x, 0.01);
        assertEquals(from.y + 20, to.y, 0.01);
    }

    @Test
    public void handlesFlipZoomAndDeleteTheCurrentSticker() {
        addText("Hello");
        Sticker sticker = stickers(view).get(0);
        // Corners come as x,y pairs. Tapping the second corner flips the sticker, dragging the
        // fourth one by (20, 20) zooms it, and tapping the first deletes it.
        float[] c = sticker.getMappedCorners();
        tap(view, c[2], c[3]);
        assertTrue(sticker.isFlipped());
        float width = c[2] - c[0];
        touch(view, MotionEvent.ACTION_DOWN, c[6], c[7]);
        touch(view, MotionEvent.ACTION_MOVE, c[6] + 20, c[7] + 20);
        touch(view, MotionEvent.ACTION_UP, c[6] + 20, c[7] + 20);
        c = sticker.getMappedCorners();
        // Math.hypot measures the edge itself, so the check still holds if the drag also rotated
        // the sticker. The edge must now be more than 10 pixels longer than the width read before
        // the flip.
        assertTrue(Math.hypot(c[2] - c[0], c[3] - c[1]) > width + 10);
        tap(view, c[0], c[1]);
        assertTrue(stickers(view).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void framedPictureIsSavedAtThePhotoSizeOnlyWithThePermission() {
        // Frame 1, then frame 4: its 300x300 image is a yellow border round a transparent middle.
        click(R.id.llFrame);
        tapChild(editor.findViewById(R.id.grid_Frame), 0);
        tapChild(editor.findViewById(R.id.grid_Frame), 3);
        // After the 300x300 frame is applied, the view keeps the photo's 300x200 size.
        assertEquals(300, view.getWidth());
        assertEquals(200, view.getHeight());

        File folder = new File(Environment.getExternalStorageDirectory(), Utility.Edit_Folder_name);
        click(R.id.save_btn);
        // Without the write permission, saving creates no folder and starts no activity.
        assertFalse(folder.exists());
        assertNull(shadowOf(editor).getNextStartedActivity());

        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.save_btn);
        String[] saved = folder.list();
        // The second save, now with the permission granted, must write exactly one JPEG.
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".jpeg"));
        Bitmap picture = BitmapFactory.decodeFile(new File(folder, saved[0]).getPath());
        assertEquals(300, picture.getWidth());
        assertEquals(200, picture.getHeight());
        int yellow = Color.rgb(165, 143, 13);
        // The four samples lie 5 or 6 pixels in from the left, right, top and bottom edges, where
        // the frame's border is. The centre sample must show the photo through the frame's
        // transparent middle.
        assertColour(yellow, picture.getPixel(5, 100));
        assertColour(yellow, picture.getPixel(294, 100));
        assertColour(yellow, picture.getPixel(150, 5));
        assertColour(yellow, picture.getPixel(150, 194));
        assertColour(Color.rgb(200, 40, 40), picture.getPixel(150, 100));
        // A successful save starts ShareActivity and finishes the editor.
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
