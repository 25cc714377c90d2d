package in.lorlara.dogsound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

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
