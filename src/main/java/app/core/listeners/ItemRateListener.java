/*
 * Sends the user to this app's store listing when a dialog button is clicked. If the store app is
 * absent, it uses the store's web page. It then cancels the dialog, stores isLike as false and
 * hides the activity's like image, so the rating prompt is not offered again.
 */
package app.core.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.listeners.Prefs;

import in.lorlara.dogsound.R;

public class ItemRateListener implements DialogInterface.OnClickListener {
    // like ItemFeedbackListener, but opens the app's store page
    public final Activity activity;

    public ItemRateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = activity.getPackageName();
        // The store app's page, or the store's web page when no store app is installed.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                // When no app handles either link, only the stack trace is printed, and the steps
                // below still run.
                e2.printStackTrace();
            }
        }
        dialog.cancel();
        Prefs.putBoolean("isLike", false);
        // The activity's layout must contain img_like, or setVisibility is called on null and
        // throws.
        activity.findViewById(R.id.img_like).setVisibility(View.GONE);
    }
}
