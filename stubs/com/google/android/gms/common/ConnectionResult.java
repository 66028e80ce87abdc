// Stand-in for Play services' ConnectionResult (not served here); the app only names the type.
package com.google.android.gms.common;

public class ConnectionResult {
}
