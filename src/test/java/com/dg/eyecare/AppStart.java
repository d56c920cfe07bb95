/*
 * Starts the app's LAUNCHER activity under Robolectric at a 360 by 640 dp screen with native
 * graphics, so views really draw into a bitmap. After the activity is set up and pending work has
 * run, start draws the window, prints every visible text, overlays a showing dialog centred on a
 * dimmed screen, and writes the result as a PNG. printText walks the view tree depth first for the
 * text output.
 */
package com.dg.eyecare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: runs the app on its host, Robolectric, against the server stand-in, from the
 * manifest's LAUNCHER activity; prints the visible text of the screen and saves a screenshot to
 * target/start.png. Run by the README's start command, not by the test run.
 */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + server.baseUrl());
        // The launch intent comes from the manifest, so the start follows whatever activity it
        // names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, so its views are laid out
        // before drawing.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets posted work and pending requests finish so the captured screen shows loaded
        // content.
        idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's pixel size, the whole window including the bars.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        System.out.println("== " + launcher.getSimpleName());
        printText(screen);
        // Only the most recent dialog is captured, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // A translucent colour drawn over the screen dims it behind the dialog.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centres the dialog: a 300 by 200 px dialog on a 360 by 640 px shot is offset by (30,
            // 220).
            canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            System.out.println("== dialog");
            printText(window);
        }
        // The stream is closed by try-with-resources even if compressing fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Hidden views and everything under them are skipped, and empty texts print nothing.
     */
    private static void printText(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
