/*
 * Static helpers used by the app's screens, with no instance state: SOAP calls to two web service
 * endpoints, request and size objects for ads, a custom ad picker, media volume control, sound
 * price updates and a level dialog. State passes between calls through stored preferences: keys
 * given to Prefs such as "json_data", "json_ads", "current_volume" and the level flags, and the
 * "sp_name" file that holds a back-press counter. Web calls report failure through returned
 * strings rather than exceptions: "NetworkException" for host or socket errors and "" for the
 * rest, which WebServiceTask turns into false.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import c.d.b.d.a.g;
import c.d.b.d.a.r;
import c.d.b.d.e.a.iq;

import app.listeners.Prefs;

import e.a.e.j;
import e.a.e.k;
import e.a.e.l;

import in.lorlara.dogsound.MyApplication;
import in.lorlara.dogsound.R;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppHelper {

    // args[0] is the SOAP method name, followed by name/value pairs of its parameters
    public static String callWebService(String... args) {
        // Every failure becomes a return value rather than an exception: a missing args[0], an odd
        // number of trailing arguments, or a response that fails the cast to k all end in the last
        // catch and yield "".
        try {
            j request = new j("http://tempuri.org/", args[0]);
            // Pairs are read two at a time: for {"M", "a", "1", "b", "2"} the loop passes
            // ("a","1") then ("b","2") and stops at i = 5; with four elements, i = 3 reads args[4]
            // and throws.
            for (int i = 1; i < args.length; i += 2) {
                request.l(args[i], args[i + 1]);
            }
            l envelope = new l(100);
            envelope.l = true;
            envelope.b = request;
            e.a.f.b_2 transport = new e.a.f.b_2("http://api.webservice.example/WebService.asmx");
            transport.d = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
            transport.a("http://tempuri.org/" + args[0], envelope);
            return ((k) envelope.e()).toString();
        } catch (UnknownHostException | SocketException e) {
            return "NetworkException";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs callBackupWebService off the main thread and parses the reply into result. Both
     * onPostExecute and onCancelled do nothing, so a caller learns the outcome from the Boolean
     * (for example through get()) and reads result afterwards; on any failure result stays the
     * empty object it starts as.
     */
    public static class WebServiceTask extends AsyncTask<String, Void, Boolean> {
        public JSONObject result = new JSONObject();

        @Override
        public void onCancelled() {
        }

        @Override
        public Boolean doInBackground(String... args) {
            try {
                String response = AppHelper.callBackupWebService(args);
                // A reply containing the text [{'Error':'Error'}] counts as failure even inside a
                // longer string, as does the network marker.
                if (response.contains("[{'Error':'Error'}]") || response.equals("NetworkException")) {
                    return false;
                }
                // An empty reply, or one whose top level is a JSON array, makes this constructor
                // throw, so those cases also return false through the catch.
                this.result = new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
        }
    }

    /**
     * Same request building and return markers as callWebService, but posted to a second endpoint;
     * this is the variant WebServiceTask uses.
     */
    public static String callBackupWebService(String... args) {
        try {
            j request = new j("http://tempuri.org/", args[0]);
            for (int i = 1; i < args.length; i += 2) {
                request.l(args[i], args[i + 1]);
            }
            l envelope = new l(100);
            envelope.l = true;
            envelope.b = request;
            e.a.f.b_2 transport = new e.a.f.b_2("http://sounds.webservice.example/servicedogsound.asmx");
            transport.d = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
            transport.a("http://tempuri.org/" + args[0], envelope);
            return ((k) envelope.e()).toString();
        } catch (UnknownHostException e) {
            return "NetworkException";
        } catch (SocketException e) {
            return "NetworkException";
        } catch (Exception e) {
            return "";
        }
    }


    public static c.d.b.d.a.f buildAdRequest() {
        r requestConfiguration = new r(-1, -1, null, new ArrayList());
        iq adsSettings = iq.a();
        // install the request configuration on the shared ads settings
        synchronized (adsSettings.c_4) {
            // The old value of g is swapped out and the new configuration installed while holding
            // the lock on c_4, so the read and write happen as one step for other code that locks
            // it.
            r previous = adsSettings.g;
            adsSettings.g = requestConfiguration;
            if (adsSettings.d != null) {
                // When d is non-null and no previous value was set, this throws
                // NullPointerException, which escapes the method because nothing here catches it.
                Objects.requireNonNull(previous);
            }
        }
        // No setter is called on the builder before it is passed in.
        c.d.b.d.a.f.a_2 builder = new c.d.b.d.a.f.a_2();
        return new c.d.b.d.a.f(builder);
    }

    public static c.d.b.d.a.c0.a_2 getAppOpenAdWithCallback(Activity activity, AdCloseListener closeListener) {
        // The cast throws ClassCastException if the application object is not a MyApplication.
        MyApplication app = (MyApplication) activity.getApplicationContext();
        // A single slot: each call replaces whatever listener the previous call stored.
        app.closeCallback = closeListener;
        // The returned value is whatever appOpenAd holds at this moment; the method does not load
        // or wait for one.
        return app.appOpenAd;
    }

    /**
     * "down" saves the current media volume and lowers it to 35% of the maximum; "reset" restores
     * the saved value; any other action does nothing.
     */
    public static void adjustVolume(String action, Activity activity) {
        int streamVolume;
        try {
            // Any failure here, such as a null activity or a zero maximum volume, is caught below
            // and leaves the volume as it was.
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (action.equals("reset")) {
                // The value comes from the last "down" call; "reset" does not clear it, so
                // repeated resets reapply the same level.
                streamVolume = Prefs.getIntOr("current_volume", -1);
            } else if (action.equals("down")) {
                // The current volume is saved even when the check below leaves it unchanged.
                Prefs.putInt("current_volume", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Multiplying before dividing keeps the percentage in integer math: with a maximum
                // of 15, a volume of 10 gives 1000 / 15 = 66, above 35, while 5 gives 33 and
                // returns early.
                if ((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / streamMaxVolume <= 35) {
                    return;
                }
                // Integer division rounds down: a maximum of 15 gives 525 / 100 = 5.
                streamVolume = (streamMaxVolume * 35) / 100;
            } else {
                return;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceId() {
        // Both branches return the stored value when it is non-empty, so the result is that value,
        // or "" when it is missing or empty.
        return !Prefs.getStringValue("DeviceId", "").equalsIgnoreCase("") ? Prefs.getStringValue("DeviceId", "") : "";
    }

    /**
     * Replaces the "p" value of the entry at index with price, keeps every other entry as is, and
     * writes the whole list back.
     */
    public static void updateSoundStatus(int index, int price) {
        try {
            // Until "json_data" is stored, this 30-entry default list is used, so the first call
            // writes the full default back with one price changed.
            JSONArray jSONArray = new JSONArray(Prefs.getStringValue("json_data", "[      {         \"n\":\"Angry Dogs\",         \"f\":\"s1\",         \"p\":0,         \"s\":\"fix\",         \"a\":-1      },      {         \"n\":\"Bad Dog\",         \"f\":\"s2\",         \"p\":0,         \"s\":\"fix\",         \"a\":-1      },      {         \"n\":\"Barking Five\",         \"f\":\"s3\",         \"p\":0,         \"s\":\"fix\",         \"a\":-1      },      {         \"n\":\"Barking Four\",         \"f\":\"s4\",         \"p\":0,         \"s\":\"fix\",         \"a\":-1      },      {         \"n\":\"Barking One\",         \"f\":\"s5\",         \"p\":0,         \"s\":\"fix\",         \"a\":-1      },      {         \"n\":\"Barking Six\",         \"f\":\"s6\",         \"p\":0,         \"s\":\"fix\",         \"a\":-1      },      {         \"n\":\"Barking Three\",         \"f\":\"s7\",         \"p\":0,         \"s\":\"fix\",         \"a\":-1      },      {         \"n\":\"Barking Two\",         \"f\":\"s8\",         \"p\":0,         \"s\":\"fix\",         \"a\":-1      },      {         \"n\":\"Crying\",         \"f\":\"s9\",         \"p\":50,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Distant Bark\",         \"f\":\"s10\",         \"p\":100,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Groaning\",         \"f\":\"s11\",         \"p\":300,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Growling\",         \"f\":\"s12\",         \"p\":300,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Happy\",         \"f\":\"s13\",         \"p\":400,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Howl Bark\",         \"f\":\"s14\",         \"p\":500,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Howling\",         \"f\":\"s15\",         \"p\":300,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Like A Wolf\",         \"f\":\"s16\",         \"p\":400,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Outside Bark\",         \"f\":\"s17\",         \"p\":900,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Panting\",         \"f\":\"s18\",         \"p\":300,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Puppy\",         \"f\":\"s19\",         \"p\":500,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Singing\",         \"f\":\"s20\",         \"p\":500,         \"s\":\"load\",         \"a\":-1      },      {         \"n\":\"Single Howl\",         \"f\":\"s21\",         \"p\":1000,         \"s\":\"unlock\",         \"a\":-1      },      {         \"n\":\"Sniffing\",         \"f\":\"s22\",         \"p\":1000,         \"s\":\"unlock\",         \"a\":-1      },      {         \"n\":\"Sniffing One\",         \"f\":\"s23\",         \"p\":1200,         \"s\":\"unlock\",         \"a\":-1      },      {         \"n\":\"Snoring\",         \"f\":\"s24\",         \"p\":1200,         \"s\":\"unlock\",         \"a\":-1      },      {         \"n\":\"Watch Dog\",         \"f\":\"s25\",         \"p\":1500,         \"s\":\"unlock\",         \"a\":-1      },      {         \"n\":\"Whining\",         \"f\":\"s26\",         \"p\":1500,         \"s\":\"unlock\",         \"a\":-1      },      {         \"n\":\"Whining Four\",         \"f\":\"s27\",         \"p\":2000,         \"s\":\"unlock\",         \"a\":-1      },      {         \"n\":\"Whining One\",         \"f\":\"s28\",         \"p\":2000,         \"s\":\"unlock\",         \"a\":-1      },      {         \"n\":\"Whining Three\",         \"f\":\"s29\",         \"p\":3000,         \"s\":\"unlock\",         \"a\":-1      },      {         \"n\":\"Whining Two\",         \"f\":\"s30\",         \"p\":3000,         \"s\":\"unlock\",         \"a\":-1      }   ]"));
            // An empty stored array skips the write; text that is not a JSON array throws and is
            // only printed, leaving the stored data untouched.
            if (jSONArray.length() > 0) {
                JSONArray jSONArray2 = new JSONArray();
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    JSONObject jSONObject = new JSONObject();
                    // An out-of-range index matches no entry, so the list is rewritten unchanged.
                    if (i3 == index) {
                        // With the default list, index 8 and price 0 turn entry "s9" from p 50 to
                        // p 0 while its other fields are copied over.
                        jSONObject.put("n", jSONArray.getJSONObject(index).getString("n"));
                        jSONObject.put("f", jSONArray.getJSONObject(index).getString("f"));
                        jSONObject.put("p", price);
                        jSONObject.put("s", jSONArray.getJSONObject(index).getString("s"));
                        // "a" is re-read with getString, so a numeric -1 is written back as the
                        // string "-1" in the updated entry.
                        jSONObject.put("a", jSONArray.getJSONObject(index).getString("a"));
                    } else {
                        jSONObject = jSONArray.getJSONObject(i3);
                    }
                    jSONArray2.put(jSONObject);
                }
                // The rebuilt list replaces the whole stored value in one write.
                Prefs.putString("json_data", jSONArray2.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static g getAdSize(Activity activity) {
        try {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            // The width is converted from pixels to dp and truncated: 1080 pixels at density 2.75
            // gives 392.7, passed as 392.
            return g.a(activity, (int) (displayMetrics.widthPixels / displayMetrics.density));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the display falls back to a fixed width argument of 500.
            return g.a(activity, 500);
        }
    }

    /**
     * Builds a clickable ad from the stored "json_ads" list: the entry at index, or a weighted
     * random pick when index is -1. Returns null when the list is empty or unreadable, or when no
     * entry is chosen.
     */
    public static AdImageView pickCustomAd(Context context, int index) {
        try {
            // A missing "json_ads" value defaults to "", which JSONArray cannot parse, so the
            // method returns null until ads are stored.
            JSONArray jSONArray = new JSONArray(Prefs.getStringValue("json_ads", ""));
            if (jSONArray.length() > 0) {
                if (index != -1) {
                    // An explicit index bypasses the weights; an index outside the list throws and
                    // returns null. "n" becomes the image path, and "u" gets the referrer query
                    // appended directly, starting with "&".
                    return new AdImageView(context, jSONArray.getJSONObject(index).getString("n"), jSONArray.getJSONObject(index).getString("u") + "&referrer=utm_source%3DCustomAds%26utm_medium%3Dads%26utm_campaign%3DdogsoundQ");
                }
                // pick the first ad whose weight "w" reaches a random value from 1 to 9
                int nextInt = new Random().nextInt(9) + 1;
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    // Entries are tried in order: with weights 3 and 7, a draw of 2 picks the
                    // first, 5 picks the second, and 8 picks none, returning null. An entry with
                    // weight 9 or more is always taken once reached, and a "w" that is not an
                    // integer throws and also returns null.
                    if (nextInt <= Integer.parseInt(jSONArray.getJSONObject(i2).getString("w"))) {
                        return new AdImageView(context, jSONArray.getJSONObject(i2).getString("n"), jSONArray.getJSONObject(i2).getString("u") + "&referrer=utm_source%3DCustomAds%26utm_medium%3Dads%26utm_campaign%3Ddogsound");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isMember(Context context) {
        // Mode 0 is MODE_PRIVATE; the flag is false until something stores true under "IsMember"
        // in "AdsConfig".
        return context.getSharedPreferences("AdsConfig", 0).getBoolean("IsMember", false);
    }

    public static int getBackPressCount(Activity activity) {
        // Shares the "sp_name" file and "BackpressedCounter" key with incrementBackPressCount; the
        // result is 0 when nothing is stored yet.
        return activity.getSharedPreferences("sp_name", Context.MODE_PRIVATE).getInt("BackpressedCounter", 0);
    }

    public static boolean isFreeSound(String soundFile) {
        // Exact, case-sensitive match on "s1" to "s8", the same files the default list in
        // updateSoundStatus gives price 0; a null argument throws NullPointerException.
        return soundFile.equals("s1") || soundFile.equals("s2") || soundFile.equals("s3") || soundFile.equals("s4") || soundFile.equals("s5") || soundFile.equals("s6") || soundFile.equals("s7") || soundFile.equals("s8");
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                // Returns true as soon as any listed network reports CONNECTED; a null manager, a
                // null array or an empty one gives false, and any exception is printed and also
                // gives false.
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows a reward dialog for type and level, and stores a true flag under a key built from both
     * when the user taps close or continue. Type is compared ignoring case; "daily", "point" and
     * "unlock" map to d_, p_ and u_ level keys, while "refer" only shows the dialog.
     */
    public static void showLevelDialog(Activity activity, int level, String type) {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.level_achive_dialoge);
            dialog.setCancelable(true);
            // If any of these ids is missing from the layout, the later calls on the null view
            // throw and the outer catch skips showing the dialog.
            ImageView imageView = dialog.findViewById(R.id.ivlevel);
            TextView levelLabel = dialog.findViewById(R.id.tvlevel);
            TextView messageText = dialog.findViewById(R.id.tvmessage);
            TextView continueButton = dialog.findViewById(R.id.btncontinue);
            // The close button runs the same mapping as continue: dismiss, then store true under
            // the matching key.
            dialog.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    try {
                        String key;
                        // Levels other than 1 to 3, and any type besides daily, point and unlock,
                        // return before storing, so those dismissals leave no flag.
                        if (type.equalsIgnoreCase("daily")) {
                            int i = level;
                            if (i == 1) {
                                key = "d_level1";
                            } else if (i == 2) {
                                key = "d_level2";
                            } else if (i != 3) {
                                return;
                            } else {
                                key = "d_level3";
                            }
                        } else if (type.equalsIgnoreCase("point")) {
                            int i = level;
                            if (i == 1) {
                                key = "p_level1";
                            } else if (i == 2) {
                                key = "p_level2";
                            } else if (i != 3) {
                                return;
                            } else {
                                key = "p_level3";
                            }
                        } else if (!type.equalsIgnoreCase("unlock")) {
                            return;
                        } else {
                            int i = level;
                            if (i == 1) {
                                key = "u_level1";
                            } else if (i == 2) {
                                key = "u_level2";
                            } else if (i != 3) {
                                return;
                            } else {
                                key = "u_level3";
                            }
                        }
                        Prefs.putBoolean(key, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Level 3 keeps this default label; levels 1 and 2 overwrite it, and an unknown level
            // or type blanks it.
            String levelText = "Level 3";
            String message = "";
            if (type.equalsIgnoreCase("daily")) {
                if (level == 1) {
                    message = "Congratulations!\n You've reached Daily Launch Level 1 now.";
                    imageView.setImageResource(R.drawable.daily1);
                    levelText = "Level 1";
                } else if (level == 2) {
                    message = "Congratulations!\n You've reached Daily Launch Level 2 now.";
                    imageView.setImageResource(R.drawable.daily5);
                    levelText = "Level 2";
                } else if (level == 3) {
                    message = "Congratulations!\n You've reached Daily Launch Level 3 now.";
                    imageView.setImageResource(R.drawable.daily20);
                } else {
                    levelText = "";
                }
            } else if (type.equalsIgnoreCase("point")) {
                if (level == 1) {
                    message = "Congratulations!\n You've reached Level 1 now , by crossing 1000+ points.";
                    imageView.setImageResource(R.drawable.p1k);
                    levelText = "Level 1";
                } else if (level == 2) {
                    message = "Congratulations!\n You've reached Level 2 now , by crossing 5000+ points.";
                    imageView.setImageResource(R.drawable.p5k);
                    levelText = "Level 2";
                } else if (level == 3) {
                    message = "Congratulations!\n You've reached Level 3 now , by crossing 20000+ points.";
                    imageView.setImageResource(R.drawable.p20k);
                } else {
                    levelText = "";
                }
            } else if (type.equalsIgnoreCase("refer")) {
                if (level == 1) {
                    message = "Congratulations!\n You've reached Referral Level 1 now.";
                    imageView.setImageResource(R.drawable.ref1);
                    levelText = "Level 1";
                } else if (level == 2) {
                    message = "Congratulations!\n You've reached Referral Level 2 now.";
                    imageView.setImageResource(R.drawable.ref5);
                    levelText = "Level 2";
                } else if (level == 3) {
                    message = "Congratulations!\n You've reached Referral Level 3 now.";
                    imageView.setImageResource(R.drawable.ref20);
                } else {
                    levelText = "";
                }
            } else if (type.equalsIgnoreCase("unlock")) {
                if (level == 1) {
                    message = "Congratulations!\n You've reached Unlock Sound Level 1 now.";
                    imageView.setImageResource(R.drawable.unl1);
                    levelText = "Level 1";
                } else if (level == 2) {
                    message = "Congratulations!\n You've reached Unlock Sound Level 2 now.";
                    imageView.setImageResource(R.drawable.unl5);
                    levelText = "Level 2";
                } else if (level == 3) {
                    message = "Congratulations!\n You've reached Unlock Sound Level 3 now.";
                    imageView.setImageResource(R.drawable.unl10);
                } else {
                    levelText = "";
                }
            } else {
                // An unknown type also leaves the message empty and the image as the layout
                // defines it.
                levelText = "";
            }
            messageText.setText(message);
            levelLabel.setText(levelText);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String key;
                    try {
                        dialog.dismiss();
                        if (type.equalsIgnoreCase("daily")) {
                            int i = level;
                            if (i == 1) {
                                key = "d_level1";
                            } else if (i == 2) {
                                key = "d_level2";
                            } else if (i != 3) {
                                return;
                            } else {
                                key = "d_level3";
                            }
                        } else if (type.equalsIgnoreCase("point")) {
                            int i = level;
                            if (i == 1) {
                                key = "p_level1";
                            } else if (i == 2) {
                                key = "p_level2";
                            } else if (i != 3) {
                                return;
                            } else {
                                key = "p_level3";
                            }
                        } else if (!type.equalsIgnoreCase("unlock")) {
                            return;
                        } else {
                            int i = level;
                            if (i == 1) {
                                key = "u_level1";
                            } else if (i == 2) {
                                key = "u_level2";
                            } else if (i != 3) {
                                return;
                            } else {
                                key = "u_level3";
                            }
                        }
                        Prefs.putBoolean(key, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The dialog is cancelable, so the back key closes it without running either listener
            // and without storing a flag.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores count + 1, so callers pass the current count from getBackPressCount. apply writes in the
     * background.
     */
    public static void incrementBackPressCount(int count, Activity activity) {
        try {
            SharedPreferences.Editor editor = activity.getSharedPreferences("sp_name", Context.MODE_PRIVATE).edit();
            // count + 1 wraps to Integer.MIN_VALUE when count is Integer.MAX_VALUE.
            editor.putInt("BackpressedCounter", count + 1);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
