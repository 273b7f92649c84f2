/*
 * Decides, without showing any screen, whether the user gets pro status by asking another app's
 * license service. On creation it reads two stored flags and binds to the service only when the
 * user is not pro yet and a pro request is pending; otherwise it finishes at once. When the
 * service connects, the callback clears the request flag, grants pro only if the service app's
 * signature matches this app's and the service confirms the license, stores that result, and
 * finishes. Destroying the activity unbinds.
 */
package com.rentatix.live;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.autoboy.live.IAutoBoyLicenseService;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;

public class LicenseChecker extends Activity {

	private final YWMLog logger = new YWMLog(LicenseChecker.class);

	/**
	 * Set when the service connects and cleared when it disconnects; unBindService does nothing
	 * while it is null.
	 */
	private IAutoBoyLicenseService mService;
	private boolean mIsBound;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		checkProversion();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unBindService();
	}

	public void checkProversion() {
		boolean isProversion = AutoBoyPerferernce.getBoolean(context, "PREF_IS_PRO_USER", false);
		boolean isRequestAuth = AutoBoyPerferernce.getBoolean(context, "PREF_REQUEST_PRO_USER", false);
		
		// Both conditions are needed: with the pro flag already true, or no pending request, the
		// activity closes without binding.
		if (!isProversion && isRequestAuth) bindService();
		else finish();
	}

	private boolean bindService() {
		boolean bindSuccessful = false;
		try {
			// Stops a second binding while one is active.
			if (!mIsBound) {
				logger.e("bindService...");
				Intent serviceIntent = new Intent("com.autoboy.live.LicenseService");
				serviceIntent.setPackage("com.autoboy.live");
				// connect to service
				mIsBound = bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
				bindSuccessful = mIsBound;
			}
		} catch (Exception e) {
			logger.e("Authentication error : " + e.getMessage());
		}
		return bindSuccessful;
	}

	private void unBindService() {
		// Unbinding happens only once a connection was made; mIsBound is cleared before the call,
		// so repeat calls do nothing.
		if (mService != null) {
			try {
				if (mIsBound) {
					mIsBound = false;
					unbindService(mConnection);
				}
			} catch (Exception e) {
				if (e.getMessage() != null)
					logger.d(e.getMessage());
			}
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = IAutoBoyLicenseService.Stub.asInterface(service);

			try {
				// Cleared before the check, so later launches finish without binding again,
				// whatever this attempt returns.
				AutoBoyPerferernce.putBoolean(context,
						"PREF_REQUEST_PRO_USER", false);

				// Short-circuit: isLicensed is queried with the fixed string only when the
				// signatures match.
				boolean isProVersion = isSameSigner(className)
						&& mService.isLicensed("MIIBIjANBgkqhkiG9w0FFVPLYFXIVK3CWGHETzNZAYVOzzU4Z/kFaOeeoG0JSKc8oZ73C4bgjA4v/YUDehRmbFW+rOJxBxS20i8Rfs7fUz6YzLMcOCA5CDQzaj3HQe3ZhNfreigJbpLd4CfA9EVS9/7xc6oL+U3pS8MIz18lAh/s6Hz2UkvJ9/JPoq74QssabjOBl8CvfuXUV+NTqj8J77VNvagSbwb3F+mc1RM4ybOELKQ/MYvf608Ibnqmz32YiccBURhFtXgh/oOch/yZx8yotk7RO0YZxvsLqYJxjuHS0YXGzoEbzuJDIOB2Vk9EqRpviuPDtck5HhaUo9vg5Oka6HnPr3/j8mal8VdvNljY8StAcMlXFONf10XzgpZhdHIJKNVE");
				logger.e("onServiceConnected--->" + isProVersion);
				setProVersion(isProVersion);
				if (isProVersion) {
					Common.toastGolbal(
							context,
							AndroidUtil.getString(context, R.string.get_pro_user),
							Toast.LENGTH_LONG);
				}
				finish();
			} catch (RemoteException ex) {
				// A remote failure leaves the stored pro flag unchanged.
				logger.e("error->" + ex.getMessage());
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			if (!mIsBound)
				return;
			else
				mIsBound = false;
		}

	};

	private boolean isSameSigner(ComponentName className) {
		// A null component gives false; otherwise both packages must have matching signatures.
		return className != null
				&& getPackageManager().checkSignatures(getPackageName(),
						className.getPackageName()) == PackageManager.SIGNATURE_MATCH;
	}

	public void setProVersion(boolean isProVersion) {
		AutoBoyPerferernce.putBoolean(context,
				"PREF_IS_PRO_USER", isProVersion);
	}
}
