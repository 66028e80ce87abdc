// Stand-in for Twitter Kit's TwitterAuthConfig (not served here): the consumer key and secret are taken, not used.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
