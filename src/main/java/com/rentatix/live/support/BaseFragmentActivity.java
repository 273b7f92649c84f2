package com.rentatix.live.support;

import android.os.Bundle;
import android.text.TextUtils;

import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.preference.AutoBoyPerferernce;

/**
 * Adds the login check on top of BaseLoginFragmentActivity. Without a stored account name it
 * starts the login flow and finishes, but super.onCreate still runs. A subclass that has already
 * done so and is finishing is not sent to login a second time.
 */
public class BaseFragmentActivity extends BaseLoginFragmentActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		if (!isFinishing() && TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(getContext()))) {
			IntentHandler.checkLogin(getContext(), false);
			finish();
		}
		super.onCreate(savedInstanceState);
    }
}
