/*
 * Checks the game activity's own behaviour: start-up wiring, forwarding of new intents to the push
 * forwarding service, and reading assets from expansion (OBB) files. Setup adds external storage
 * before launch so the activity's OBB folder can be written. writeObb builds real zip files named
 * kind.version.package.obb with entries under assets/, and initObb(main, patch) opens them so
 * openFileFromObb can look up paths given without that prefix.
 */
package com.melverio.tap.legends;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.game.framework.GPlusHelper;
import com.google.firebase.messaging.MessageForwardingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CustomUnityPlayerActivityTest {
    private CustomUnityPlayerActivity activity;

    @Before
    public void launch() {
        // Gives Robolectric an external storage directory, which the OBB tests write into through
        // getObbPath.
        ShadowEnvironment.addExternalDir("sdcard");
        activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
    }

    @Test
    public void startCreatesThePlayerAndInitsSignIn() {
        // The launch creates the Unity player, which records the activity, and is expected to hand
        // the activity to GPlusHelper.
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, GPlusHelper._activity);
    }

    @Test
    public void newIntentIsForwardedAsC2dmReceive() {
        Intent push = new Intent().putExtra("body", "hi").setData(Uri.parse("push://msg/1"));
        // onNewIntent is expected to start the forwarding service with the C2DM receive action,
        // keeping the incoming extras and data.
        activity.onNewIntent(push);

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(MessageForwardingService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", started.getAction());
        assertEquals("hi", started.getStringExtra("body"));
        assertEquals(push.getData(), started.getData());
    }

    /** Writes an expansion file whose entries are given as name, content pairs. */
    private void writeObb(String kind, int version, String... entries) throws IOException {
        // For example kind main and version 3 give main.3.<package>.obb in the OBB folder.
        String name = activity.getObbPath() + "/" + kind + "." + version + "." + activity.getPackageName() + ".obb";
        try (FileOutputStream file = new FileOutputStream(name)) {
            ZipOutputStream zip = new ZipOutputStream(file);
            // entries alternate name and content, so an odd count fails on entries[i + 1].
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry("assets/" + entries[i]));
                zip.write(entries[i + 1].getBytes("UTF-8"));
            }
            // finish writes the zip directory; the try block closes the file itself.
            zip.finish();
        }
    }

    private String read(String path) throws IOException {
        return new String(activity.openFileFromObb(path).readAllBytes(), "UTF-8");
    }

    @Test
    public void obbPatchEntriesWinOverMain() throws IOException {
        writeObb("main", 3, "a.txt", "main a", "b.txt", "main b");
        writeObb("patch", 4, "b.txt", "patch b");
        // Patch 4 overlays main 3: b.txt comes from the patch, a.txt falls through to main, and a
        // path found in neither gives null.
        activity.initObb(3, 4);

        assertEquals("main a", read("a.txt"));
        assertEquals("patch b", read("b.txt"));
        assertNull(activity.openFileFromObb("missing.txt"));
    }

    @Test
    public void obbIsNullBeforeInitAndABrokenFileKeepsTheEarlierState() throws IOException {
        assertNull(activity.openFileFromObb("a.txt"));
        writeObb("main", 1, "a.txt", "one");
        // A patch version of 0 means no patch file.
        activity.initObb(1, 0);
        try (FileOutputStream broken = new FileOutputStream(activity.getObbPath() + "/main.2." + activity.getPackageName() + ".obb")) {
            broken.write("not a zip".getBytes("UTF-8"));
        }
        // Main version 2 is not a zip, so this call is expected to fail quietly and keep the
        // archive opened for version 1.
        activity.initObb(2, 0);

        assertEquals("one", read("a.txt"));
    }
}
