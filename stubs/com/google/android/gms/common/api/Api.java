// Stand-in for Play services' Api (not served here): names an API that a GoogleApiClient may use.
package com.google.android.gms.common.api;

public class Api<O> {
    public Api(String name) {
    }
}
