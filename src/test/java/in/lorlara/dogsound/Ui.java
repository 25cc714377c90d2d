package in.lorlara.dogsound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.standin.StandInServer;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: run the main looper, find views by their text, and click the ads stand-in's
 * "Close" button.
 */
public final class Ui {
    private Ui() {
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until done holds, for work on other threads (AsyncTask, Glide); fails
     * after 10 s.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * The stand-in server on the port that the build points the app's host names at.
     */
    public static StandInServer server() {
        return StandInServer.start(Integer.getInteger("http.proxyPort", 18080));
    }

    /**
     * The first shown view whose text is text, or null.
     */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The showing ad placeholder (a dialog with a "Close" button), or null.
     */
    public static Dialog shownAd() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), "Close") != null) {
                return dialog;
            }
        }
        return null;
    }

    public static void closeAd() {
        findText(shownAd().getWindow().getDecorView(), "Close").performClick();
        idle(10);
    }
}
