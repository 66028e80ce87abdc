// Stand-in for Play services' GoogleSignInApi (not served here; a sign-in service). The sign-in screen is played by
// whoever answers the intent: a result whose extras hold "idToken" (and "id") is a signed-in account; a cancelled
// result (no data, or no token) is a failure.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        return new GoogleSignInResult(token == null ? null : new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), token));
    }
}
