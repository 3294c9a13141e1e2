/*
 * Wraps Google Sign-In for a Unity game, keeping the sign-in client, host activity and current
 * account in static fields that every method shares. init must run first to build the client, and
 * onStart then reloads any account left from an earlier sign-in. login either shows a Play
 * services error dialog or launches the sign-in screen, whose result comes back through
 * onActivityResult, which caches the account. Sign-in and sign-out outcomes reach the Unity object
 * "PlatformUtils" as OnGPlusSignIn, with a JSON string, and as OnGPlusSignOut.
 */
package com.game.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GPlusHelper {

    /**
     * Built only by init; login and logout call through it, so init has to run before either.
     */
    public static GoogleSignInClient _GoogleSignInClient;
    public static Activity _activity;
    public static GoogleSignInAccount _account;
    /**
     * Request code given to startActivityForResult; onActivityResult logs and ignores any other
     * code.
     */
    public static final int RC_SIGN_IN = 10003;

    public static void init(Activity activity){
        _activity = activity;

        // Default sign-in plus an ID token for the given web client ID and the email address, so
        // the account later carries the token read by getIdToken.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        _GoogleSignInClient = GoogleSignIn.getClient(_activity, gso);
    }

    public static void onStart(){
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        _account = GoogleSignIn.getLastSignedInAccount(_activity);
    }

    public static boolean hasLogined(){
        // Signed-in state is only whether an account is cached; onStart and a successful
        // onActivityResult set it, and logout's completion clears it.
        return _account != null;
    }

    public static String getUserIDAndToken(){
        // Returns null when nothing is cached, otherwise JSON with keys idToken and gPlusId, the
        // same keys callOnLoginHandler sends on success.
        if(!hasLogined()){
            return null;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("idToken", _account.getIdToken());
            json.put("gPlusId", _account.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void login(){

        // The availability check, dialog and sign-in launch all run on the UI thread through
        // runOnUiThread, whatever thread calls login.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
                int result = googleAPI.isGooglePlayServicesAvailable(_activity);
                if (result != ConnectionResult.SUCCESS){
                    // getErrorDialog can return null for a result it has no dialog for; then
                    // nothing is shown and no sign-in message goes to Unity.
                    Dialog d = googleAPI.getErrorDialog(_activity,result, 1);
                    if (d != null){
                        Log.w("GPlusHelper","@@@@@@@ show Error Dialog");
                        // Dismissing the error dialog reports a failed sign-in, so Unity still
                        // gets an answer on this path.
                        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                callOnLoginHandler(false);
                            }
                        });
                        d.show();
                    }
                }
                else{
                    Intent signInIntent = _GoogleSignInClient.getSignInIntent();
                    _activity.startActivityForResult(signInIntent, RC_SIGN_IN);
                }                
            }
        });
    }

    public static void logout() {
        // The account is cleared and Unity told only inside the listener, which runs once the
        // sign-out task finishes, whether it succeeded or failed.
        _GoogleSignInClient.signOut()
                .addOnCompleteListener(_activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        _account = null;
                        UnityPlayer.UnitySendMessage("PlatformUtils", "OnGPlusSignOut", "");
                    }
                });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode != RC_SIGN_IN){
            Log.w("GPlusHelper", "code;" + requestCode);
            return;
        }

        // The Task returned from this call is always completed, no need to attach
        // a listener.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        Log.w("GPlusHelper", "onActivityResult");

        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which leads to
            // the failure message; on success the account is cached before callOnLoginHandler
            // reads it.
            _account =  task.getResult(ApiException.class);
            Log.w("GPlusHelper", "login success " + _account.getIdToken().length() + " , " + _account.getId());
            // Signed in successfully.
            callOnLoginHandler(true);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("GPlusHelper", "signInResult:failed code=" + e.getStatusCode());
            callOnLoginHandler(false);
        }


    }

    /**
     * Sends {"isSuccess":false} on failure, or isSuccess true with idToken and gPlusId from the
     * cached account, so callers must set _account before passing true.
     */
    public static void callOnLoginHandler(boolean isSuccess){
        JSONObject json = new JSONObject();
        try {
            json.put("isSuccess", isSuccess);
            if(isSuccess){
                json.put("idToken", _account.getIdToken());
                json.put("gPlusId", _account.getId());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("PlatformUtils", "OnGPlusSignIn", json.toString());
    }
}
