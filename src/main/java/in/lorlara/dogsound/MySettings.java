/*
 * Runs the settings screen, which shows and edits the stored user name and turns a daily
 * notification alarm on or off. Non-members also get a banner ad, and their back presses are gated
 * by an app-open ad. onCreate wires the views from preferences, and each control calls
 * checkUsageCount so that the unlocked flag can flip while the screen is open. onBackPressed then
 * reads that flag, together with the stored back-press count, to decide whether to try the ad held
 * by MyApplication before finishing. The switch and scheduleNotification share the "notify_me"
 * preference and one PendingIntent, so turning the switch off cancels the alarm it scheduled.
 */
package in.lorlara.dogsound;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import c.d.b.d.a.i;
import c.d.b.d.a.m;

import com.suke.widget.SwitchButton;

import app.ads.AdCloseListener;
import app.ads.AdImageView;
import app.ads.AppHelper;
import app.listeners.DismissClickListener;
import app.listeners.Prefs;
import app.listeners.UsernameSaveListener;

import in.lorlara.dogsound.util.AlarmReceiver;

import java.util.Calendar;

public class MySettings extends AppCompatActivity {

    public ImageView editNameButton;
    public TextView nameText;
    public SwitchButton notifySwitch;
    public RelativeLayout adContainer;
    /**
     * Stays null for members and when offline, because only loadBannerAd assigns it; onDestroy
     * checks for that.
     */
    public i adView;
    /**
     * Set in onCreate or by checkUsageCount, and read only by onBackPressed, where it lets an ad
     * be tried even before the back-press count reaches 2.
     */
    public boolean unlocked = false;
    /**
     * Stops the name editor from opening twice. Its close and update buttons reset it.
     */
    public boolean editNameOpen = false;

