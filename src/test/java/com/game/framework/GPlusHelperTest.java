/*
 * Drives GPlusHelper's sign-in through the game activity under Robolectric and checks what it
 * sends back to Unity, which the UnityPlayer class shown logs under the tag UnitySendMessage. Each
 * test launches a fresh activity first, since GPlusHelper is expected to be handed that activity
 * at launch. signIn then registers the Play services package so the availability check passes,
 * calls login, and answers the started picker with a chosen result intent. Outcomes are read from
 * the log, from getUserIDAndToken, and from hasLogined after a relaunch.
 */
package com.game.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melverio.tap.legends.CustomUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GPlusHelperTest {
    /**
     * One logged message in the form object.method, a space, then the JSON payload, wrapped in
     * brackets as sent() joins them.
     */
    private static final String FAILED = "[PlatformUtils.OnGPlusSignIn {\"isSuccess\":false}]";
    /**
     * A picker result carrying id g-42 and token tok-1, which GoogleSignIn turns into a signed-in
     * account.
     */
    private static final Intent ACCOUNT = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-42").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "tok-1");
    private CustomUnityPlayerActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
    }

    /**
     * Joins every logged message in order, each in brackets, so a test can compare the whole
     * sequence at once; it is empty when nothing was sent.
     */
    private static String sent() {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            lines.append('[').append(item.msg).append(']');
        }
        return lines.toString();
    }

    private void signIn(Intent result) {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Without this package record the availability check fails and login shows an error dialog
        // instead of starting the picker, which the third test relies on.
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        GPlusHelper.login();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GPlusHelper.RC_SIGN_IN, started.requestCode);
        // receiveResult delivers the result to the activity's onActivityResult with the same
        // request code login used.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void loginWithAnAccountSendsItsTokenAndId() {
        // Before any sign-in the helper has no account to report.
        assertNull(GPlusHelper.getUserIDAndToken());
        signIn(ACCOUNT);

        assertEquals("[PlatformUtils.OnGPlusSignIn {\"isSuccess\":true,\"idToken\":\"tok-1\",\"gPlusId\":\"g-42\"}]", sent());
        assertEquals("{\"idToken\":\"tok-1\",\"gPlusId\":\"g-42\"}", GPlusHelper.getUserIDAndToken());
        // Clearing the cached account and relaunching checks that the sign-in is read back from
        // what was stored, not from memory.
        GPlusHelper._account = null;
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        assertTrue(GPlusHelper.hasLogined());
    }

    @Test
    public void loginWithoutAnAccountFailsAndOtherRequestCodesAreIgnored() {
        // A null result carries no account, so the sign-in fails.
        signIn(null);
        Intent other = new Intent("other.PICK");
        // A result under another request code must not reach the sign-in handling: only the one
        // failure message is expected, even though ACCOUNT would sign in.
        activity.startActivityForResult(other, GPlusHelper.RC_SIGN_IN + 1);
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, ACCOUNT);

        assertEquals(FAILED, sent());
        assertFalse(GPlusHelper.hasLogined());
    }

    @Test
    public void loginWithoutPlayServicesFailsWhenTheErrorDialogCloses() {
        // No Play services package is installed here, so login shows the error dialog; the failure
        // is sent only after the dialog is dismissed and the main looper runs the posted work.
        GPlusHelper.login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FAILED, sent());
    }

    @Test
    public void logoutForgetsTheAccount() {
        signIn(ACCOUNT);
        GPlusHelper.logout();
        // Runs any work logout posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The sign-out message has an empty payload and follows the sign-in message.
        assertTrue(sent().endsWith("[PlatformUtils.OnGPlusSignOut ]"));
        assertNull(GPlusHelper.getUserIDAndToken());
        // The relaunch shows sign-out also cleared the stored account.
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        assertFalse(GPlusHelper.hasLogined());
    }
}
