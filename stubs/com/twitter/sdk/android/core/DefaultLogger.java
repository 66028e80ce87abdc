// Stand-in for Twitter Kit's DefaultLogger (not served here).
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
