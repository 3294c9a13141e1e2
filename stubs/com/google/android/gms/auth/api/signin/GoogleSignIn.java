// Stand-in for Play services' GoogleSignIn: keeps the last account the picker gave in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** Extras of the account picker's result intent. */
    public static final String EXTRA_ID = "googleSignInAccountId";
    public static final String EXTRA_ID_TOKEN = "googleSignInIdToken";
    static final int SIGN_IN_CANCELLED = 12501;
    private static Context sContext;

    static SharedPreferences storage(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sContext = activity.getApplicationContext();
        return new GoogleSignInClient(sContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = storage(context);
        String id = prefs.getString(EXTRA_ID, null);
        return id == null ? null : new GoogleSignInAccount(id, prefs.getString(EXTRA_ID_TOKEN, null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN));
        // In this stub the account is stored through the context getClient saved, so getClient
        // must come first; Play services needs no such call.
        storage(sContext).edit()
                .putString(EXTRA_ID, account.getId())
                .putString(EXTRA_ID_TOKEN, account.getIdToken())
                .apply();
        return new Task<>(account, null);
    }
}
