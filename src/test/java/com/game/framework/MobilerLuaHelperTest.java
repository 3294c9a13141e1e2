/*
 * Exercises MobilerLuaHelper's device and app queries against a launched game activity under
 * Robolectric. Before each test the activity is passed to both init and initQuitActivity, which
 * the helper's later calls are expected to use. Results are checked directly or through the
 * intents Robolectric records as started, and quitGame is observed by intercepting System.exit
 * with a security manager.
 */
package com.game.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.melverio.tap.legends.CustomUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MobilerLuaHelperTest {
    private CustomUnityPlayerActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
        MobilerLuaHelper.init(activity);
        MobilerLuaHelper.initQuitActivity(activity);
    }

    @Test
    public void englishKeepsOnlyTheLanguage() {
        // Robolectric's default locale is English with country US; for English the expected result
        // drops the country.
        assertEquals("en", MobilerLuaHelper.getLocalLanguage());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseKeepsTheCountry() {
        // The qualifier sets Chinese in Taiwan; for Chinese the country is kept, joined by an
        // underscore.
        assertEquals("zh_TW", MobilerLuaHelper.getLocalLanguage());
    }

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        MobilerLuaHelper.rate();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melverio.tap.legends", store.getDataString());
    }

    @Test
    public void appVersionIsTheManifestsVersionName() {
        // Expects the versionName of the manifest Robolectric loads for these tests.
        assertEquals("1.0", MobilerLuaHelper.getAppVersion());
    }

    @Test
    public void showContactOpensAMailChooser() throws Exception {
        MobilerLuaHelper.showContact("help@example.com", "subject line", "body text");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in its EXTRA_INTENT extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("subject line", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body text", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adidIsTheDevicesAdvertisingIdReadInTheBackground() throws InterruptedException {
        String deviceId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // getAdid fills its value on a background thread, so this polls up to 100 times every 50
        // ms, about five seconds, before the final check.
        for (int i = 0; i < 100 && !deviceId.equals(MobilerLuaHelper.getAdid()); i++) {
            Thread.sleep(50);
        }
        assertEquals(deviceId, MobilerLuaHelper.getAdid());
    }

    @Test
    public void noCutoutOnAPlainDisplay() {
        // A default Robolectric display is expected to report no cutout.
        assertFalse(MobilerLuaHelper.isLiuhai());
    }

    @Test
    public void quitGameFinishesTheActivityAndExitsWithZero() {
        final int[] status = {-1};
        // Allowing every permission lets the test remove the manager again afterwards; checkExit
        // records the status and throws, so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            MobilerLuaHelper.quitGame();
            fail("quitGame returned");
        } catch (SecurityException expected) {
            assertEquals(0, status[0]);
        } finally {
            // Removing the manager in finally keeps the interception from reaching later tests.
            System.setSecurityManager(null);
        }
        // The activity was finished before the exit attempt, since the exit threw and ended
        // quitGame.
        assertTrue(activity.isFinishing());
    }
}
