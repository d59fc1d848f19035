/*
 * Starts activities under Robolectric with an OpenGL ES version set on the shadow ActivityManager,
 * and makes solid-colour photos for tests. start must configure the device before setup runs the
 * activity lifecycle.
 */
package com.nordevo.crazysnapphoto;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** The host's part under Robolectric: a device with OpenGL ES 2.0, as GPUImage asks for, and a photo. */
final class AppHost {
    private AppHost() {
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // buildActivity creates the activity without running onCreate, so its ActivityManager can
        // be configured first.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // setup runs create, start and resume against that configuration.
        return controller.setup();
    }

    static Bitmap photo(int width, int height) {
        // Each call returns a new mutable bitmap filled with one colour.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        return photo;
    }
}
