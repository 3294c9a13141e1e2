/*
 * Unity host activity that hooks Google sign-in into the activity lifecycle, forwards new intents
 * to Firebase messaging and reads files from an APK expansion OBB. Sign-in is set up in onCreate,
 * refreshed in onStart and completed through onActivityResult. initObb must succeed before
 * openFileFromObb can return data.
 */
package com.melverio.tap.legends;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.game.framework.GPlusHelper;
import com.google.firebase.messaging.MessageForwardingService;

import java.io.IOException;
import java.io.InputStream;

public class CustomUnityPlayerActivity extends com.unity3d.player.UnityPlayerActivity{

    ZipResourceFile expansionFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any player already present is quit and cleared before super.onCreate runs.
        if(this.mUnityPlayer != null){
            this.mUnityPlayer.quit();
            this.mUnityPlayer = null;
        }

        super.onCreate(savedInstanceState);
        // Runs before onStart, so GPlusHelper.onStart has the activity it needs to look up the
        // last account.
        GPlusHelper.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GPlusHelper.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent){
        // Passes the incoming intent's extras and data to MessageForwardingService under the C2DM
        // receive action, so Firebase messaging handles the message.
        Intent i = new Intent(this, MessageForwardingService.class);
        i.setAction("com.google.android.c2dm.intent.RECEIVE");
        i.putExtras(intent);
        i.setData(intent.getData());
        startService(i);
    }

    public String getObbPath(){
        return getObbDir().getPath();
    }

    public void initObb(int mainVersion, int patchVersion){
        try {
            Log.d("UnityOBB", "Init Obb, mainVersion: " + mainVersion + ", patchVersion: " + patchVersion);
            // On IOException expansionFile keeps its earlier value, null the first time, so
            // openFileFromObb then returns null.
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, mainVersion, patchVersion);
        } catch (IOException e) {
            Log.e("UnityOBB", "Init Obb File Error, mainVersion: " + mainVersion + ", patchVersion: " + patchVersion);
        }      
    }
    

    public InputStream openFileFromObb( String path )
    {
        if(expansionFile == null){
            Log.e("UnityOBB", "expansionFile == null");
            return null;
        }

        try
        {
            // Paths are relative to "assets/" inside the archive, so "data/a.bytes" is read as
            // "assets/data/a.bytes"; a read error returns null.
            return expansionFile.getInputStream("assets/" + path);
        }
        catch( IOException e )
        {
            Log.e("UnityOBB", "Load File from Obb Error, path: " + path);
        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GPlusHelper ignores any request code other than its sign-in code.
        GPlusHelper.onActivityResult(requestCode, resultCode, data);
    }
}
