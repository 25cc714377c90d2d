/*
 * Dialog button handler that always cancels the dialog. When finishOnConfirm is true, it also
 * finishes FavouriteItems and the activities below it in the task that share its affinity.
 */
package app.listeners;

import android.content.DialogInterface;

import in.lorlara.dogsound.FavouriteItems;

public class FavouriteExitListener implements DialogInterface.OnClickListener {
    public final FavouriteItems activity;

	public final Boolean finishOnConfirm;

    public FavouriteExitListener(FavouriteItems activity, Boolean finishOnConfirm) {
	    this.activity = activity;
	    this.finishOnConfirm = finishOnConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
	    // finishOnConfirm is a boxed Boolean, so it must not be null here or unboxing throws.
	    if (finishOnConfirm) {
		    activity.finish();
		    activity.finishAffinity();
	    }
    }
}
