/*
 * Picks a reminder text for today from MiraCache and, only if there is one, posts a notification
 * that opens the settings home screen when tapped. Because the id is fixed at 1, each new reminder
 * replaces the last one instead of stacking.
 */
package gcg.testproject.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import gcg.testproject.R;
import gcg.testproject.activity.settings.SettingsHomeActivity;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;

import java.util.Date;

/**
 * Reminds the user of the next test day. Uses the period that MiraCache.cyclePeriodInfo2Period has
 * just built.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "test_day_reminder";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Notifies when today is a test day, or when the next one is one or two days away (as the home
     * cards show it). Otherwise nothing is sent.
     */
    public static void sendTestDayReminder(Context context) {
        String today = Constants.sdf.format(new Date());
        String text;
        if (MiraCache.isTestDay(today)) {
            text = context.getString(R.string.testing_day);
        } else {
            int days = MiraCache.getToLatestTestDayCount(today);
            // Any other count, such as 0, 3 or a negative number, ends the method with no
            // notification. For example, 2 gives "2天后测试".
            if (days == 1 || days == 2) {
                text = days + "天后测试";
            } else {
                return;
            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 on, a notification needs a channel. Creating a channel that already
            // exists changes nothing, so this can run on every call.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "测试提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, SettingsHomeActivity.class);
        // With the same request code and intent, the system hands back the existing PendingIntent,
        // so later reminders reuse it.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentText(text);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pi);
        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        // defaults is set on the built object; DEFAULT_SOUND requests the system's default
        // notification sound.
        notification.defaults = Notification.DEFAULT_SOUND;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