    /**
     * Schedules one AlarmReceiver broadcast for the same time tomorrow. For example, a call at
     * 14:05 on one day targets 14:05 on the next day, with seconds carried over from the current
     * time.
     */
    public static void scheduleNotification(MySettings context){
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));

            // Request code 0 with an explicit AlarmReceiver intent gives the same PendingIntent
            // identity that the switch's off branch builds, which is why its cancel call matches
            // this alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            // On Marshmallow and later, setExactAndAllowWhileIdle lets the alarm fire even in
            // Doze; older releases use plain setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
            // Written only after the alarm call returns, so if scheduling throws, the preference
            // is left as it was.
            Prefs.putBoolean("notify_me",true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For non-members, each back press either tries the app-open ad or is counted toward the next
     * try. An ad is tried once the stored count reaches 2 or unlocked is set.
     */
    @Override
    public void onBackPressed() {
        try {
            boolean isMember = AppHelper.isMember(this);
            if (!isMember) {
                try {
                    if (AppHelper.getBackPressCount(this) >= 2 || unlocked) {
                        if (AppHelper.isNetworkConnected(this)) {
                            MyApplication app = (MyApplication) getApplicationContext();
                            // Clears any callback left on the shared application object, so that
                            // an older listener cannot run if no ad is shown.
                            app.closeCallback = null;
                            if (app.appOpenAd != null) {
                                AppHelper.adjustVolume("down",MySettings.this);
                                Prefs.saveShowTime();
                                // After an ad attempt the count is passed 0, so non-members must
                                // build up presses again before the next try.
                                AppHelper.incrementBackPressCount(0, MySettings.this);
                                // The activity finishes only when this listener runs, which
                                // restores the volume lowered just above; the return below skips
                                // the immediate finish.
                                AdCloseListener listener = () -> {
                                    AppHelper.adjustVolume("reset",MySettings.this);
                                    finish();
                                };
                                MyApplication app1 = (MyApplication) getApplicationContext();
                                app1.closeCallback = listener;
                                // The callback is set before the call, so it is already in place
                                // for this activity.
                                app1.appOpenAd.d(MySettings.this);
                                return;
                            } else {
                                MyApplication application = (MyApplication) getApplicationContext();
                                // With no ad ready, this asks the application to load one for a
                                // later press, and the screen still closes at once.
                                application.loadAdIfAllowed();
                            }
                        }
                        // Reached when offline or when no ad was ready. The count is not changed
                        // on this path.
                        finish();
                    } else {
                        // Below the threshold, the screen closes and the press is recorded through
                        // incrementBackPressCount using the current stored count.
                        finish();
                        AppHelper.incrementBackPressCount(AppHelper.getBackPressCount(this), MySettings.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // default back handling
                    super.onBackPressed();
                    AppHelper.incrementBackPressCount(AppHelper.getBackPressCount(this), MySettings.this);
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    public void updateUserName() {
        try {
            if (AppHelper.isNetworkConnected(this)) {
                // Skipped entirely when offline, so a name changed while offline is sent only by a
                // later call. The stored name falls back to "User".
                String myDeviceId = AppHelper.getDeviceId();
                AppHelper.WebServiceTask webServiceTask = new AppHelper.WebServiceTask();
                // The array begins with the service call name, followed by name/value pairs; it
                // runs on the thread-pool executor so it can overlap other tasks.
                webServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{"UserNameUpdate", "DeviceID", myDeviceId,
                                "Name", Prefs.getStringValue("Username", "User")});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBannerAd() {
        try {
            boolean isNetworkConnected = AppHelper.isNetworkConnected(this);
            if (isNetworkConnected) {
                // The container is made visible before any ad loads; the listener below hides it
                // again if loading reports an error.
                adContainer = findViewById(R.id.adViewBanner);
                adContainer.setVisibility(View.VISIBLE);
                adView = new i(this);
                adView.setAdSize(AppHelper.getAdSize(this));
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adView.setAdListener(new c.d.b.d.a.c_2() {
                    @Override
                    public void e() {
                    }

                    @Override
                    public void c(m error) {
                        try {
                            // On an error, the empty banner slot is hidden and a custom ad from
                            // pickCustomAd is shown instead, if one is returned.
                            adContainer.setVisibility(View.GONE);
                            AdImageView customAd = AppHelper.pickCustomAd(MySettings.this, -1);
                            if (customAd != null) {
                                LinearLayout linearLayout = findViewById(R.id.custom_banner);
                                linearLayout.setVisibility(View.VISIBLE);
                                // Clearing the layout first keeps one custom ad in it even if this
                                // callback runs more than once.
                                linearLayout.removeAllViews();
                                linearLayout.addView(customAd);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                adView.b(AppHelper.buildAdRequest());
                adContainer.addView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets unlocked once more than 30 seconds have passed since the saved show time.
     * Nothing in this class clears the flag, so it stays set for the life of the activity.
     */
    public void checkUsageCount() {
        try {
            long timeDiff = Prefs.getSecondsSinceShowTime();
            // A zero difference never unlocks; otherwise the difference must exceed 30, so exactly
            // 30 seconds does not unlock here.
            if (timeDiff != 0 && timeDiff > 30) {
                unlocked = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Coloring the status bar requires Lollipop; older devices keep the default status
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            setContentView(R.layout.activity_my_settings);
            // The on-screen back button goes through onBackPressed, so it follows the same ad and
            // count rules as the system back key.
            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            boolean isMember = AppHelper.isMember(this);
            if (!isMember) {
                loadBannerAd();
                int backCount = AppHelper.getBackPressCount(this);
                // Checked once at creation. Here 30 seconds or more is enough, while
                // checkUsageCount needs more than 30.
                if (backCount >= 2 || Prefs.getSecondsSinceShowTime() >= 30) {
                    unlocked = true;
                }
            }
            editNameButton = findViewById(R.id.btnEditName);
            nameText = findViewById(R.id.tvname);
            nameText.setText(Prefs.getStringValue("Username", "User"));
            editNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs before the open check, so even a tap ignored because the dialog is
                    // already open can still set unlocked.
                    checkUsageCount();
                    if (editNameOpen) {
                        return;
                    }
                    editNameOpen = true;
                    try {
                        Dialog dialog = new Dialog(MySettings.this);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Not cancelable, so the dialog closes only through its close and update
                        // buttons, which are the listeners that reset editNameOpen.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.editname_dialoge);
                        ImageView closeButton = dialog.findViewById(R.id.closeButton);
                        EditText nameEdit = dialog.findViewById(R.id.edName);
                        CardView updateButton = dialog.findViewById(R.id.update);
                        // The editor starts with the stored name, or "User" when none is saved.
                        nameEdit.setText(Prefs.getStringValue("Username", "User"));
                        closeButton.setOnClickListener(new DismissClickListener(MySettings.this, dialog));
                        updateButton.setOnClickListener(new UsernameSaveListener(MySettings.this, nameEdit, dialog));
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            notifySwitch = findViewById(R.id.switch_notifyme);
            // With no stored value the switch shows as on, even if no alarm has been scheduled
            // yet.
            boolean notifyEnabled = Prefs.getBooleanOr("notify_me", true);
            // The state is set before the listener is attached, so restoring it does not call
            // scheduleNotification.
            notifySwitch.setChecked(notifyEnabled);
            notifySwitch.setOnCheckedChangeListener(new SwitchButton.d_2() {
                @Override
                public void a(SwitchButton view, boolean isChecked) {
                    try {
                        checkUsageCount();
                        if (isChecked) {
                            // Turning the switch on reschedules the alarm for the same time on the
                            // next day and stores true.
                            scheduleNotification(MySettings.this);
                        } else {
                            // cancel the scheduled notification alarm
                            try {
                                // The preference is cleared before the alarm is cancelled, so it
                                // reads false even if the cancel throws.
                                Prefs.putBoolean("notify_me", false);
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(MySettings.this, 0,
                                        new Intent(MySettings.this, AlarmReceiver.class), 0);
                                ((AlarmManager) MySettings.this.getSystemService(ALARM_SERVICE)).cancel(pendingIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                // The exception is swallowed so that super.onDestroy below always runs.
                adView.a();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

}
