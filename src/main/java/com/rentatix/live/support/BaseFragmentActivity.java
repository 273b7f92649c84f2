package com.rentatix.live.support;

import android.os.Bundle;
import android.text.TextUtils;

import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.preference.AutoBoyPerferernce;

/**
 * Adds the login check on top of BaseLoginFragmentActivity. Without a stored account name it
 * starts the login flow and finishes, but super.onCreate still runs.
 */
public class BaseFragmentActivity extends BaseLoginFragmentActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(getContext()))) {
			IntentHandler.checkLogin(getContext(), false);
			finish();
		}
		super.onCreate(savedInstanceState);
    }
}
