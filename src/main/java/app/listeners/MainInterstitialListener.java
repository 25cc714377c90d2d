/*
 * Click handler that closes its dialog and then, only if billingProcessor is not null, its i()
 * returns true and activity.isMember is false, passes activity.removeAdsSku to billingProcessor.n.
 * Any exception is printed, not thrown.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import in.lorlara.dogsound.MainActivity;

public class MainInterstitialListener implements View.OnClickListener {
    public final MainActivity activity;

    public final Dialog dialog;

    public MainInterstitialListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            dialog.dismiss();
            if (activity.billingProcessor != null && activity.billingProcessor.i() && !activity.isMember) {
                activity.billingProcessor.n(activity, activity.removeAdsSku);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
