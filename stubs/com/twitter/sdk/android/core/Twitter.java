// Stand-in for Twitter Kit's Twitter entry point (not served here; a sign-in service): nothing to set up.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
    }
}
