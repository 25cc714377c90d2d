/*
 * Click handler that closes its dialog and may then pass activity.beerSku to the activity's
 * billingProcessor through n; any exception is printed, not thrown.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import in.lorlara.dogsound.MainActivity;

public class BuyBearAdListener implements View.OnClickListener {
    public final MainActivity activity;

    public final Dialog dialog;

    public BuyBearAdListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            // The flag reads as false when unset, so billing is tried; a null billingProcessor,
            // i() returning false, or j(beerSku) returning true each end the click with only the
            // dialog closed.
            if (!Prefs.getBooleanOr("buymebear", false)) {
                if (activity.billingProcessor != null && activity.billingProcessor.i()) {
                    if (activity.billingProcessor.j(activity.beerSku)) {
                        return;
                    }
                    activity.billingProcessor.n(activity, activity.beerSku);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
