// Stand-in for Firebase Auth's AuthResult (not served here); the app only names the type.
package com.google.firebase.auth;

public interface AuthResult {
}
