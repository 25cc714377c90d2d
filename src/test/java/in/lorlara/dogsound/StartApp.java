/*
 * Runs as one Robolectric test that prints its progress to standard output. It starts the server
 * before the app so the app's requests find it, and lets the splash run for 3 s of looper time. If
 * an ad is up, it closes it, then builds MainActivity from the intent the splash started. NATIVE
 * graphics mode makes draw() paint real pixels into the bitmap that becomes the PNG.
 */
package in.lorlara.dogsound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command: boots the app from its manifest in Robolectric with the stand-in server,
 * passes the splash, prints the screen reached with its visible texts and saves it as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = Ui.server();
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            // A fixed ANDROID_ID gives the app the same device id on each run.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-start");
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            System.out.println("Started " + splash.getLocalClassName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            if (Ui.shownAd() != null) {
                System.out.println("The splash shows the app open ad; closing it");
                Ui.closeAd();
            }
            Intent next = shadowOf(splash).getNextStartedActivity();
            // visible() attaches the window, so the decor view is laid out with a real size before
            // it is drawn.
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("Reached " + main.getLocalClassName() + ", texts:");
            printTexts(main.getWindow().getDecorView());
            View root = main.getWindow().getDecorView();
            // Math.max keeps each side at least 1, since createBitmap rejects a width or height of
            // 0.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; the target folder must exist, or
            // FileOutputStream throws.
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        } finally {
            // Stopped in finally, so the port is freed even when a step throws.
            server.stop();
        }
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped along with all its children, and
     * empty TextViews print nothing.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
