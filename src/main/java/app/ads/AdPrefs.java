package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AdPrefs {

    public SharedPreferences prefs;

    public AdPrefs(Context context) {
        prefs = context.getSharedPreferences("sp_adv", 0);
    }

    /**
     * True only when adv_app_id, adv_banner_id and adv_inter_id are all stored and non-empty.
     */
    public boolean isAdConfigured() {
        if (prefs.contains("adv_app_id") && !prefs.getString("adv_app_id", "").equals("")) {
            if (!prefs.getString("adv_banner_id", "").equals("") && !prefs.getString("adv_inter_id", "").equals("") && prefs.contains("adv_banner_id") && prefs.contains("adv_inter_id")) {
                Log.w("Tag", "isContains True ");
                return true;
            }
        }
        Log.w("Tag", "isContains False ");
        return false;
    }

    public boolean getFlag(String str) {
        return prefs.getBoolean(str, false);
    }

    /**
     * commit writes synchronously, so the flag is stored when this returns.
     */
    public void setFlag(String str, boolean bool) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(str, bool);
        edit.commit();
    }
}
