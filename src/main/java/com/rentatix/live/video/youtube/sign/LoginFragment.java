/*
 * Shows a camera preview behind a Google sign-in button, and after a Google Play services
 * PlusClient connection stores the account name and has YoutubeAccount check its channel. A tap
 * either connects or resolves the last stored failure, with mResolveOnFail deciding whether later
 * failures are resolved at once. Resolution results come back through onActivityResult and
 * reconnect; onConnected saves the name and calls requestAuth. onAccountChanged stores the channel
 * state, then finishes for ACTION_AUTH_LOGIN callers or checks live streaming and may offer
 * channel creation. Separately, opening the camera registers an orientation listener that posts
 * delayed rotation messages to the handler.
 */
package com.rentatix.live.video.youtube.sign;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.plus.PlusClient;
import com.rentatix.api.youtube.Auth;
import com.rentatix.live.GlobalApplication;
import com.rentatix.live.R;
import com.rentatix.live.camera.Util;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.CustomAlertDialog;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.support.BaseFragment;
import com.rentatix.live.video.CreateLiveChannelActivity;
import com.rentatix.live.video.YoutubeHelper;
import com.rentatix.live.video.youtube.YoutubeAccount;

public class LoginFragment extends BaseFragment implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, View.OnClickListener, PlusClient.OnAccessRevokedListener, YoutubeAccount.AccountChangeListener, CameraPreview.CameraPreviewListener {
	private YWMLog logger = new YWMLog(LoginFragment.class);
	
    /**
     * Request code passed to startResolutionForResult; onActivityResult matches it to reconnect
     * after the user resolves a sign-in problem.
     */
    private static final int OUR_REQUEST_CODE = 49404;
    /**
     * Request code of the Play services error dialog; its result re-enables or disables the
     * sign-in button.
     */
    private final int REQUEST_GOOGLE_PLAY_SERVICES = 1004;

    private PlusClient mPlusClient;
    /**
     * Last failure that had a resolution; while it is non-null, a tap starts its resolution
     * instead of a plain connect.
     */
    private ConnectionResult mConnectionResult;
    private ProgressDialog mConnectionProgressDialog;
    /**
     * Set by a tap or an OK resolution result and cleared when a resolution starts or the client
     * connects, so failures are resolved at once only after a user action and are otherwise just
     * stored.
     */
    private boolean mResolveOnFail;
    private CustomAlertDialog customAlertDialog;
    /**
     * Set when the user leaves to create a live channel, so the next onResume clears it and runs
     * the channel check again.
     */
    private boolean isCheckLiveStreaming;
    protected SignInButton mSignInButton;

    private CameraPreview mPreview;
    private LinearLayout cameraPreview; //layout for our camera preview
    private boolean isTabletUI;

    /**
     * Rounded device orientation plus windowDisplayRotation; a rotation message is posted only
     * when a new sum differs from this one.
     */
    private int mOrientationCompensation;
    /**
     * Fixed offset set in onCreate: 0 for the tablet UI, 90 otherwise.
     */
    private int windowDisplayRotation;
	
    /**
     * Last rounded orientation; unknown readings leave it unchanged.
     */
    private int mOrientation;
    
    private RelativeLayout layout_contents;
    private YoutubeAccount mYoutubeAccount;

    private GlobalApplication.OrientationChangeListener mOrientationChangeListener = new GlobalApplication.OrientationChangeListener() {
        @Override
		public void onOrientationChanged(int orientation) {
            // We keep the last known orientation. So if the user first orient
            // the camera then point the camera to floor or sky, we still have
            // the correct orientation.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
            mOrientation = Util.roundOrientation(orientation, mOrientation);
            // Example: on a phone with mOrientation 90 the sum is 90 + 90 = 180, while on a tablet
            // with 270 it is 270 + 0 = 270. Since onCreate seeds mOrientationCompensation with
            // 360, the first reading usually differs and triggers a rotation.
            int orientationCompensation = mOrientation
                    + windowDisplayRotation;
            if (mOrientationCompensation != orientationCompensation) {
                mOrientationCompensation = orientationCompensation;               
                if (mPreview != null) {
                	// rotate the preview after a short delay, replacing any pending request
                	if(handler.hasMessages(153)) {
                		handler.removeMessages(153);
                	}
                	Message msg = new Message();
                	msg.what = 153;
                	// The value travels in arg1, so the handler applies the compensation computed
                	// when the message was posted.
                	msg.arg1 = mOrientationCompensation;
                	handler.sendMessageDelayed(msg, 200);
                }
            }
        }
    };
    
