/*
 * Posts the daily reward notification each time this broadcast arrives. On Android 8 and later it
 * first creates the channel the builder needs. A tap starts SplashScreen through an immutable
 * PendingIntent and removes the notification.
 */
package in.lorlara.dogsound.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import in.lorlara.dogsound.R;
import in.lorlara.dogsound.SplashScreen;

/**
 * The daily reminder: posts one notification that today's reward is waiting. The next reminder is
 * scheduled when the next reward is claimed, not here.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "daily_reward";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not duplicate it, so doing this on
                // every broadcast is allowed.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reward", NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent open = new Intent(context, SplashScreen.class);
            // NEW_TASK is needed because a receiver's context is not an activity.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Android 12 and later require a mutability flag; FLAG_IMMUTABLE exists from API 23,
            // so older releases get 0.
            PendingIntent tap = PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText("Your daily reward is waiting. Open the app to claim it!")
                    .setContentIntent(tap)
                    .setAutoCancel(true);
            // The fixed id 1 replaces an unread earlier reminder rather than adding a second one.
            manager.notify(1, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
