/*
 * Click handler that only dismisses its dialog; the MainActivity passed to the constructor is not
 * stored.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import in.lorlara.dogsound.MainActivity;

public class MainHideListener implements View.OnClickListener {
	public final Dialog dialog;

	public MainHideListener(MainActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
