/*
 * Saves a new username from the settings screen's edit dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import in.lorlara.dogsound.MySettings;

public class UsernameSaveListener implements View.OnClickListener {
    public final MySettings settings;
    public final EditText nameField;
    public final Dialog dialog;

    public UsernameSaveListener(MySettings settings, EditText nameField, Dialog dialog) {
        this.settings = settings;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Whitespace-only input counts as empty: the field shows an error, and the dialog
            // stays open with editNameOpen unchanged.
            if (nameField.getText().toString().trim().equalsIgnoreCase("")) {
                nameField.setError("User Name empty!");
            } else {
                // The trimmed name is shown, stored under 'Username', the dialog is closed and the
                // flag cleared before updateUserName runs; '  Rex ' is saved as 'Rex'.
                settings.nameText.setText(nameField.getText().toString().trim());
                Prefs.putString("Username", nameField.getText().toString().trim());
                dialog.dismiss();
                settings.editNameOpen = false;
                settings.updateUserName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
