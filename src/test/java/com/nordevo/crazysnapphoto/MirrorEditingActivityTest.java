/*
 * Drives the mirror editor under Robolectric with a 600×400 photo whose four quadrants have
 * distinct colours, so drawn output shows where each part lands. start places the photo in
 * MainActivity.bitmap before launching, because the editor reads it there. Taps are down/up pairs,
 * either dispatched to a view in its own coordinates or sent through the decor view so that parent
 * views see them as a finger would. The main looper is then idled so fragment changes and delayed
 * tap confirmations run. Saving runs through a paused AsyncTask executor that the test drains by
 * hand.
 */
package com.nordevo.crazysnapphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nordevo.crazysnapphoto.MirrorSnap.*;
import com.nordevo.crazysnapphoto.Utils.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mirror editor: pick a layout from the list, flip the picture, go back, save. */
@RunWith(RobolectricTestRunner.class)
public class MirrorEditingActivityTest {
    private MirrorEditingActivity activity;
    // The photo's quadrants: red | green over blue | yellow.
    private static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    @Before
    public void start() {
        // Set before the activity starts, since the editor takes its photo from this static.
        MainActivity.bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(MainActivity.bitmap);
        for (int q = 0; q < 4; q++) {
            Paint paint = new Paint();
            paint.setColor(QUADRANTS[q]);
            // q % 2 picks the column and q / 2 the row; e.g. q = 3 fills (300, 200)-(600, 400)
            // yellow.
            canvas.drawRect(q % 2 * 300, q / 2 * 200, q % 2 * 300 + 300, q / 2 * 200 + 200, paint);
        }
        activity = AppHost.start(MirrorEditingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MirrorEditingActivity.class)).get();
    }

    // Position -> fragment, as fetch_Snap_Effect maps them: 2, 10 and 12 break the number order.
    private static final Class<?>[] SHOWN = {Mirror_1.class, Mirror_2.class, Mirror_12.class, Mirror_13.class,
            Mirror_5.class, Mirror_6.class, Mirror_7.class, Mirror_8.class, Mirror_9.class, Mirror_10.class,
            Mirror_3.class, Mirror_4.class, Mirror_14.class};

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappedThumbnailIsHighlightedAndShowsItsLayoutWithThePhotoFittedInTheMainCell() {
        HorizontalListView list = activity.findViewById(R.id.snap_effecthorizo);
        int highlight = ContextCompat.getColor(activity, R.color.colorPrimary);
        // Going from last to first, the cell at position + 1 is the one tapped just before, so its
        // highlight must be gone; on the first pass the check falls on cell 0.
        for (int position = SHOWN.length - 1; position >= 0; position--) {
            View cell = list.getChildAt(position);
            // Scrolling brings the cell into view. Subtracting the offset again gives view
            // coordinates, which the list adds back to find the child; e.g. a cell with left 900
            // at scroll 900 is tapped at x = its width / 2.
            list.scrollTo(cell.getLeft(), 0);
            tap(list, cell.getLeft() + cell.getWidth() / 2f - list.getScrollX(), cell.getHeight() / 2f);
            // Idling runs the fragment transaction that the tap started.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(highlight, ((ColorDrawable) list.getChildAt(position).getBackground()).getColor());
            assertEquals(0, ((ColorDrawable) list.getChildAt((position + 1) % SHOWN.length).getBackground()).getColor());
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_editor);
            assertEquals("position " + position, SHOWN[position], shown.getClass());
            assertShowsPhoto(shown.getView());
            assertPhotoFitsItsCell(shown.getView().findViewById(R.id.mainTouchView));
        }
    }

    @Test
    public void secondThumbnailTappedQuicklyShowsItsLayout() {
        HorizontalListView list = activity.findViewById(R.id.snap_effecthorizo);
        // Aligning cell 12's right edge with the list's right edge keeps cells 11 and 12 both on
        // screen without scrolling between taps.
        list.scrollTo(list.getChildAt(12).getRight() - list.getWidth(), 0);
        for (int position = 11; position <= 12; position++) {
            View cell = list.getChildAt(position);
            tap(list, cell.getLeft() + cell.getWidth() / 2f - list.getScrollX(), cell.getHeight() / 2f);
            // Taps come 200 ms apart; the layout of the later tap must win.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(Mirror_14.class, activity.getSupportFragmentManager().findFragmentById(R.id.fl_editor).getClass());
    }

    @Test
    public void tapOnTheMainPhotoRevealsTheBottomBar() {
        tapOnScreen(activity.findViewById(R.id.mainTouchView));
        // A single tap is confirmed only after the double-tap timeout, so the looper is run for a
        // full second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_main).getVisibility());
    }

    @Test
    public void flipTurnsThePictureAndTurnsItBack() {
        View picture = activity.findViewById(R.id.finalsave_layout);
        // Tapping a mirrored tile also shows the bottom bar.
        tapOnScreen(activity.findViewById(R.id.iv_Image1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom_main).getVisibility());

        activity.findViewById(R.id.fliplay).performClick();
        // Each flip adds 180 degrees, so the second one reaches 360 instead of going back to 0.
        assertEquals(180f, picture.getRotationY(), 0f);
        // The layout list is hidden while the flip panel is in use, and the snap button shows it
        // again.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.snap_effecthorizo).getVisibility());
        activity.findViewById(R.id.fliplay).performClick();
        assertEquals(360f, picture.getRotationY(), 0f);
        activity.findViewById(R.id.snaplay).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.snap_effecthorizo).getVisibility());
    }

    @Test
    public void backClosesTheEditor() {
        activity.findViewById(R.id.imgbackky).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveOpensStickerEditorOnTheRenderedPicture() {
        View layout = activity.findViewById(R.id.finalsave_layout);
        // The layout must already be sized, since the saved picture takes its size.
        assertTrue(layout.getWidth() > 0 && layout.getHeight() > 0);
        PausedExecutorService background = new PausedExecutorService();
        // Save's background work queues on this executor and runs only at runAll, so it is drained
        // before the main looper delivers the result.
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity.findViewById(R.id.save_btn).performClick();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerEditActivity.class.getName(), next.getComponent().getClassName());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Only the bounds are decoded: the saved file's size must equal the layout's.
        BitmapFactory.decodeFile(next.getStringExtra("ImagePath"), size);
        assertEquals(layout.getWidth(), size.outWidth);
        assertEquals(layout.getHeight(), size.outHeight);
        assertTrue(activity.isFinishing());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 50 ms after the down at the same point reads as a tap, not a drag or long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // A tap in the middle of the view, through the window as the user's finger lands.
    private void tapOnScreen(View view) {
        int[] at = new int[2];
        // The view's top-left in window coordinates matches the decor view's own coordinates, so
        // the centre is offset from it.
        view.getLocationInWindow(at);
        tap(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    // Drawn for real, the photo is fitted and centred in the main view: each quadrant's middle shows its colour.
    private static void assertPhotoFitsItsCell(View cell) {
        Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(drawn));
        // Fit-centre; e.g. a 300×300 cell gives scale min(0.5, 0.75) = 0.5, a 300×200 picture with
        // left 0 and top 50, and quadrant 0's middle at (75, 100).
        float scale = Math.min(cell.getWidth() / 600f, cell.getHeight() / 400f);
        float left = (cell.getWidth() - 600 * scale) / 2, top = (cell.getHeight() - 400 * scale) / 2;
        for (int q = 0; q < 4; q++) {
            // (q % 2 * 2 + 1) is 1 or 3, picking the middle of the left or right half in units of
            // 150 source pixels; rows work the same way in units of 100.
            assertEquals("quadrant " + q, QUADRANTS[q], drawn.getPixel((int) (left + (q % 2 * 2 + 1) * 150 * scale),
                    (int) (top + (q / 2 * 2 + 1) * 100 * scale)));
        }
    }

    // Every image view of the layout, the touch view and each mirrored tile, shows the photo.
    private static void assertShowsPhoto(View view) {
        if (view instanceof ImageView) {
            Drawable d = ((ImageView) view).getDrawable();
            // The zoom view holds the library's IBitmapDrawable and the tiles hold a
            // BitmapDrawable; assertSame requires the very bitmap object, not a copy.
            Bitmap shown = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : ((IBitmapDrawable) d).getBitmap();
            assertSame(MainActivity.bitmap, shown);
        } else if (view instanceof ViewGroup) {
            // Groups are walked recursively so every image view at any depth is checked.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertShowsPhoto(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
