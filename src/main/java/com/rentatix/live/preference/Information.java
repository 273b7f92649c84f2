/*
 * Shows an information tab with the app version, an email-the-developer button, a rating button
 * and a pro-upgrade button. onCreateView inflates the layout and caches the views, and
 * onActivityCreated then fills in the version and sets up the pro button. The order matters
 * because setVersion reads getView(). One shared click listener compares the clicked view with the
 * cached buttons. The email intent goes through launchIntent, which shows an alert when no app can
 * handle it.
 */
package com.rentatix.live.preference;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.Device;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.support.TabBaseFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Information extends TabBaseFragment{

	private final YWMLog logger = new YWMLog(Information.class);
	private Button btn_email, btn_pro,btn_rating;	
	private TextView text_pro;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.information, container, false);
		text_pro = (TextView) v.findViewById(R.id.text_pro);
		btn_email = (Button)v.findViewById(R.id.btn_email);
		btn_pro = (Button)v.findViewById(R.id.btn_pro);
		btn_rating = (Button)v.findViewById(R.id.btn_rating);
		btn_rating = (Button)v.findViewById(R.id.btn_rating);
		
		// btn_pro gets no listener here; onActivityCreated decides whether it is clickable, based
		// on the pro status.
		btn_rating.setOnClickListener(clickListener);
		btn_email.setOnClickListener(clickListener);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		setVersion();
		
		// Pro users see a different label, the listener is cleared so taps do nothing, and the
		// upgrade text is hidden; free users get the upgrade label, the listener and the buy-pro
		// text.
		if(Common.getGlobalApplicationContext(getActivity()).isProVersion()){
			btn_pro.setText(AndroidUtil.getString(getActivity(), R.string.get_pro_user));
			btn_pro.setOnClickListener(null);
			text_pro.setVisibility(View.GONE);
		} else {
			btn_pro.setText(AndroidUtil.getString(getActivity(), R.string.get_pro));
			btn_pro.setOnClickListener(clickListener);
			text_pro.setText(AndroidUtil.getString(getActivity(), R.string.settings_buy_pro));
		}
	}

	/**
	 * Dispatches by reference equality against the button fields, which onCreateView assigns
	 * before any click can arrive.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==btn_email){			
				Intent intent = new Intent(Intent.ACTION_SEND);
				// EXTRA_EMAIL takes an array of recipient addresses, so the single developer
				// address is wrapped in a one-element array.
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{AndroidUtil.getString(getActivity(),R.string.developer_email)});
				intent.setType("text/plain");				
				launchIntent(intent);
			} else if(v==btn_rating){				
				IntentHandler.goFreeMarket(getActivity());
			} else if(v==btn_pro){
				IntentHandler.goProMarket(getActivity());
			}
		}
	};

	/**
	 * Lines are appended without separators, so a stream holding "a\nb" returns "ab"; the reader
	 * and the stream are both closed after a full read.
	 */
	public String inputStreamToString(InputStream is) throws IOException {
		StringBuffer sBuffer = new StringBuffer();
		BufferedReader dataIO = new BufferedReader(new InputStreamReader(is));
		String strLine = null;
		while ((strLine = dataIO.readLine()) != null) {
			sBuffer.append(strLine);
		}
		dataIO.close();
		is.close();
		return sBuffer.toString();
	}

	/**
	 * A null intent is ignored; if no activity handles the intent, an alert with one confirm
	 * button replaces the ActivityNotFoundException.
	 */
	void launchIntent(Intent intent) {
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.app_name);
				builder.setMessage(AndroidUtil.getString(getActivity(), R.string.not_useable_send_email));
				builder.setPositiveButton(AndroidUtil.getString(getActivity(), R.string.confirm), null);
				builder.show();
			}
		}
	}

	/**
	 * Returning false leaves every key event unconsumed.
	 */
	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {	
		return false;
	}

	/**
	 * Must run after onCreateView, since it looks up the version TextView through getView();
	 * onActivityCreated satisfies this.
	 */
	private void setVersion() {
		Device device = new Device(getActivity());
		device.getPackageVersionCode();
		String version = device.getPackageVersionName();
		((TextView)getView().findViewById(R.id.text_app_version)).setText(version);
	}
}
