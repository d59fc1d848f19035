/*
 * Drives the exit screen in Robolectric, checking its buttons, its two-press Back rule and the
 * catalog grid it fills over HTTP. The catalog.url system property tells the activity where to
 * fetch. localUrl points it at a dead local port, each network test overrides it before starting
 * the activity, and clearUrl removes it afterwards. Network answers arrive on the main looper, so
 * await idles that looper until the grid reaches the expected state.
 */
package com.nordevo.crazysnapphoto;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import catalogserver.CatalogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exit screen: Yes/No, the double Back, and the catalog grid read from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    /** No test reaches for DATA_URL's host: where no server is started, the request is refused here. */
    @Before
    public void localUrl() {
        System.setProperty("catalog.url", "http://127.0.0.1:1/");
    }

    @After
    public void clearUrl() {
        // Clearing keeps the property from reaching tests in other classes that run in the same
        // JVM.
        System.clearProperty("catalog.url");
    }

    /** Idles the main looper (where Volley delivers) until done holds, for 10 s at most. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // done is checked before the deadline, so a state already reached passes at once; the 20
        // ms sleeps give the network thread time between idles.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether cell i shows a fetched image (an empty BitmapDrawable stands there until then). */
    private static boolean hasImage(GridView grid, int i) {
        Drawable shown = ((ImageView) grid.getChildAt(i).findViewById(R.id.item_image)).getDrawable();
        // Also false while the cell shows no drawable or a drawable of another type.
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null;
    }

    private static BackActivity start(Intent intent) {
        return Robolectric.buildActivity(BackActivity.class, intent).setup().get();
    }

    @Test
    public void gridListsActiveEntriesAndTapOpensPath() throws Exception {
        // Serves the catalog files from the stubs folder; the port is read back with getPort to
        // build the URL.
        CatalogServer server = new CatalogServer(new File("stubs/catalogserver"), 0);
        try {
            // Set before start, since the activity reads the URL when it loads.
            System.setProperty("catalog.url", "http://127.0.0.1:" + server.getPort() + "/twinapps/twinapps.php?is_active=1");
            BackActivity back = start(new Intent());
            GridView grid = back.findViewById(R.id.grid_mask);
            // Images come in separate requests after the list, so three cells alone would not
            // prove the images loaded.
            await(() -> grid.getChildCount() == 3 && hasImage(grid, 0) && hasImage(grid, 1) && hasImage(grid, 2));
            String[] names = {"Mirror Collage", "Photo Frames", "Sticker Camera"};
            assertEquals(3, grid.getAdapter().getCount());
            for (int i = 0; i < 3; i++) {
                assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
            }

            // Tapping the third cell must open that entry's market page as an ACTION_VIEW intent.
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            Intent view = shadowOf(back).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse("market://details?id=org.example.stickercamera"), view.getData());
        } finally {
            server.stop();
        }
    }

    @Test
    public void responseWithoutEntriesOrPathsLeavesGridEmpty() throws Exception {
        // A one-element array lets the handler lambda read a body that the test replaces later.
        String[] json = {"{\"apps\":[]}"};
        // Port 0 binds any free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("catalog.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            GridView grid = start(new Intent()).findViewById(R.id.grid_mask);
            // A non-null adapter shows the response has been handled.
            await(() -> grid.getAdapter() != null);
            assertEquals(0, grid.getAdapter().getCount());
            // An entry without a path shows no cell whose tap would find none.
            json[0] = "{\"twinappsinfo\":[{\"name\":\"A\",\"image\":\"http://127.0.0.1:1/a.png\"}]}";
            // A second activity makes a fresh request, which gets the replaced body.
            GridView pathless = start(new Intent()).findViewById(R.id.grid_mask);
            await(() -> pathless.getAdapter() != null);
            assertEquals(0, pathless.getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void yesFinishesAndNoOpensStart() {
        BackActivity back = start(new Intent());
        back.findViewById(R.id.btnYes).performClick();
        assertTrue(back.isFinishing());

        // Each button gets its own activity because the first press finishes it.
        back = start(new Intent());
        back.findViewById(R.id.btnNo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        BackActivity back = start(new Intent());
        back.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(back.isFinishing());
        // Idling past the two-second window makes the next press count as a first one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // Reset so the next check sees only a toast raised by the next press.
        ShadowToast.reset();
        back.onBackPressed();
        assertNotNull("window over: toast again", ShadowToast.getLatestToast());
        assertFalse(back.isFinishing());
        // A press inside the window of the previous one finishes.
        back.onBackPressed();
        assertTrue(back.isFinishing());

        // Opened from a notification, the confirmation panel is hidden and a single Back finishes.
        back = start(new Intent().putExtra("fromNotification", true));
        assertTrue(back.findViewById(R.id.llConfirmExit).getVisibility() != View.VISIBLE);
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }
}
