/*
 * Drives the app from its launcher entry under Robolectric and records each screen it reaches:
 * start() moves the app through its screens, and show() turns each activity into console text and
 * an image. show() first lets queued main-thread work run, then collect() walks the view tree
 * depth-first to gather texts, and the same root view is drawn into a bitmap. Host prepares the
 * device and hands over each next activity.
 */
package com.ralvito.accounta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone's launcher does (run: mvn -B test -Dtest=StartApp): the splash, its
 * 2 s, the dashboard and, through its main button, the main menu. Prints each screen's visible
 * texts and writes a picture of it to target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        // The device is set up before the first activity is built, so the splash starts in that
        // state.
        Host.device();
        Activity splash = Robolectric.buildActivity(Splash_Screen.class, Host.launcherIntent()).setup().get();
        show(splash);
        // Moving the paused main-looper clock two seconds ahead lets the splash's timed handover
        // run, so Host.next can pick up the dashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dashboard dashboard = Host.next(splash);
        show(dashboard);
        show(Host.open(dashboard, R.id.btn1));
    }

    private static void show(Activity activity) throws IOException {
        // Idling first lets posted layout and data work finish, so the texts and the picture show
        // the settled screen.
        Host.idle();
        View root = activity.getWindow().getDecorView().getRootView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + texts);
        // The bitmap takes the root's measured size; with the configured 360x640 dp at xhdpi this
        // is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + activity.getClass().getSimpleName() + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views and empty texts are skipped. Buttons and edit fields are also TextViews, so
        // their labels and contents are printed too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
