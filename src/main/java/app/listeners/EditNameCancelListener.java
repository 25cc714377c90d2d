/*
 * Cancel handler for DailyRewardDialog's name dialog. It clears the owner's editNameOpen flag,
 * which re-enables the edit button, and dismisses the dialog without saving the typed name.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

public class EditNameCancelListener implements View.OnClickListener {
    public final DailyRewardDialog owner;
    public final Dialog dialog;


    public EditNameCancelListener(DailyRewardDialog dailyRewardDialog, Dialog dialog) {
        this.owner = dailyRewardDialog;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {
        try {
            owner.editNameOpen = false;
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
