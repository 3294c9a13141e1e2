package com.game.framework;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

/**
 * Opens an app's store page from the activity Unity runs in.
 */
public class RateHelper {

    public static void rate(String packageName) {
        // With no app handling market: links, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        UnityPlayer.currentActivity.startActivity(intent);
    }
}
