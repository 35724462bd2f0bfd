/*
 * Boots the launcher activity named in the manifest as an XyqClient under Robolectric's native
 * graphics, so drawing the decor gives real pixels. The battery intent is sticky and is sent
 * before the activity starts, so a receiver that registers during setup gets it at once. The
 * network change and back key come after setup, and idling the main looper delivers the queued
 * broadcast.
 */
package com.netease.zmqh5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's launcher activity from the manifest, prints the events the engine stand-in got
 * and writes the window to target/client.png (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientStart {
    @Test
    public void start() throws Exception {
        // What the device sends: the sticky battery state, then a network change and the back key.
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.netease.zmqh5");
        // asSubclass throws ClassCastException if the launcher class is not an Activity, and the
        // cast below fails unless it is an XyqClient.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        XyqClient client = (XyqClient) Robolectric.buildActivity(type, launch).setup().get();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        client.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (String event : ((PluginEgret) client.getPlugin("Egret")).engine.received) {
            System.out.println("JS event: " + event);
        }
        View decor = client.getWindow().getDecorView();
        // createBitmap throws if the decor has a zero width or height, so this relies on the
        // layout that setup performed.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist;
        // try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/client.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/client.png " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
