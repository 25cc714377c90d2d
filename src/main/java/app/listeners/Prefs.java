/*
 * Static helpers around the default SharedPreferences of the context passed to init. Every lookup
 * uses appContext, so init must run first. Some methods reuse a lazily cached instance and others
 * fetch the default preferences on each call; both go through the same appContext. Integer reads
 * and writes catch NullPointerException and fall back, while the string and boolean helpers let
 * exceptions propagate. It also records a 'ShowTime' timestamp, reports the seconds since it, and
 * maps counts to promotion levels.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Prefs {
    /**
     * Set on the first getCachedPrefs call; a later init with another context does not replace it.
     */
    public static SharedPreferences cachedPrefs;
    public static Context appContext;

   public static void init(Context context) {
       // Only stores the context; preferences are resolved later, on the first read or write.
       appContext=context;
    }

    /**
     * Returns a level from 1 to 3 for how far remaining has reached in the named feature. It
     * returns 0 when that level's flag is already set, when remaining is below the lowest band, or
     * when the feature is unknown.
     */
    public static int getPromoLevel(String feature, int remaining) {
        try {
            // Daily bands: 1–4 gives level 1, 5–19 gives level 2, and 20 or more gives level 3.
            // For example, remaining 7 returns 2, unless 'd_level2' is already true, in which case
            // it returns 0.
            if (feature.equalsIgnoreCase("daily")) {
                if (remaining >= 1 && remaining < 5) {
                    if (getBooleanOr("d_level1", false)) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if (remaining >= 5 && remaining < 20) {
                    if (getBooleanOr("d_level2", false)) {
                        return 0;
                    } else {
                        return 2;
                    }
                } else if (remaining >= 20) {
                    if (getBooleanOr("d_level3", false)) {
                        return 0;
                    } else {
                        return 3;
                    }
                }
            } else if (feature.equalsIgnoreCase("point")) {
                // Point bands are 1000–4999, 5000–19999 and 20000 or more, checked against
                // 'p_level1' to 'p_level3'. A value of 999 matches no band and falls through to 0.
                if (remaining >= 1000 && remaining < 5000) {
                    if (getBooleanOr("p_level1", false)) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if (remaining >= 5000 && remaining < 20000) {
                    if (getBooleanOr("p_level2", false)) {
                        return 0;
                    } else {
                        return 2;
                    }
                } else if (remaining >= 20000) {
                    if (getBooleanOr("p_level3", false)) {
                        return 0;
                    } else {
                        return 3;
                    }
                }
            } else if (feature.equalsIgnoreCase("unlock")) {
                // Unlock bands are 1–4, 5–9 and 10 or more. Each band checks only its own flag, so
                // a set level-3 flag does not block level 1.
                if (remaining >= 1 && remaining < 5) {
                    if (getBooleanOr("u_level1", false)) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if (remaining >= 5 && remaining < 10) {
                    if (getBooleanOr("u_level2", false)) {
                        return 0;
                    } else {
                        return 2;
                    }
                } else if (remaining >= 10) {
                    if (getBooleanOr("u_level3", false)) {
                        return 0;
                    } else {
                        return 3;
                    }
                }
            }
        } catch (Exception e) {
            // A null feature throws NullPointerException on equalsIgnoreCase and also ends up
            // returning 0.
            e.printStackTrace();
            return 0;
        }


        return 0;
    }

    public static int getReviewCounter() {
        try {
            // Defaults to 0; a NullPointerException from the lookup is printed and 0 is returned.
            return getCachedPrefs().getInt("ReviewCounter", 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void putString(String key, String value) {
        // Fetches the default preferences directly instead of the cache, and has no catch, so
        // failures reach the caller.
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }


    public static void putInt(String key, int value) {
        // A NullPointerException is printed and the write is skipped without telling the caller.
        try {
            SharedPreferences prefs = getCachedPrefs();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(key, value);
            edit.commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Stores the current local time under 'ShowTime' as text in dd/MM/yyyy HH:mm:ss form, to whole
     * seconds.
     */
    public static void saveShowTime() {
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            String dateString = dateFormat.format(Calendar.getInstance().getTime());

            SharedPreferences prefs = Prefs.getCachedPrefs();
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("ShowTime", dateString);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats now with the same pattern and parses both strings, so both times are whole seconds
     * before subtracting. A saved 14:07:09 and a current 14:09:10 on the same day give 121. If
     * 'ShowTime' was never saved, or parsing throws, diff stays 0. A saved time later than now
     * gives a negative result.
     */
    public static long getSecondsSinceShowTime() {
        long diff = 0;
        try {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String standByTime = Prefs.getCachedPrefs().getString("ShowTime", "");
            String dateString = dateFormat.format(Calendar.getInstance().getTime());
            if (standByTime != "") {
                Date d1 = dateFormat.parse(dateString);
                Date d2 = dateFormat.parse(standByTime);
                long diff2 = d1.getTime() - d2.getTime();
                diff = TimeUnit.SECONDS.convert(diff2, TimeUnit.MILLISECONDS);
            }
            return diff;
        } catch (Exception e) {
            e.printStackTrace();
            return diff;
        }

    }

    /**
     * Resolves and caches the default preferences on first use; until init sets appContext, this
     * lookup cannot succeed.
     */
    public static SharedPreferences getCachedPrefs() {
        if (cachedPrefs == null) {
            cachedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        }
        return cachedPrefs;
    }

    public static int getIntValue(String key) {
        try {
            return getCachedPrefs().getInt(key, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getIntOr(String key, int defaultValue) {
        try {
            // Like getIntValue, but the caller picks the default, which is also returned after a
            // NullPointerException.
            return getCachedPrefs().getInt(key, defaultValue);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static String getStringValue(String key, String defaultValue) {
        // Bypasses the cache; nothing is caught here.
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(appContext);

        return prefs.getString(key, defaultValue);
    }

    public static boolean getBooleanOr(String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(appContext);

        return prefs.getBoolean(key, defaultValue);
    }

    public static boolean getDefaultBool(String key) {
        // Defaults to true, unlike getBooleanOr, where the caller picks the default.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        return prefs.getBoolean(key, true);
    }
}
