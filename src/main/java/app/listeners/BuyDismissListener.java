/*
 * Closes the given dialog and reopens the activity's buy dialog with the activity's current price
 * and sound name, so the purchase prompt is shown again.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import in.lorlara.dogsound.BuyActivity;

public class BuyDismissListener implements View.OnClickListener {
    public final BuyActivity activity;
    public final Dialog dialog;

    public BuyDismissListener(BuyActivity buyActivity, Dialog dialog) {
        this.activity = buyActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.showBuyDialog(this.activity.price, this.activity.soundName);
    }

}
