// Plain stand-in for Google Play services auth, as google-api-client-android's GoogleAccountCredential
// uses it: a failed token request.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
	public GoogleAuthException(String message) {
		super(message);
	}
}
