/*
 * Robolectric tests of the daily reminder: the settings switch, the reward dialog's checkbox and
 * claim button, the notification the alarm posts, and the edit-name dialog. alarm() reads the next
 * alarm from the shadow AlarmManager and notifyMe() reads the raw notify_me preference.
 * assertTomorrow checks both together. Prefs.cachedPrefs is cleared before each test because
 * static fields outlast Robolectric's per-test application.
 */
package in.lorlara.dogsound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.listeners.DailyRewardDialog;
import app.listeners.Prefs;
import com.suke.widget.SwitchButton;
import in.lorlara.dogsound.util.AlarmReceiver;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    @Before
    public void reset() {
        Prefs.cachedPrefs = null;
    }

    /**
     * The next alarm still scheduled, or null when none is pending or it was cancelled.
     */
    private static ScheduledAlarm alarm(Context c) {
        return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /**
     * Reads through getAll(), so a key never written gives null and tests can tell unset apart
     * from false.
     */
    private static Boolean notifyMe() {
        return (Boolean) android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll().get("notify_me");
    }

    /**
     * Checks for an exact (zero window) RTC_WAKEUP alarm one day ahead, to within a minute: run at
     * 10:00:00, it must fire after 09:59:00 and before 10:01:00 the next day. It must be a
     * broadcast to AlarmReceiver, with notify_me true.
     */
    private static void assertTomorrow(Context ctx) {
        ScheduledAlarm a = alarm(ctx);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        assertEquals(0, a.getWindowLengthMs());
        assertTrue(Math.abs(a.getTriggerAtMs() - c.getTimeInMillis()) < 60000);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(a.operation).isBroadcastIntent());
        assertEquals(true, notifyMe());
    }

    /**
     * Builds a MainActivity so its first-start reward dialog appears, then returns the first
     * DailyRewardDialog that ShadowDialog recorded, or null.
     */
    private static DailyRewardDialog rewardDialog() {
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DailyRewardDialog) return (DailyRewardDialog) d;
        }
        return null;
    }

    /**
     * Counts showing dialogs that contain an edName field, whichever screen opened them.
     */
    private static int nameDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.edName) != null) n++;
        }
        return n;
    }

    // Opens the edit-name dialog twice, closes it with X, and opens it again.
    private static void editNameOnceAtATime(View button) {
        button.performClick();
        button.performClick();
        assertEquals(1, nameDialogs());
        ShadowDialog.getLatestDialog().findViewById(R.id.closeButton).performClick();
        assertEquals(0, nameDialogs());
        button.performClick();
        assertEquals(1, nameDialogs());
        ShadowDialog.getLatestDialog().findViewById(R.id.closeButton).performClick();
    }

    @Test
    public void settingsSwitchSchedulesAndCancels() {
        MySettings s = Robolectric.buildActivity(MySettings.class).setup().get();
        SwitchButton sw = s.findViewById(R.id.switch_notifyme);
        // The switch starts checked with no alarm; the first click writes false, the second
        // schedules the alarm, and the third cancels it and writes false again.
        assertTrue(sw.isChecked());
        assertNull(alarm(s));
        sw.performClick();
        assertEquals(false, notifyMe());
        sw.performClick();
        assertTomorrow(s);
        sw.performClick();
        assertNull(alarm(s));
        assertEquals(false, notifyMe());
    }

    @Test
    public void rewardClaimFollowsCheckbox() {
        DailyRewardDialog d = rewardDialog();
        // The same dialog object is shown again after each close, so the checkbox keeps its state
        // between rounds. After one click, X closes without scheduling or writing notify_me. A
        // second click then claim schedules the alarm. A third click then X leaves the alarm in
        // place. Claim alone then cancels it and writes false.
        View box = d.findViewById(R.id.chNotify), claim = d.findViewById(R.id.btn_claim_reward), x = d.findViewById(R.id.closeButton);
        box.performClick();
        x.performClick();
        assertFalse(d.isShowing());
        assertNull(alarm(d.getContext()));
        assertNull(notifyMe());
        d.show();
        box.performClick();
        claim.performClick();
        assertFalse(d.isShowing());
        assertTomorrow(d.getContext());
        d.show();
        box.performClick();
        x.performClick();
        assertTomorrow(d.getContext());
        d.show();
        claim.performClick();
        assertNull(alarm(d.getContext()));
        assertEquals(false, notifyMe());
    }

    @Test
    public void alarmPostsNotificationThatOpensSplash() throws Exception {
        MySettings s = Robolectric.buildActivity(MySettings.class).setup().get();
        // Two clicks turn the default-on switch off and back on, which schedules the alarm;
        // sending its PendingIntent and idling delivers the broadcast.
        s.notifySwitch.performClick();
        s.notifySwitch.performClick();
        alarm(s).operation.send();
        Ui.idle(10);
        NotificationManager nm = (NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's channel must exist, and its content intent must open SplashScreen.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void editNameDialogOpensOnceAtATime() {
        MySettings s = Robolectric.buildActivity(MySettings.class).setup().get();
        // The same check runs for the settings button and for the reward dialog's button.
        editNameOnceAtATime(s.editNameButton);
        editNameOnceAtATime(rewardDialog().editNameButton);
    }
}
