/*
 * Handles the buy button of a dialog. It shows the activity's progress container, starts the load
 * with a BuyLoadListener when the network is up, and then dismisses the dialog either way.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.ads.AppHelper;

import in.lorlara.dogsound.BuyActivity;

public class BuyButtonListener implements View.OnClickListener {
    public final BuyActivity activity;
    public final Dialog dialog;

    public BuyButtonListener(BuyActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.progressContainer.setVisibility(View.VISIBLE);
        loadAd(activity);

        dialog.dismiss();
    }

    private void loadAd(BuyActivity activity) {
        try {
            if (AppHelper.isNetworkConnected(activity)) {
                // The result arrives later in BuyLoadListener, which hides the progress container.
                // When offline, the else branch hides it here instead, so it does not stay
                // visible.
                c.d.b.d.a.g0.b_2.a(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        AppHelper.buildAdRequest(), new BuyLoadListener(activity));
            } else {
                activity.progressContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
