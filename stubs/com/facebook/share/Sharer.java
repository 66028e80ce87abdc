// Stand-in for the Facebook SDK's Sharer (not served here); the app only names Sharer.Result.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
