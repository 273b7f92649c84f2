/*
 * Launch activity that prepares preferences, checks a separate pro app's license through a bound
 * service, sends a usage log to the server and then forwards to either the login screen or the
 * recorder. Control flows from onCreate through checkProversion and the license callback into
 * startMain, which posts message 1 to the handler; that message runs AddLogLoader or startup once.
 * AddLogLoader may pause the chain with an update dialog whose buttons later call startup or
 * finish. startup launches the next screen and, if the license service is still bound, polls with
 * message 2 before closing this activity.
 */
package com.rentatix.live;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.autoboy.live.IAutoBoyLicenseService;
import com.google.gson.Gson;
import com.rentatix.live.camera.Util;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.CustomAlertDialog;
import com.rentatix.live.common.Device;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWM;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.common.exception.YWMException;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.net.ServiceManager;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.recode.widget.AutoboyWidgetService;
import com.rentatix.live.support.BaseMainActivity;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.video.youtube.sign.LoginActivity;
import com.rentatix.live.vo.AutoboyAuthVo;
import com.rentatix.live.vo.AutoboyLogVo;
import com.rentatix.live.vo.ResultVo;
import com.rentatix.live.vo.type.RequestType;
import com.rentatix.live.vo.type.RouteType;

import java.util.Date;

public class Main extends BaseMainActivity {

