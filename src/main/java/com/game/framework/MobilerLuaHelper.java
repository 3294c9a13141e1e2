/*
 * Static helpers that give the game device and app facts and a few actions, all tied to the
 * activity stored by init plus a separate activity used only for quitting. init caches the UI
 * language and starts a background thread that fills in the advertising ID, so getAdid returns
 * null until that thread ends or if it failed. isLiuhai checks the display cutout once on Android
 * P and later and caches the answer for later calls.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;
import java.util.Locale;

public class MobilerLuaHelper {

    /**
     * volatile so the value written by the background thread in init is seen by getAdid callers on
     * other threads.
     */
    private static volatile String sAdid;
    private static String localLanguage;

    private static Activity _activity;
    private static Activity _quitActivity;
    private static int _onVideoAdPlayedHandler;
    private static String _userId;

    /**
     * _isInitCutout marks that the check has run; _isCutout holds its result and stays false
     * unless the check finds a cutout rectangle.
     */
    private static boolean _isInitCutout = false;
    private static boolean _isCutout = false;
    /**
     * True only when _userId is neither null nor empty.
     */
    private static boolean isValidUserId(){ return !(_userId == null || "".equals(_userId));}

    public static void initQuitActivity(Activity activity){ _quitActivity = activity; }

    public static void init(Activity activity) {
        _activity = activity;

        // Language code from the current locale; for "zh" the country is appended, so Chinese with
        // country "TW" gives "zh_TW", while English stays "en".
        Locale lang = activity.getResources().getConfiguration().locale;
        localLanguage = lang.getLanguage();
        if(localLanguage.equalsIgnoreCase("zh")){
            localLanguage += "_" + lang.getCountry();
        }

        // The advertising id is read off the main thread, as Play services requires.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure here, including missing Play services, is swallowed and leaves
                    // sAdid null.
                    sAdid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void rate() {
        try {
            RateHelper.rate(_activity.getApplicationContext().getApplicationInfo().packageName);
        } catch (Throwable e) {
           e.printStackTrace();    
        }
    }

    public static String getAppVersion() {
        // Stays empty when the package info cannot be found.
        String _versionName = "";
        try {
            _versionName = _activity.getApplicationContext().getPackageManager()
                    .getPackageInfo(_activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return _versionName;
    }

    public static void quitGame() {
        // finish then System.exit(0) ends the whole process; initQuitActivity must have been
        // called first.
        _quitActivity.finish();
        System.exit(0);
    }

    public static void showContact(String to, String message, String title) throws PackageManager.NameNotFoundException {
        // Before init there is no activity, so the call does nothing.
        if (_activity == null) {
            return;
        }
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
        // The subject is filled from the message argument and the body from title.
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, message);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, title);
        // A chooser titled "Problem e-mail" lets the user pick which app sends it.
        _activity.startActivity(Intent.createChooser(emailIntent, "Problem e-mail"));
    }

    public static String  getAdid() {
        return sAdid;
    }

    public static String getLocalLanguage() {
        return localLanguage;
    }

    

   private  static void checkIsLiuhai() {
        try
        {
            View decorView = _activity.getWindow().getDecorView();
            // Insets are null while the decor view is not attached to a window; the check then
            // stops with _isCutout still false.
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if(windowInsets == null)
                return;

            Log.d("checkIsCutout","get rootWindowInsets ");
            
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if(displayCutout == null)
                return;

            List<Rect> boundingRects = displayCutout.getBoundingRects();
            // A cutout counts only if it reports at least one bounding rectangle.
            if(boundingRects == null || boundingRects.size() <= 0)
                return ;

            Log.d("checkIsCutout","is cutout");
            _isCutout = true;
        }catch (Throwable e)
         {
             e.printStackTrace();
         }
    }

    public static boolean isLiuhai() {
        // Below API 28 no check runs and false is returned; from API 28 the check runs on the
        // first call only, since _isInitCutout is set even when it returned early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !_isInitCutout) {
           checkIsLiuhai();
           _isInitCutout = true;
        }
        return _isCutout;
    }
}
