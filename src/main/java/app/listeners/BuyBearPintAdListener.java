/*
 * Click handler that closes its dialog and may then pass activity.beerPintSku to
 * billingProcessor.n; any exception is printed, not thrown.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import in.lorlara.dogsound.MainActivity;

public class BuyBearPintAdListener implements View.OnClickListener {
    public final MainActivity activity;

    public final Dialog dialog;

    public BuyBearPintAdListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            // This uses its own flag, "buymebearpint", not the beer one; it counts as false when
            // unset, and a null billingProcessor, i() returning false, or j(beerPintSku) returning
            // true each stop before n.
            if (!Prefs.getBooleanOr("buymebearpint", false)) {
                if (activity.billingProcessor != null && activity.billingProcessor.i()) {
                    if (activity.billingProcessor.j(activity.beerPintSku)) {
                        return;
                    }
                    activity.billingProcessor.n(activity, activity.beerPintSku);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
