// Stand-in for the Facebook SDK's FacebookSdk (not served here; a sign-in service): nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