	private final YWMLog logger = new YWMLog(Main.class);
	/**
	 * Server auth data, taken from the application object when it is already cached there,
	 * otherwise parsed from the addLog reply; onResume restarts after a store visit only when this
	 * is set.
	 */
	private AutoboyAuthVo mAuthVo;
	/**
	 * Guards message 1 so the log request and startup run at most once, even when several paths
	 * (license callback, dialog buttons, fallbacks) call startMain.
	 */
	private boolean isInitialize = false;
	/**
	 * Upper bound for message 2 re-posts; at 500 ms each, this caps the wait for unbinding at
	 * about five seconds after the first 200 ms delay.
	 */
	private static final int MAX_WAIT_COUNT = 10;
	private int currentRetryCount = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 starts the main flow; message 2 polls until the license service is
			// unbound.
			switch (msg.what) {
			case 1:
				if (!isInitialize) {
					isInitialize = true;
					// A forced recording start skips the log request even when no auth data is
					// cached.
					boolean forceStartRecording = getIntent().getBooleanExtra("forceStartRecording", false);
					mAuthVo = Common.getGlobalApplicationContext(getContext()).getAutoboyAuthVo();
					if (!forceStartRecording && mAuthVo == null) {
						AddLogLoader addLogLoader = new AddLogLoader();
						addLogLoader.execute();
					} else {
						startup();
					}
				}
				break;
			case 2:
				// Wait while the license service is still bound, then close
				if (!mIsBound) {
					finish();
				} else {
					// Trace: deliveries with counts 0 through 9 each re-post after 500 ms, so the
					// eleventh delivery sees 10 and finishes; the counter is never reset.
					if (currentRetryCount < MAX_WAIT_COUNT) {
						handler.sendEmptyMessageDelayed(2, 500);
					} else {
						finish();
					}
					currentRetryCount++;
				}
				break;
			default:
				break;

			}

		};
	};

	/**
	 * Background task that sends device and account details to the server's addLog route and uses
	 * the reply to decide whether an update dialog must be shown first; every outcome except a
	 * shown dialog ends in startup.
	 */
	private class AddLogLoader extends TokAsyncTask {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hides the full-screen loading view while the request runs.
			findViewById(R.id.fullscreen_loading).setVisibility(View.GONE);
		}
		
		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			ResultVo resultVo = null;
			try {
				// Without a network no request is made and the null result reaches the final
				// return, so onPostExecute calls startup.
				if (Common.isNetworkAvailable(Main.this)) {
					ServiceManager serviceManager = new ServiceManager(Main.this);
					Device device = new Device(Main.this);
					// Builds the log record from package version code and name, OS version, SIM
					// country, a Y/N pro flag, the Android ID and the stored account name; the
					// first argument is 0 and one field is null.
					AutoboyLogVo vo = new AutoboyLogVo(0, device.getPackageVersionCode(), device.getPackageVersionName(), device.getOSVersion(),
							device.getSimCountryIso(), UaTools.boolean2Yn(Common.getGlobalApplicationContext(getContext()).isProVersion()), null, AndroidUtil.getAndroidId(Main.this),
							AutoBoyPerferernce.getAccountName(getContext()));
					Gson gson = new Gson();
					String json = gson.toJson(vo);
					// The reply's JSON body carries the auth data parsed in onPostExecute.
					resultVo = serviceManager.postRequest(RouteType.CCTube, "addLog", json, RequestType.JSON, 5);
					return new AsyncTaskResult<Object>(resultVo);
				}
			} catch (YWMException e) {
				e.printStackTrace();
				return new AsyncTaskResult<Object>(e);
			} catch (Exception e) {
				e.printStackTrace();
				return new AsyncTaskResult<Object>(e);
			}
			return new AsyncTaskResult<Object>(resultVo);
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			super.onPostExecute(result);
			// Any error or empty reply skips the version check and continues to startup.
			if (result == null || result.existError() || result.getResult() == null) {
				startup();
				return;
			}
			ResultVo resultVo = (ResultVo) result.getResult();
			if (resultVo == null) {
				startup();
			} else {
				String json = resultVo.getJson();
				Gson gson = new Gson();
				// The reply is parsed into auth data; only when it contains version info is it
				// cached on the application object and checked for an update.
				mAuthVo = gson.fromJson(json, AutoboyAuthVo.class);
				if (mAuthVo != null) {
					if (mAuthVo.getVersionVo() != null) {
						Common.getGlobalApplicationContext(getContext()).setAutoboyAuthVo(mAuthVo);
						// When an update dialog is shown, startup is left to that dialog's
						// listeners.
						if (!isForceNewVersion(mAuthVo)) {
							startup();
						}
					} else {
						startup();
					}

				} else {
					startup();
				}
			}
		}
	}

	// ===========================================================
	// Fields
	// ===========================================================
	private final static int ConnectTimeout = 5;

	/**
	 * Set once the user opens the store from the optional-update dialog, so onResume continues to
	 * startup when the user returns.
	 */
	private boolean isGoMarket;

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// On a locked device the window shows over the keyguard, stays on and turns the screen on,
		// so a launch from the lock screen is still visible.
		if(AndroidUtil.isKeyguardActive(this)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
		
		if(RecordPreferences.isFullScreen(getContext())) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Window flags and pixel format are set before the content view is created.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		super.onCreate(savedInstanceState);
		
		// Without external storage a toast is shown and the activity closes; otherwise the layout
		// is set, preference migrations run, and the license check starts unless the pro-update
		// notice took over.
		if (checkSdCard()) {
			setContentView(R.layout.camera_loading_pro);
			initPreference();
			if (!isOldProVersion()) {
				checkProversion();
			}
		} else {
			finish();
		}
	}

	/**
	 * Posting instead of calling directly runs the main flow after the current callback returns;
	 * repeated calls are absorbed by isInitialize.
	 */
	private void startMain() {
		handler.sendEmptyMessage(1);
	}

	private boolean checkSdCard() {
		boolean hasSdCard = false;
		if (!Common.isAvailableSDCard()) {
			Common.getGlobalApplicationContext(getContext()).showToast(AndroidUtil.getString(getBaseContext(), R.string.error_message_no_sdcard), Toast.LENGTH_SHORT);
		} else {
			hasSdCard = true;
		}
		return hasSdCard;
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Negative button of the forced-update dialog: close without continuing.
	 */
	private DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	/**
	 * Positive button of the optional update: open the store and remember it, so onResume resumes
	 * startup on return.
	 */
	private DialogInterface.OnClickListener updateListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			IntentHandler.goMarket(Main.this);
			isGoMarket = true;
		}
	};

	/**
	 * Positive button of the forced update: open the store and close, so the installed version
	 * does not continue.
	 */
	private DialogInterface.OnClickListener forceUpdateListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			IntentHandler.goMarket(Main.this);
			finish();
		}
	};

	/**
	 * Cancelling the optional-update dialog simply continues.
	 */
	private DialogInterface.OnCancelListener dismissListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			startup();
		}
	};

	/**
	 * Cancelling the forced-update dialog closes the activity.
	 */
	private DialogInterface.OnCancelListener forceDismissListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			finish();
		}
	};

	/**
	 * Returns true only when it showed an update dialog. Nothing is shown if the server version
	 * equals the code the user chose to skip or is not newer than the installed one. The forced
	 * dialog is chosen when the force flag is Y and the installed code is at least the target,
	 * otherwise the optional one. Example: server 30, installed 25, target 20, force Y gives the
	 * forced dialog; installed 15 gives the optional one.
	 */
	private boolean isForceNewVersion(final AutoboyAuthVo authVo) {
		boolean shown = false;
		if (!isFinishing() && (authVo.getVersionVo().getAppVersionCode() != AutoBoyPerferernce.getInt(this, "PREF_CANCELD_VERSION_CODE", 0))) {
			Device device = new Device(this);
			if (device != null) {
				if (authVo.getVersionVo().getAppVersionCode() > device.getPackageVersionCode()) {
					boolean isForceYn = UaTools.isYn2Bool(authVo.getVersionVo().getForceYn(), false);
					int targetVersion = authVo.getVersionVo().getTargetVersion();
					if (isForceYn && device.getPackageVersionCode() >= targetVersion) {
						String message = String.format(AndroidUtil.getString(getBaseContext(), R.string.ywm_message_for_force_update), authVo.getVersionVo().getAppVersionName());
						CustomAlertDialog alert = new CustomAlertDialog(this, AndroidUtil.getString(getBaseContext(), R.string.app_name), message, AndroidUtil.getString(getBaseContext(), R.string.confirm), AndroidUtil.getString(getBaseContext(), R.string.cancel));

						alert.setCancelable(true);
						alert.setPositiveListener_(forceUpdateListener);
						alert.setNegativeListener_(finishListener);
						alert.setOnCancelListener(forceDismissListener);
						alert.createDialog();
						alert.show();
						shown = true;
					} else {
						String message = String.format(AndroidUtil.getString(getBaseContext(), R.string.ywm_message_for_nomal_update), authVo.getVersionVo().getAppVersionName());
						CustomAlertDialog alert = new CustomAlertDialog(this, AndroidUtil.getString(getBaseContext(), R.string.app_name), message, AndroidUtil.getString(getBaseContext(), R.string.confirm), AndroidUtil.getString(getBaseContext(),
								R.string.message_do_not_show));
						alert.setCancelable(true);
						alert.setPositiveListener_(updateListener);
						alert.setNegativeListener_(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Do-not-show stores this server version code, so the dialog is
								// skipped until a different version is published.
								AutoBoyPerferernce.putInt(Main.this, "PREF_CANCELD_VERSION_CODE", authVo.getVersionVo().getAppVersionCode());
								startup();
							}
						});
						alert.setOnCancelListener(dismissListener);
						alert.createDialog();
						alert.show();
						shown = true;
					}
				}
			}
		}
		return shown;
	}

	/**
	 * Starts the widget service, then reuses the incoming intent, keeping its extras, retargeted
	 * at LoginActivity when no account is stored or Recorder otherwise. After launching it closes
	 * at once, unless the license service is still bound, in which case message 2 waits for the
	 * unbind first.
	 */
	private void startup() {


		startService(new Intent(getContext(), AutoboyWidgetService.class));
		Intent intent = getIntent();
		Class cls = null;

		// Zero means no timestamp is stored yet, so the first startup records the current time.
		if (AutoBoyPerferernce.getFullScreenADTime(getContext()) == 0) {
			long time = System.currentTimeMillis();
			AutoBoyPerferernce.setFullScreenADTime(getContext(), time);
		}
		String accountName = AutoBoyPerferernce.getAccountName(getContext());
		if (accountName == null) {
			cls = LoginActivity.class;
		} else {
			cls = Recorder.class;
		}
		if (intent == null) {
			intent = new Intent(this, cls);
		} else {
			intent = intent.setClass(this, cls);
		}

		// The auto-start extra is only added when true; a false value leaves any extra already on
		// the reused intent untouched.
		boolean forceStartRecording = RecordPreferences.isAutoStart(getContext());
		if (forceStartRecording) {
			intent.putExtra("forceStartRecording", forceStartRecording);
		}
		startActivity(intent);
		if (mIsBound) {
			handler.sendEmptyMessageDelayed(2, 200);
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the store after the optional-update prompt continues the normal startup.
		if (isGoMarket && mAuthVo != null) {
			startup();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the license binding if the activity closes while it is still held.
		unBindService();
	}

	// ===========================================================
	// ChackPro Version
	// ===========================================================
	/**
	 * Service for the pro license check
	 */
	private boolean mIsBound;
	/**
	 * Remote license interface; non-null only between connect and disconnect, and unBindService
	 * acts only while it is set.
	 */
	private IAutoBoyLicenseService mService;

	/**
	 * Connection to the pro license service
	 */

	private ServiceConnection mConnection = new ServiceConnection() {
		// Asks the pro app whether it is licensed, passing a fixed string, and stores the answer.
		// The first pro result shows a toast; licensed users continue to startMain, others see the
		// paid dialog. The binding is released right away so startup's message 2 wait can finish;
		// a remote failure is logged and continues to startMain without changing the stored flag.
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = IAutoBoyLicenseService.Stub.asInterface(service);

			try {
				boolean isOldProversion = AutoBoyPerferernce.getBoolean(getContext(), "PREF_IS_PRO_USER", false);
				boolean isProVersion = mService.isLicensed("MIIBIjANBgkqhkiG9w0FFVPLYFXIVK3CWGHETzNZAYVOzzU4Z/kFaOeeoG0JSKc8oZ73C4bgjA4v/YUDehRmbFW+rOJxBxS20i8Rfs7fUz6YzLMcOCA5CDQzaj3HQe3ZhNfreigJbpLd4CfA9EVS9/7xc6oL+U3pS8MIz18lAh/s6Hz2UkvJ9/JPoq74QssabjOBl8CvfuXUV+NTqj8J77VNvagSbwb3F+mc1RM4ybOELKQ/MYvf608Ibnqmz32YiccBURhFtXgh/oOch/yZx8yotk7RO0YZxvsLqYJxjuHS0YXGzoEbzuJDIOB2Vk9EqRpviuPDtck5HhaUo9vg5Oka6HnPr3/j8mal8VdvNljY8StAcMlXFONf10XzgpZhdHIJKNVE");
				logger.e("onServiceConnected--->" + isProVersion);
				setProVersion(isProVersion);

				if (isProVersion) {
					if (!isOldProversion) {
						Common.toastGolbal(getContext(), AndroidUtil.getString(getContext(), R.string.get_pro_user), Toast.LENGTH_LONG);
					}
					startMain();
				} else {
					showPaidDialog();
				}
				unBindService();
			} catch (RemoteException e) {
				logger.w("error->" + e.getMessage());
				startMain();
			}
		}

		// A lost connection also clears the bound flag, which ends the message 2 wait.
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
			if (mIsBound) {
				mIsBound = false;
			}
		}
	};

	/**
	 * Without the pro app the user is stored as non-pro and the flow starts. With a pending auth
	 * request, or when not yet stored as pro, the license service is bound and the answer arrives
	 * in onServiceConnected; a failed bind shows the paid dialog. Users already stored as pro skip
	 * binding and start directly.
	 */
	public void checkProversion() {
		boolean isInstalled = YWM.isProInstalled(getContext());
		boolean isRequestAuth = AutoBoyPerferernce.getBoolean(getContext(), "PREF_REQUEST_PRO_USER", false);
		if (!isInstalled) {
			setProVersion(false);
			startMain();
		} else if (isRequestAuth) {
			if (!bindService()){
				if (isInstalled) {
					showPaidDialog();
				} else {
					startMain();
				}
			}
		} else {
			boolean isProversion = AutoBoyPerferernce.getBoolean(getContext(), "PREF_IS_PRO_USER", false);
			if (!isProversion) {
				if (!bindService()) {
					showPaidDialog();
				}
			} else {
				startMain();
			}
		}
	}

	/**
	 * Binds to the pro app's license service by action and explicit package. Returns true only
	 * when this call made the binding; it returns false when already bound or when binding throws,
	 * which is logged.
	 */
	private boolean bindService() {
		boolean bound = false;
		try {
			if (!mIsBound) {
				logger.e("bindService...");
				Intent intent = new Intent("com.autoboy.live.LicenseService");
				intent.setPackage("com.autoboy.live");

				mIsBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				bound = mIsBound;
			}
		} catch (Exception e) {
			logger.w("Authentication error : " + e.getMessage());

		}
		return bound;
	}

	/**
	 * Unbinds from the service if it is bound
	 */
	private void unBindService() {
		// Clearing the flag before unbinding makes the message 2 loop finish on its next check;
		// failures while unbinding are only logged.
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

	/**
	 * Persists the pro flag that later launches read in checkProversion and onServiceConnected.
	 */
	public void setProVersion(boolean isProVersion) {
		AutoBoyPerferernce.putBoolean(getContext(), "PREF_IS_PRO_USER", isProVersion);
	}

	/**
	 * Offers to open the pro app, which closes this one, or to ignore and continue with the free
	 * flow.
	 */
	private void showPaidDialog() {
		Common.showMessageDialog(getContext(), AndroidUtil.getString(getContext(), R.string.free_app_title), AndroidUtil.getString(getContext(), R.string.message_run_pro), AndroidUtil.getString(getContext(),
				R.string.run_pro), AndroidUtil.getString(getContext(), R.string.do_Ignore), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				runPro();
				finish();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startMain();
			}
		});
	}

	/**
	 * Reads the installed pro app's version code and returns true only when its check shows the
	 * pro-update notice; the caller then skips the license check, and the notice either opens the
	 * store and closes or continues to startMain.
	 */
	public boolean isOldProVersion() {
		boolean isInstalled = YWM.isProInstalled(getContext());
		logger.e("Pro isInstalled-->" + isInstalled);
		if (isInstalled) {
			int proAppVersionCode = YWM.getProAppVersionCode(getContext());
			logger.e("proAppVersionCode-->" + proAppVersionCode);
			if (proAppVersionCode > 0 && proAppVersionCode < 1) {
				Common.showMessageDialog(getContext(), AndroidUtil.getString(getContext(), R.string.app_name), AndroidUtil.getString(getContext(), R.string.message_pro_update_notice), AndroidUtil.getString(
						getContext(), R.string.confirm), AndroidUtil.getString(getContext(), R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goProMarket();
						finish();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startMain();
					}
				});
				return true;
			}
		}
		return false;
	}

	private void runPro() {
		Intent intent;
		try {
			// If launching fails, startMain keeps the user in the free flow with a toast; the
			// generic catch takes the same fallback for other launch failures.
			intent = getPackageManager().getLaunchIntentForPackage("com.autoboy.live");
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startMain();
			Common.toastGolbal(getContext(), AndroidUtil.getString(getContext(), R.string.run_pro_fail), Toast.LENGTH_LONG);
		} catch (Exception e) {
			startMain();
			Common.toastGolbal(getContext(), AndroidUtil.getString(getContext(), R.string.run_pro_fail), Toast.LENGTH_LONG);
		}

	}

	private void goProMarket() {
		try {
			// Opens the pro app's store page through the market scheme; if that fails, the free
			// flow continues instead.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.autoboy.live"));
			startActivity(intent);
		} catch (Exception e) {
			startMain();
			return;
		}
	}

	/**
	 * Preference migrations, each guarded by its own stored flag, so each runs once and later
	 * launches skip it.
	 */
	private void initPreference() {
		Util.initialize(getContext());
		// A pending force flag turns on the status-bar recording time once and then clears itself.
		if (AutoBoyPerferernce.isForceVisibleRecordingTime(getContext())) {
			RecordPreferences.setShowRecordingTimeInStatusbar(getContext(), true);
			AutoBoyPerferernce.setForceVisibleRecordingTime(getContext(), false);
		}

		boolean isTestedVideoRotation = AutoBoyPerferernce.isTestedVideoRotation(getContext());

		// The video rotation support test runs once, stores its result and sets landscape
		// orientation.
		if (!isTestedVideoRotation) {
			boolean isAvailable = Common.isAvailableVideoRotation();
			AutoBoyPerferernce.setAvailableVideoRotation(getContext(), isAvailable);
			AutoBoyPerferernce.setTestedVideoRotation(getContext(), true);
			RecordPreferences.setScreenOrientation(getContext(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		boolean isApplyVodPublic = AutoBoyPerferernce.isApplyVodPublic(getContext());
		// Once only: a public YouTube setting maps to public VOD index 0.
		if (!isApplyVodPublic) {
			boolean isYoutubePublic = RecordPreferences.isYoutubeIsPublic(getContext());
			if (isYoutubePublic) {
				RecordPreferences.setVodPublicIndex(getContext(), 0);
			}
			AutoBoyPerferernce.setApplyVodPublic(getContext(), true);
		}

		// Zero marks an unset update date, so the first launch stamps the current time.
		if (AutoBoyPerferernce.getUpdateDate(getContext()) == 0) {
			Date date = new Date();
			AutoBoyPerferernce.setUpdateDate(getContext(), date.getTime());
		}
		
		// Once only: turns full screen off and sets video quality to 1000.
		if(!AutoBoyPerferernce.isForceReplaceVideoSize(getContext())) {
			RecordPreferences.setFullScreen(getContext(), false);
			RecordPreferences.setVideoQuality(getContext(), 1000);
			AutoBoyPerferernce.setForceReplaceVideoSize(getContext(), true);
		}
		
		// Empty live and VOD titles are filled with defaults built from the localized strings.
		String default_title = Common.getYoutubeTitle(AndroidUtil.getString(getContext(), R.string.title_live_streaming));
		String title = RecordPreferences.getLiveTitle(getContext());
		if(TextUtils.isEmpty(title)) {
			RecordPreferences.setLiveTitle(getContext(), default_title);
		}

		default_title = Common.getYoutubeTitle(AndroidUtil.getString(getContext(), R.string.title_vod_streaming));
		if(TextUtils.isEmpty(RecordPreferences.getVodTitle(getContext()))) {
			RecordPreferences.setVodTitle(getContext(), default_title);
		}
		
		
	}

}
