// Plain stand-in for Google Play services auth: gives each account of the device a stand-in OAuth
// token, "token-" + the account name, which the local YouTube replacement server accepts.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	/**
	 * Throws GoogleAuthException when the account is not on the device.
	 */
	public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
		for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
			if (account.name.equals(accountName)) {
				return "token-" + accountName;
			}
		}
		throw new GoogleAuthException("Unknown account: " + accountName);
	}

	/** Stand-in tokens do not expire, so there is nothing to clear. */
	public static void clearToken(Context context, String token) {
	}
}
