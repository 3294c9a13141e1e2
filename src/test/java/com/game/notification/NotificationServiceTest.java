/*
 * Schedules and cancels local notifications through NotificationService's static methods and
 * checks the alarms Robolectric's AlarmManager records. fire sends an alarm's PendingIntent by
 * hand, idles the main looper so the receiving component can post its notification, and reads that
 * notification back under the id action.hashCode(). Each test launches the game activity first,
 * which the service is expected to use as its context.
 */
package com.game.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Looper;
import android.os.SystemClock;

import com.melverio.tap.legends.CustomUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * A delay in seconds, 2,592,000; the trigger check below turns it into milliseconds.
     */
    private static final int THIRTY_DAYS = 30 * 24 * 3600;
    private CustomUnityPlayerActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private Notification fire(ScheduledAlarm alarm, String action) throws PendingIntent.CanceledException {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Notifications are looked up by action.hashCode(), so each action string has one
        // notification id.
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(action.hashCode());
    }

    @Test
    public void alarmFiresANotificationThatOpensTheGame() throws Exception {
        NotificationService.createNotification("daily", THIRTY_DAYS, "Chest ready");

        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 30 days gives 2,592,000,000 ms after now; the long literal keeps the product from
        // overflowing int, which would happen past about 24.8 days.
        assertEquals(SystemClock.elapsedRealtime() + THIRTY_DAYS * 1000L, alarm.getTriggerAtMs());

        Notification posted = fire(alarm, "daily");
        assertEquals(activity.getString(com.game.R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chest ready", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationService.ChannelName, posted.getChannelId());
        // Tapping the notification opens the game activity.
        assertEquals(CustomUnityPlayerActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void recreatingAnActionReplacesItsAlarmAndContent() throws Exception {
        NotificationService.createNotification("daily", 60, "old");
        NotificationService.createNotification("daily", 120, "new");

        // A second call for the same action leaves a single alarm, and firing it shows the newer
        // text.
        assertEquals(1, alarms().size());
        assertEquals("new", fire(alarms().get(0), "daily").extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelRemovesOnlyThatActionsAlarm() {
        NotificationService.createNotification("daily", 60, "a");
        NotificationService.createNotification("weekly", 60, "b");
        NotificationService.cancelNotification("daily");

        assertEquals(1, alarms().size());
        // The remaining alarm's intent carries its action string, which is how the two alarms are
        // told apart.
        assertEquals("weekly", shadowOf(alarms().get(0).operation).getSavedIntent().getAction());
    }
}
