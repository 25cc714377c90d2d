/*
 * Dialog button handler for ItemActivity that opens the feedback form URL with ACTION_VIEW, then
 * cancels the dialog, stores "isLike" as false and hides img_like.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import in.lorlara.dogsound.ItemActivity;
import in.lorlara.dogsound.R;

public class ItemFeedbackListener implements DialogInterface.OnClickListener {
    //same as FormLinkListener
    public final ItemActivity activity;

    public ItemFeedbackListener(ItemActivity activity) {
	    this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://feedback.example/form"));
        // NEW_TASK starts the viewer in its own task. If no app can open the link, the exception
        // is printed and the cancel, preference write and hiding below still run.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        dialog.cancel();
        Prefs.putBoolean("isLike", false);
        activity.findViewById(R.id.img_like).setVisibility(View.GONE);
    }
}
