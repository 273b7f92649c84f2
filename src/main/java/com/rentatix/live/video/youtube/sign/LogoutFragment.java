/*
 * Connects a PlusClient as soon as the activity is created, then either signs out or, for the
 * ACTION_AUTH_LOGIN intent action, completes a sign-in. Under any other action, onConnected calls
 * logout. logout wipes the stored account, channel link, channel id and live flag, then clears the
 * default account and reconnects when connected, or opens LoginActivity and finishes when not. A
 * connection failure also calls logout. With ACTION_AUTH_LOGIN the account name is stored and
 * YoutubeAccount checks the channel, and onAccountChanged saves the result and finishes with
 * RESULT_OK.
 */
package com.rentatix.live.video.youtube.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.rentatix.api.youtube.Auth;
import com.rentatix.live.R;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.support.BaseFragment;
import com.rentatix.live.video.YoutubeHelper;
import com.rentatix.live.video.youtube.YoutubeAccount;

public class LogoutFragment extends BaseFragment implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, PlusClient.OnAccessRevokedListener, YoutubeAccount.AccountChangeListener {
	private YWMLog logger = new YWMLog(LogoutFragment.class);
	
    private PlusClient mPlusClient;
    private YoutubeAccount mYoutubeAccount;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {        
    	View rootView = inflater.inflate(R.layout.signout_fragment, container, false);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	mYoutubeAccount = new YoutubeAccount(this, savedInstanceState, this);
        mPlusClient = new PlusClient.Builder(getActivity(), this, this)
            .setScopes(Auth.SCOPES)
            .build();
        // Unlike the login screen, the connection starts at once; onConnected or
        // onConnectionFailed then drives the rest.
        mPlusClient.connect();
    }

    public void logout() {
    	// Preferences are cleared before the connection check, so both branches leave no stored
    	// account.
    	AutoBoyPerferernce.setAccountName(getActivity(), null);
		AutoBoyPerferernce.setYoutubeChannelLinked(getActivity(), false);
		AutoBoyPerferernce.setYoutubeChannelId(getActivity(), null);
		AutoBoyPerferernce.setEnableYoutubeLive(getActivity(), false);
        // When connected, the reconnect leads back to onConnected or onConnectionFailed;
        // LoginActivity opens only from the not-connected branch.
        if (mPlusClient.isConnected()) {
            mPlusClient.clearDefaultAccount();
            mPlusClient.disconnect();
            mPlusClient.connect();
        } else {
        	goLoginActivity();
        }
    }
    
    private void goLoginActivity() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);					
		startActivity(intent);
    	getActivity().finish();
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(mYoutubeAccount.onSaveInstanceState(outState));
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    	logger.e("ConnectionFailed");
    	// Every failure, resolvable or not, ends in logout.
    	logout();
    }

    @Override
    public void onConnected(Bundle bundle) {
    	logger.e("Connected. Yay!");
        logger.e("getAccountName-->"+mPlusClient.getAccountName());
        
        
    	// Only this action signs in; any other action signs out through logout.
    	if("ACTION_AUTH_LOGIN".equals(getActivity().getIntent().getAction())){
    		String accountName = mPlusClient.getAccountName();
        	logger.e("accountName-->"+accountName);
        	if( accountName != null) {
        		AutoBoyPerferernce.setAccountName(getActivity(), accountName);
        		mYoutubeAccount.initialize(null);
	        	requestAuth();
	        } 
    	} else {
    		logout();
    	}
       
    }
    
    private void requestAuth(){
		try{ 
			// Reads the name that onConnected has just stored; without it, or without Play
			// services, nothing is checked.
			String accountName = AutoBoyPerferernce.getAccountName(getActivity());
			if(accountName != null && mYoutubeAccount.checkGooglePlayServicesAvailable()) {
	    		mYoutubeAccount.checkChannel(accountName);
			} 
		} catch (Exception e) {
			logger.w("", e);
		}
	}

    @Override
    public void onDisconnected() {
    	logger.e("Disconnected. Bye!");
    }
    
    @Override
    public void onAccessRevoked(ConnectionResult status) {
        mPlusClient.connect();
    }

    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();    	
    }
    
    @Override
    public void onStart() {
        super.onStart();
        logger.e("Start");
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.e("Stop");
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();    	
    }
	
	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onAccountChanged(YoutubeAccount.AuthInfo authInfo) {
		// Saves the link state, live flag and channel id when an account name is present, and
		// finishes with RESULT_OK for ACTION_AUTH_LOGIN. Otherwise it only broadcasts
		// ACTION_ACCOUNT_CHANGED; no live-streaming check or navigation follows, and null info is
		// only logged.
		if(authInfo != null){
			try {				
				boolean isEnableLiveStreamingService = authInfo.isEnableLiveStreamingService();
				if(authInfo.getAccountName() != null) {

					AutoBoyPerferernce.setYoutubeChannelLinked(getActivity(), authInfo.isLinked());
					AutoBoyPerferernce.setEnableYoutubeLive(getActivity(), isEnableLiveStreamingService);
					AutoBoyPerferernce.setYoutubeChannelId(getActivity(), authInfo.getChannelId());
					YoutubeHelper.addLog(getActivity(), 1, null);	
					if("ACTION_AUTH_LOGIN".equals(getActivity().getIntent().getAction())) {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
						return;
					}
				} 
		        getActivity().sendBroadcast(new Intent("ACTION_ACCOUNT_CHANGED"));
			} catch (Exception e) {
				logger.e("", e);
			}
		} else {
			
			logger.e("Auth is not null");
		} 
	}

}
