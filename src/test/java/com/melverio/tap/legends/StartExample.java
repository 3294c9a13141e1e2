/*
 * Runs the public Java entry points once, in the order a game would call them: the activity
 * launch, MobilerLuaHelper's queries and intents, a sign-in attempt without Play services, a
 * sign-out, scheduling and cancelling a notification, and reading an asset from a freshly written
 * OBB file. Later steps depend on earlier ones, such as init before the helper's queries and
 * initObb before openFileFromObb. Each step whose work finishes on the main thread is followed by
 * idling the main looper.
 */
package com.melverio.tap.legends;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.framework.GPlusHelper;
import com.game.framework.MobilerLuaHelper;
import com.game.notification.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The start: Android (here Robolectric) launches the game's activity, then this does Unity's part once and
 * prints what comes back and every log line, UnitySendMessage among them. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Needed so the OBB folder written below can exist.
        ShadowEnvironment.addExternalDir("sdcard");
        CustomUnityPlayerActivity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();

        // These come first because the later helper calls are expected to use the activity given
        // here.
        MobilerLuaHelper.init(activity);
        MobilerLuaHelper.initQuitActivity(activity);
        System.out.println("getLocalLanguage: " + MobilerLuaHelper.getLocalLanguage());
        System.out.println("getAppVersion: " + MobilerLuaHelper.getAppVersion());
        // Gives the background read of the advertising id time to finish; if it has not, getAdid
        // may not yet print the id.
        Thread.sleep(300);
        System.out.println("getAdid: " + MobilerLuaHelper.getAdid());
        System.out.println("isLiuhai: " + MobilerLuaHelper.isLiuhai());
        MobilerLuaHelper.rate();
        // getNextStartedActivity takes the oldest recorded start, so each print shows the intent
        // of the call just before it.
        System.out.println("rate started: " + shadowOf(activity).getNextStartedActivity());
        MobilerLuaHelper.showContact("support@example.com", "Problem report", "Describe the problem");
        System.out.println("showContact started: " + shadowOf(activity).getNextStartedActivity());

        System.out.println("hasLogined: " + GPlusHelper.hasLogined());
        System.out.println("getUserIDAndToken: " + GPlusHelper.getUserIDAndToken());
        // No Play services package is installed, so login shows an error dialog instead of the
        // picker.
        GPlusHelper.login();
        ShadowDialog.getLatestDialog().dismiss(); // no Play services here: the player closes the error dialog
        // Runs the work posted when the dialog closed, which sends the failed sign-in message.
        shadowOf(Looper.getMainLooper()).idle();
        GPlusHelper.logout();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationService.createNotification("daily_reward", 3600, "Your daily reward is ready");
        // Unity reaches the package-private cancelNotification through JNI, which ignores access.
        Method cancel = NotificationService.class.getDeclaredMethod("cancelNotification", String.class);
        // Without this, a reflective call from another package into the package-private method
        // throws IllegalAccessException.
        cancel.setAccessible(true);
        cancel.invoke(null, "daily_reward");

        System.out.println("getObbPath: " + activity.getObbPath());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
                activity.getObbPath() + "/main.1." + activity.getPackageName() + ".obb"))) {
            zip.putNextEntry(new ZipEntry("assets/hello.txt"));
            zip.write("hello from the OBB".getBytes("UTF-8"));
        }
        // Main version 1 with no patch, matching the file just written.
        activity.initObb(1, 0);
        // Scanner prints the first line of the asset's stream.
        System.out.println("openFileFromObb(hello.txt): " + new Scanner(activity.openFileFromObb("hello.txt")).nextLine());
        // A path absent from the OBB prints null.
        System.out.println("openFileFromObb(missing.txt): " + activity.openFileFromObb("missing.txt"));
    }
}