    /**
     * Created with the looper of the thread that constructs the fragment, so rotateCameraDisplay
     * runs on that thread; what 153 carries the delayed rotation, and pending ones are removed on
     * deregistration.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 153:
				// mPreview was checked for null before the message was posted.
				mPreview.rotateCameraDisplay(msg.arg1);				
				break;

			default:
				break;
			}
		};
	};

    public LoginFragment() {
    	// Starts with an unknown orientation; onCreate replaces the compensation and display
    	// rotation before any reading arrives.
    	mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
        mOrientationCompensation = 0;
        windowDisplayRotation = 0;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTabletUI = Util.isTabletUI();
        // Both branches seed the compensation with 360; only windowDisplayRotation differs.
        if (isTabletUI) {
            mOrientationCompensation = 360;
            windowDisplayRotation = 0;
        } else {
            mOrientationCompensation = 360;
            windowDisplayRotation = 90;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.signup_fragment, container, false);
        cameraPreview = (LinearLayout)rootView.findViewById(R.id.preview_view);
        // A new preview is made with each view, and this fragment listens to it so camera open and
        // release toggle the orientation listener.
        mPreview = new CameraPreview(getActivity());
        mPreview.setCameraPreviewListener(this);
        
        cameraPreview.addView(mPreview); 
        layout_contents = (RelativeLayout)rootView.findViewById(R.id.layout_contents);
        mSignInButton = (SignInButton)rootView.findViewById(R.id.sign_in_button);
		mSignInButton.setSize(SignInButton.SIZE_WIDE);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// YoutubeAccount gets the saved state so it can restore itself. The PlusClient is only
    	// built here; its first connect comes from a sign-in tap or a resolution result.
    	mYoutubeAccount = new YoutubeAccount(this, savedInstanceState, this);
        mPlusClient = new PlusClient.Builder(getActivity(), this, this)
            .setScopes(Auth.SCOPES)
            .build();
        mResolveOnFail = false;
        mSignInButton.setOnClickListener(this);
        mConnectionProgressDialog = new ProgressDialog(getActivity());
        mConnectionProgressDialog.setMessage(AndroidUtil.getString(getActivity(), R.string.signing_in));
    }
        
    /**
     * Does nothing without a stored account name; otherwise it offers to create a live event when
     * live streaming is off, and goes to the main screen when it is on.
     */
    private void checkLiveStraming() {
		String accountName = AutoBoyPerferernce.getAccountName(getActivity());
		if(accountName != null) {
			boolean isEnableLiveStreamingService = AutoBoyPerferernce.isEnableYoutubeLive(getActivity());
			if(!isEnableLiveStreamingService) {
				showCreateLiveDialog();
			} else {
				gotoMain();
			}
		} 
	}
    
    public void gotoMain() {
    	// Skipped when the fragment is detached; the host must be a LoginActivity.
    	if(getActivity() != null) {
    		((LoginActivity) getActivity()).gotoMain();
    	}
    }

