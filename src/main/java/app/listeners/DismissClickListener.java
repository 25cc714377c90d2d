/*
 * Closes a dialog opened from MySettings and clears that screen's editNameOpen flag, so its
 * edit-name dialog can open again. Exceptions are printed, not thrown.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import in.lorlara.dogsound.MySettings;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final MySettings settings;

    public DismissClickListener(MySettings settings,Dialog dialog) {
        this.settings = settings;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            settings.editNameOpen = false;
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
