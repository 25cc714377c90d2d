/*
 * A dialog that shows the stored coin count and a reward amount, greets the user by stored name,
 * and lets them toggle a daily reminder and edit their name. onCreate inflates the layout and
 * calls bindViews to load the stored state into the views. The checkbox changes only the
 * notifyEnabled field. The claim button applies it: it either schedules an exact alarm to
 * AlarmReceiver one day ahead and saves true, or cancels that alarm and saves false, then
 * dismisses. The editNameOpen flag blocks a second name dialog until a listener clears it.
 */
package app.listeners;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.ads.AppHelper;

import in.lorlara.dogsound.R;
import in.lorlara.dogsound.util.AlarmReceiver;

import java.util.Calendar;

public class DailyRewardDialog extends Dialog {
    public TextView coinCountText;
    public TextView prizeText;
    public CardView claimButton;
    public ImageView closeButton;
    public TextView usernameText;
    /**
     * Set when the name dialog opens and cleared by EditNameCancelListener. While true, further
     * taps on the edit button do nothing.
     */
    public boolean editNameOpen=false;
    public ImageView editNameButton;
    /**
     * The pending reminder choice. It starts from the stored 'notify_me' flag and follows the
     * checkbox, but it is saved only when the claim button is pressed. Closing through the close
     * button leaves the stored value unchanged.
     */
    public boolean notifyEnabled;
    public CheckBox notifyCheckBox;

    /**
     * Does nothing when offline. Otherwise it runs a WebServiceTask on the thread-pool executor,
     * with arguments given as alternating labels and values: the device id and the stored name, or
     * 'User' if none is saved. Exceptions are printed, not thrown.
     */
    public void uploadUsername() {
        try {
            if (AppHelper.isNetworkConnected(getContext())) {
                new AppHelper.WebServiceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new String[]{"UserNameUpdate",
                                "DeviceID",
                                AppHelper.getDeviceId(),
                                "Name", Prefs.getStringValue("Username", "User")});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Must run after setContentView, because each findViewById searches the inflated layout. The
     * checkbox and notifyEnabled both start from 'notify_me', which defaults to true when it was
     * never saved.
     */
    public void bindViews() {
        try {
            this.coinCountText = this.findViewById(R.id.txt_coincount);
            this.prizeText = this.findViewById(R.id.txt_prise);
            this.claimButton = this.findViewById(R.id.btn_claim_reward);
            this.closeButton = this.findViewById(R.id.closeButton);
            this.usernameText = this.findViewById(R.id.tvUsername);
            this.editNameButton = this.findViewById(R.id.btnEditName);
            this.notifyCheckBox = this.findViewById(R.id.chNotify);
            this.notifyCheckBox.setChecked(Prefs.getBooleanOr("notify_me",true));
            this.notifyEnabled=Prefs.getBooleanOr("notify_me",true);
            usernameText.setText("Hi, " + Prefs.getStringValue("Username", "User"));
            notifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notifyEnabled=isChecked;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored 'money' value (0 if unset) and the reward prefixed with '+', so 50 shows as
     * '+50'. If bindViews has not set the text views, the exception is printed and nothing is
     * shown.
     */
    public void showReward(int rewardValue) {
        try {
            coinCountText.setText("" + Prefs.getIntValue("money"));
            prizeText.setText("+" + rewardValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DailyRewardDialog(Context context) {
        super(context);
        // Tapping outside does not close the dialog; the close and claim buttons dismiss it.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent, so only what the inflated layout draws is
        // visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dialog_daily_reward);

        try {
            bindViews();

            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DailyRewardDialog.this.dismiss();
                }
            });

            this.claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // notifyEnabled holds the checkbox's latest state, so the reminder is
                    // scheduled or cancelled only at this point.
                    if (notifyEnabled) {
                        try {

                            // The alarm time is now plus one day, keeping the current hour and
                            // minute. Pressing at 14:05 sets it for about 14:05 the next day;
                            // seconds and milliseconds carry over too.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(System.currentTimeMillis());
                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));

                            Intent intent = new Intent(DailyRewardDialog.this.getContext(), AlarmReceiver.class);
                            // Both branches use the same intent target and request code 0, so the
                            // cancel in the else branch matches the alarm set here.
                            PendingIntent pending = PendingIntent.getBroadcast(DailyRewardDialog.this.getContext(), 0, intent, 0);
                            AlarmManager alarmManager = (AlarmManager) DailyRewardDialog.this.getContext()
                                    .getSystemService(Context.ALARM_SERVICE);
                            // On API 23 and later, setExactAndAllowWhileIdle lets the alarm fire
                            // even in idle mode; older versions fall back to setExact.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                            else
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                            Prefs.putBoolean("notify_me", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Prefs.putBoolean("notify_me",false);
                            Intent intent = new Intent(DailyRewardDialog.this.getContext(), AlarmReceiver.class);
                            PendingIntent pending = PendingIntent.getBroadcast(DailyRewardDialog.this.getContext(), 0, intent, 0);
                            AlarmManager alarmManager = (AlarmManager) DailyRewardDialog.this.getContext()
                                    .getSystemService(Context.ALARM_SERVICE);
                            alarmManager.cancel(pending);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                        // Runs after either branch, even if scheduling or cancelling threw.
                        dismiss();

                }
            });
            editNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Prevents stacked name dialogs from repeated taps.
                    if (!editNameOpen) {
                        editNameOpen = true;
                        try {
                            final Dialog dialog = new Dialog(getContext());
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // The name dialog cannot be cancelled with back, so it closes only
                            // through its own buttons; EditNameCancelListener then clears
                            // editNameOpen.
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.editname_dialoge);
                            final ImageView cancelButton = dialog.findViewById(R.id.closeButton);
                            final EditText nameField = dialog.findViewById(R.id.edName);
                            final CardView update = dialog.findViewById(R.id.update);
                            // Pre-fills the stored name, which defaults to 'User'.
                            nameField.setText(Prefs.getStringValue("Username", "User"));
                            cancelButton.setOnClickListener(new EditNameCancelListener(DailyRewardDialog.this, dialog));

                            update.setOnClickListener(new UserNameClickListener(DailyRewardDialog.this, nameField, dialog));

                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