    public void logout() {
        // Clears the default account and reconnects only when connected; otherwise nothing
        // happens.
        if (mPlusClient.isConnected()) {
            mPlusClient.clearDefaultAccount();
            mPlusClient.disconnect();
            mPlusClient.connect();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // YoutubeAccount writes its state into outState first, and the Bundle it returns is what
        // reaches super.
        super.onSaveInstanceState(mYoutubeAccount.onSaveInstanceState(outState));
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    	logger.e("ConnectionFailed");
        // Failures without a resolution are only logged; resolvable ones are kept for the next tap
        // and resolved now if the user already asked.
        if (result.hasResolution()) {
            mConnectionResult = result;
            if (mResolveOnFail) {
                startResolution();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    	logger.e("Connected. Yay!");
        // Clearing the flag stops a later failure from launching a resolution on its own.
        mResolveOnFail = false;
        mConnectionProgressDialog.dismiss();
        logger.e("getAccountName-->"+mPlusClient.getAccountName());
        String accountName = mPlusClient.getAccountName();
        logger.e("accountName-->"+accountName);
        if( accountName != null) {
        	AutoBoyPerferernce.setAccountName(getActivity(), accountName);
        	// The account name is stored before requestAuth, which reads it back from preferences.
        	mYoutubeAccount.initialize(null);
        	requestAuth();	        
        } 
    }

    @Override
    public void onDisconnected() {
    	logger.e("Disconnected. Bye!");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.e("requestCode: " + requestCode);
        logger.e("resultCode: " + resultCode);
    	super.onActivityResult(requestCode, resultCode, data);
    	try {
    		// Dispatch by request code: 1003 comes from showCreateLiveDialog, OUR_REQUEST_CODE
    		// from startResolution, REQUEST_GOOGLE_PLAY_SERVICES from the error dialog, and any
    		// other code goes to YoutubeAccount.
    		if(requestCode == 1003) {
    			if (resultCode == Activity.RESULT_OK) {
    				Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_live_success));    				
    			} else { 
    				Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_create_live_failed));
    			}

    		} else if (requestCode == OUR_REQUEST_CODE) {
	            if (resultCode == Activity.RESULT_OK) {
	                // Setting the flag before reconnecting lets another resolvable failure be
	                // resolved at once rather than stored.
	                mResolveOnFail = true;
	                mPlusClient.connect();
	            } else {
	                // A cancelled resolution ends the sign-in attempt, so the progress dialog is
	                // closed here.
	                mConnectionProgressDialog.dismiss();
	            }
	        } else if(requestCode == REQUEST_GOOGLE_PLAY_SERVICES) {
	        	if (resultCode == Activity.RESULT_OK) {
					mSignInButton.setEnabled(true);
					mSignInButton.setOnClickListener(this);
	        	} else {
					// Even without RESULT_OK, Play services are checked again, and the button is
					// enabled only if they are now available.
					if(mYoutubeAccount.checkGooglePlayServicesAvailable()) {
						mSignInButton.setEnabled(true);
						mSignInButton.setOnClickListener(this);
					} else {
						mSignInButton.setEnabled(false);
						mSignInButton.setOnClickListener(null);
					}
	        	}
	        } else {	        	
	        	mYoutubeAccount.onActivityResult(requestCode, resultCode, data);
	        }	
		} catch (Exception e) {
		}        
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.sign_in_button:
        	logger.e("Tapped sign in");
            // Taps while connected do nothing; the progress dialog stays up until onConnected or a
            // cancelled resolution.
            if (!mPlusClient.isConnected()) { 
                mConnectionProgressDialog.show();
                mResolveOnFail = true;
                if (mConnectionResult != null) {
                    startResolution();
                } else {
                    mPlusClient.connect();
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onAccessRevoked(ConnectionResult status) {
        // Reconnects after access is revoked.
        mPlusClient.connect();
    }

    private void startResolution() {
    	logger.e("startResolution");
        try {
            // The flag is cleared before launching, so a failure arriving during the resolution is
            // stored without starting another; if the intent cannot be sent, a plain connect is
            // tried instead.
            mResolveOnFail = false;
            mConnectionResult.startResolutionForResult(getActivity(), OUR_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) { 
            mPlusClient.connect();
        }
    }    

    public void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        // Built and shown on the UI thread; the dialog's result returns with
        // REQUEST_GOOGLE_PLAY_SERVICES.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                        connectionStatusCode,
                        getActivity(),
                        REQUEST_GOOGLE_PLAY_SERVICES);
                dialog.show();
            }
        });
    }

    public boolean checkGooglePlayServicesAvailable() {
        final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Returns false only for user-recoverable errors, after showing the dialog; any other
        // status, including a non-recoverable one, returns true.
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
        	showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        	return false;
        }
        return true;
    }

    @Override
    public void onPause() {
    	super.onPause();
    	// The camera is released on pause and the preview restarted on resume.
    	mPreview.releaseCamera();
    	mYoutubeAccount.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Button state is worked out again on every resume, since Play services may have changed
    	// while paused.
    	if(mYoutubeAccount.checkGooglePlayServicesAvailable()) {
    		mSignInButton.setEnabled(true);
    		mSignInButton.setOnClickListener(this);
		} else {
			mSignInButton.setEnabled(false);
			mSignInButton.setOnClickListener(null);
		}    	
    	mPreview.startPreview();
    	mYoutubeAccount.onResume();
    	
    	// On return from channel creation, the channel check runs again for the stored account,
    	// and onAccountChanged decides the next screen once more.
    	if(isCheckLiveStreaming) {			
    		isCheckLiveStreaming = false;
        	String accountName = AutoBoyPerferernce.getAccountName(getActivity());
    		if(accountName != null) {
    			mYoutubeAccount.initialize(null);
 	        	requestAuth();
    		} 
		}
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
		
		// Also drops any pending rotation message.
		deregisterOrientationChangeListener();
		
		// The live-event dialog is kept in customAlertDialog so it can be closed here.
		if(customAlertDialog != null && customAlertDialog.isShowing()) {
			customAlertDialog.dismiss();
		}
		
		if(mYoutubeAccount != null) {
			mYoutubeAccount.onDestroy();
		}
	}
	
	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onAccountChanged(YoutubeAccount.AuthInfo authInfo) {
		
		// Null info goes straight to the main screen. Otherwise the link state, live flag and
		// channel id are saved when an account name is present; ACTION_AUTH_LOGIN callers then get
		// RESULT_OK and the activity finishes. In every other case ACTION_ACCOUNT_CHANGED is
		// broadcast and checkLiveStraming runs. Exceptions are logged.
		if(authInfo != null){
			try {
				authInfo.isLinked();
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
				checkLiveStraming();						
			} catch (Exception e) {
				logger.e("", e);
			}
		} else {
			gotoMain();
		}
	}
	
	/**
	 * Calls YoutubeAccount.requestAuth for the given account only when Play services are
	 * available; exceptions are logged.
	 */
	private void requestAuth(String accountName){
		try{
			if(mYoutubeAccount.checkGooglePlayServicesAvailable()) {
        		mYoutubeAccount.requestAuth(accountName);
			} 
		} catch (Exception e) {
			logger.w("", e);
		}
	}
	
	private void requestAuth(){
		try{
			String accountName = AutoBoyPerferernce.getAccountName(getActivity());
			// Works from the stored account name; without one, or without Play services, nothing
			// is requested.
			if(accountName != null && mYoutubeAccount.checkGooglePlayServicesAvailable()) {
	    		mYoutubeAccount.checkChannel(accountName);
			} 
		} catch (Exception e) {
			logger.w("", e);
		}
	}
	
		
	private void showCreateLiveDialog() {
		// "Create now" opens CreateLiveChannelActivity under request code 1003 and sets
		// isCheckLiveStreaming for the next onResume; "later" goes to the main screen.
		customAlertDialog = Common.showMessageDialog(getActivity(), "",
				AndroidUtil.getString(getActivity(), R.string.live_msg_event_not_set),
				AndroidUtil.getString(getActivity(), R.string.create_now),
				AndroidUtil.getString(getActivity(), R.string.later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(getActivity(), CreateLiveChannelActivity.class);		
				startActivityForResult(intent, 1003);
				isCheckLiveStreaming = true;
				dialog.dismiss();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss(); 
				gotoMain();
			}
		});
	}

	@Override
	public void onCameraOpened() {
		// The orientation listener is registered only while the camera is open.
		registerOrientationChangeListener();	
	}

	@Override
	public void onCameraReleased() {
		deregisterOrientationChangeListener();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change drops the listener, which comes back only on the next
		// onCameraOpened.
		deregisterOrientationChangeListener();
	}
	
	private void registerOrientationChangeListener() {
		Common.getGlobalApplicationContext(getActivity()).registerOrientationChangeListener(mOrientationChangeListener);
	}

	private void deregisterOrientationChangeListener() {
		// Pending rotations are removed first, so none runs after deregistration.
		if(handler.hasMessages(153)) {
    		handler.removeMessages(153);
    	}
		Common.getGlobalApplicationContext(getActivity()).deregisterOrientationChangeListener(mOrientationChangeListener);
	}

}
