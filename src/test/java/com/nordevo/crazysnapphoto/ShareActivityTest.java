/*
 * Tests the share screen under Robolectric: each button puts
 * StickerEditActivity.finalEditedBitmapImage into the MediaStore and sends the resulting content
 * URI. tap can mark a target package installed, then clicks a button, idles the main looper and
 * returns the next started intent, or null when nothing started. Some buttons start the send
 * intent directly and others wrap it in a chooser, so for those the checks look inside
 * EXTRA_INTENT.
 */
package com.nordevo.crazysnapphoto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share screen: each app button sends the edited image to its app, or says it is missing. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private ShareActivity share;
    private ShadowActivity shadow;

    @Before
    public void open() {
        // Set before start, since the screen shares this static bitmap.
        StickerEditActivity.finalEditedBitmapImage = AppHost.photo(40, 30);
        share = AppHost.start(ShareActivity.class, new Intent()).get();
        shadow = shadowOf(share);
    }

    private Intent tap(int button, String pkg) {
        // A null package installs nothing, leaving that app missing.
        if (pkg != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Registering a PackageInfo is enough for the shadow package manager to report the
            // package as installed.
            shadowOf(share.getPackageManager()).installPackage(info);
        }
        share.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    private static void assertSendsImage(Intent send, String pkg) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A null package, as for the general share, lets any app take the intent.
        assertEquals(pkg, send.getPackage());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must point under the external images table, showing the picture was inserted
        // into the gallery first.
        assertTrue(image.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void whatsAppAndHikeGetTheImageDirectly() {
        assertSendsImage(tap(R.id.btnWhatsApp, "com.whatsapp"), "com.whatsapp");
        assertSendsImage(tap(R.id.btnHike, "com.hike"), "com.hike");
    }

    @Test
    public void instagramAndFacebookGetTheImageThroughAChooser() {
        Intent chooser = tap(R.id.btnInstagrame1, "com.instagram.android");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSendsImage(chooser.getParcelableExtra(Intent.EXTRA_INTENT), "com.instagram.android");
        chooser = tap(R.id.btnFacebook, "com.facebook.katana");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSendsImage(chooser.getParcelableExtra(Intent.EXTRA_INTENT), "com.facebook.katana");
    }

    @Test
    public void missingAppsAreToldOfAndNothingStarts() {
        for (int button : new int[]{R.id.btnWhatsApp, R.id.btnInstagrame1}) {
            ShadowToast.reset();
            // With no app installed, no intent starts and a toast says so.
            assertNull(tap(button, null));
            assertEquals("Sorry You have No Application Installed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareOpensTheChooserWithTheImage() {
        Intent chooser = tap(R.id.btnShare, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSendsImage(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null);
    }

    @Test
    public void aFailedGalleryInsertIsToldOfAndNothingStarts() {
        // A gallery that takes no rows: insertImage gives null.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        for (int button : new int[]{R.id.btnShare, R.id.btnWhatsApp}) {
            ShadowToast.reset();
            // The package is installed, so the toast can only come from the failed insert, for the
            // general share and for a direct one alike.
            assertNull(tap(button, "com.whatsapp"));
            assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void homeClosesTheScreen() {
        // The home button closes the screen.
        share.findViewById(R.id.home).performClick();
        assertTrue(share.isFinishing());
    }
}
