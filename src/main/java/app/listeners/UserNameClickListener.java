/*
 * Save button for the user-name dialog owned by DailyRewardDialog. A blank entry puts an error on
 * the field and leaves the dialog open. Otherwise the trimmed name is stored under "Username", the
 * dialog closes, and the owner's greeting is refreshed and uploadUsername is called.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

public class UserNameClickListener implements View.OnClickListener {
    public final DailyRewardDialog owner;

    public final EditText input;
    public final Dialog dialog;

    public UserNameClickListener(DailyRewardDialog owner, EditText input, Dialog dialog) {
	    this.owner = owner;
        this.input = input;
	    this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // Trimming first means input made only of spaces counts as empty.
            if (input.getText().toString().trim().equalsIgnoreCase("")) {
                input.setError("User Name empty!");
            } else {
                Prefs.putString("Username", input.getText().toString().trim());
                dialog.dismiss();
                owner.editNameOpen = false;
                // The greeting reads the stored value back, so input "  abc " shows "Hi, abc".
                owner.usernameText.setText("Hi, " + Prefs.getStringValue("Username", "User"));
                owner.uploadUsername();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
