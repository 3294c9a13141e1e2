package com.game.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.game.R;
import com.unity3d.player.UnityPlayer;

public class NotificationService extends BroadcastReceiver {
    /**
     * Serves as the channel ID, channel name and notification group key.
     */
    public static String ChannelName = "taplegends";

    public static void createNotification(String action, int timeout, String content) {
        Log.d("createNotification", action+" "+timeout+" "+content);
        // Needs Unity's current activity to be set, both for the system service and as the
        // intent's context.
        Activity activity = UnityPlayer.currentActivity;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        try {
            Intent alarmIntent = new Intent(activity, NotificationService.class);
            // PendingIntent matching compares action and data but not extras, so each action gets
            // its own PendingIntent and alarm.
            alarmIntent.setData(Uri.parse("custom://" + action));
            alarmIntent.setAction(action);
            alarmIntent.putExtra("content", content);
            // FLAG_UPDATE_CURRENT swaps in the new content extra on an existing PendingIntent for
            // this action, and setting an alarm with it replaces the earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // timeout is in seconds and is multiplied as a long, so 3600 becomes 3,600,000 ms past
            // the current boot-time clock, which keeps counting while the device sleeps.
            long timeStamp = SystemClock.elapsedRealtime() + timeout*1000L;
            // Wakes up the device in Doze Mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeStamp, pendingIntent);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeStamp, pendingIntent);
            else
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeStamp, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void cancelNotification(String action) {
        Log.d("cancelNotification", action);
        Activity activity = UnityPlayer.currentActivity;
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(activity, NotificationService.class);
        alarmIntent.setData(Uri.parse("custom://" + action));
        alarmIntent.setAction(action);
        // Only action and data must match the scheduled intent for cancel to find it; the content
        // extra does not matter.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, alarmIntent, 0);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one that already exists again is allowed, so
        // doing it on every broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ChannelName, ChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setBypassDnd(true);
            channel.canBypassDnd();
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O 
        ? new NotificationCompat.Builder(context, ChannelName) : new NotificationCompat.Builder(context);
        String packageName = context.getPackageName();
        // Tapping the notification opens the app's launch activity.
        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String title = context.getString(R.string.app_name);
        Notification notification = builder
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentText(intent.getStringExtra("content"))
                .setContentTitle(title)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setGroup(ChannelName)
                .setGroupSummary(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        String action = intent.getAction();
        Log.d("Notification onReceive", action);
        // Same action gives the same ID, so a new notification for it replaces the old one;
        // distinct actions share an ID only if their hash codes collide.
        notificationManager.notify(action.hashCode(), notification);
    }
}
