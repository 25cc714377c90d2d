/*
 * Click handler that only dismisses its dialog; the MainActivity passed to the constructor is not
 * kept anywhere.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import in.lorlara.dogsound.MainActivity;

public class MainDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public MainDismissListener(MainActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
