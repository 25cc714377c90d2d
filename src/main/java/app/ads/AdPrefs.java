/*
 * Wraps the private "sp_adv" preferences: a check that three ad ids are stored, plus boolean flags
 * read and written by key.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AdPrefs {

    public SharedPreferences prefs;

    public AdPrefs(Context context) {
        prefs = context.getSharedPreferences("sp_adv", Context.MODE_PRIVATE);
    }

    public boolean isAdConfigured() {
        // All three keys must be present and non-empty; a missing key reads as "" and fails, so
        // one empty id makes the result false.
        if (prefs.contains("adv_app_id") && !prefs.getString("adv_app_id", "").equals("")) {
            if (!prefs.getString("adv_banner_id", "").equals("") && !prefs.getString("adv_inter_id", "").equals("") && prefs.contains("adv_banner_id") && prefs.contains("adv_inter_id")) {
                Log.w("Tag", "isContains True ");
                return true;
            }
        }
        Log.w("Tag", "isContains False ");
        return false;
    }

    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setFlag(String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        // commit writes synchronously, and its success result is ignored.
        edit.commit();
    }
}
