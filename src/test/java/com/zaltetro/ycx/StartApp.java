/*
 * Drives the app by hand rather than checking anything: it starts the backend, opens the guide
 * screen, passes it into the main screen and clicks the four tabs in turn. After each step, show
 * runs the main looper for a while, prints every text the screen holds and renders its window to a
 * PNG. The server is stopped only at the end, so every screen is shown while the backend still
 * answers.
 */
package com.zaltetro.ycx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.AppServer;

/**
 * The start command (README): starts the backend stand-in and the app from its launcher under
 * Robolectric, goes through the guide into the main screen and each of its tabs, and prints the
 * texts of each screen it reaches and writes a PNG of it to target/start/. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        // The server must be up before the first screen is built, because show waits for that
        // screen's backend answers.
        AppServer server = AppStartTest.startServer();
        PSGuideActivity guide = Robolectric.setupActivity(PSGuideActivity.class);
        show("guide", guide);
        PSMainActivity main = AppStartTest.passGuide(guide);
        // The array order fixes the file names: home becomes main-tab0.png and center becomes
        // main-tab3.png.
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_class, R.id.main_tab_cart, R.id.main_tab_center};
        for (int i = 0; i < tabs.length; i++) {
            // Each click switches the same main activity to another tab, so every shot is taken of
            // one activity in a new state.
            main.findViewById(tabs[i]).performClick();
            show("main-tab" + i, main);
        }
        server.stop();
    }

    /**
     * Waits, lists the texts, then draws the screen, in that order, so the printed texts and the
     * picture show the same state after the backend's answers have arrived.
     */
    private static void show(String name, Activity activity) throws IOException {
        // two seconds of the main looper, for the backend's answers to arrive and show
        for (int i = 0; i < 40; i++) {
            // Runs every task posted to the main looper so far; the sleep that follows gives the
            // background replies time to post more tasks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the screen is shown as it stands.
                break;
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName());
        for (String text : AppStartTest.texts(root)) {
            System.out.println("   " + text);
        }
        // The decor view must already be laid out to a non-zero size, since createBitmap rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        // The path is relative to the working directory; mkdirs creates target/start on the first
        // run and does nothing once it exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file);
    }
}
