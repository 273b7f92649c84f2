// Plain stand-in for the Google+ sign-in client: connect() signs in with the first "com.google"
// account of the AccountManager and calls onConnected; with no such account, or on the first
// connect after clearDefaultAccount, it calls onConnectionFailed with an account chooser as the
// resolution. It has no profile to give (getCurrentPerson is null).
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient implements GooglePlayServicesClient {

	private static final String ACCOUNT_TYPE = "com.google";

	/** Set by clearDefaultAccount: the next connect asks for an account again. */
	private static boolean sAccountCleared;

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final GoogleApiClient.OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private String accountName;

	public interface OnAccessRevokedListener {
		void onAccessRevoked(ConnectionResult status);
	}

	private PlusClient(Context context, ConnectionCallbacks callbacks,
			GoogleApiClient.OnConnectionFailedListener failedListener) {
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public void connect() {
		if (connecting || accountName != null) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				connecting = false;
				Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
				if (accounts.length == 0 || sAccountCleared) {
					sAccountCleared = false;
					Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] { ACCOUNT_TYPE },
							null, null, null, null);
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, chooser));
				} else {
					accountName = accounts[0].name;
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		connecting = false;
		accountName = null;
	}

	public boolean isConnected() {
		return accountName != null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void clearDefaultAccount() {
		sAccountCleared = true;
	}

	public String getAccountName() {
		return accountName;
	}

	public Person getCurrentPerson() {
		return null;
	}

	public static class Builder {
		private final Context context;
		private final ConnectionCallbacks callbacks;
		private final GoogleApiClient.OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks,
				GoogleApiClient.OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder setScopes(String... scopes) {
			return this;
		}

		public PlusClient build() {
			return new PlusClient(context, callbacks, failedListener);
		}
	}
}
