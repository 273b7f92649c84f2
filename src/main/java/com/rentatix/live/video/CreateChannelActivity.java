/*
 * Shows the mobile channel-creation web page in a WebView and closes with a result that depends on
 * which URL the page reaches. onCreate builds the layout and a retry/cancel error dialog, enables
 * JavaScript and installs a chrome client for alerts and progress, a script bridge and a client
 * that inspects each finished URL, then loads the start URL. Reaching the done page returns
 * RESULT_OK, reaching the oops page shows a toast and finishes, and a load error shows the dialog.
 * The back key walks WebView history before finishing, and the close button asks for confirmation
 * and returns RESULT_CANCELED.
 */
package com.rentatix.live.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.support.BaseActivity;

/**
 * 채널 생성창을 띄운다.
 */
public class CreateChannelActivity extends BaseActivity {
	private ProgressBar progressbar;
	private ImageView logo;
	private WebView webview;
	private YWMLog logger = new YWMLog(CreateChannelActivity.class);
	private AlertDialog.Builder alert;
	/**
	 * Set by onReceivedError; both dialog buttons act only after it has been set.
	 */
	private boolean isError = false;
	private LinearLayout topPanel;
	private ImageView btn_close;
	private ProgressBar logo_progress;
	/**
	 * The next parameter sends the page to channel_creation_done when creation completes, which
	 * onPageFinished detects to end the activity.
	 */
	private final String createChannelUrl="https://m.youtube.com/create_channel?chromeless=1&next=/channel_creation_done";
	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		if (RecordPreferences.isFullScreen(getContext())) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// webview 생성.
		setContentView(R.layout.create_channel_webview);
		webview = (WebView) findViewById(R.id.webview1);
		topPanel = (LinearLayout)findViewById(R.id.topPanel);
		logo = (ImageView)findViewById(R.id.logo);
		btn_close = (ImageView)findViewById(R.id.btn_close);
		btn_close.setOnClickListener(clickListener);
		logo_progress = (ProgressBar)findViewById(R.id.logo_progress);
		progressbar = (ProgressBar) findViewById(R.id.webview_progressbar);

		// Built once here and shown again by each later onReceivedError call.
		alert = new AlertDialog.Builder(this);
		alert.setTitle(AndroidUtil.getString(getBaseContext(),R.string.error));
		alert.setPositiveButton(AndroidUtil.getString(getBaseContext(),R.string.retry),
				reloadAlertListener);
		alert.setNegativeButton(AndroidUtil.getString(getBaseContext(),R.string.cancel),
				cancelAlertListener);
		alert.setMessage(AndroidUtil.getString(getBaseContext(),R.string.error_message_network));

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webview.setWebChromeClient(webChromeClient);
		webview.requestFocus();
		// Page script can call setMovieUrl on the object registered as CreateChannelViewer.
		webview.addJavascriptInterface(new AndroidBridge(),
				"CreateChannelViewer");

		webview.setScrollbarFadingEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			// 페이지를 불러오기 시작할때 호출된다.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 페이지가 끝났을때
			@Override
			public void onPageFinished(WebView view, String url) {
				logger.e("url--->"+ url );
				// youtube 에러 처리.
				if (url.startsWith("https://m.youtube.com/#/oops")
						|| url.startsWith("http://m.youtube.com/#/oops")) {
					Common.toast(
							CreateChannelActivity.this,
							AndroidUtil.getString(getBaseContext(),R.string.message_occur_error));
					finish();

				}else if(url.startsWith("https://m.youtube.com/channel_creation_done") || url.startsWith("http://m.youtube.com/channel_creation_done")){
					Intent resultData = new Intent();
					setResult(Activity.RESULT_OK, resultData);
					finish();
				}

				// Restores normal loading after a back navigation switched the cache mode to
				// cache-first.
				webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

			}

			/**
			 * 웹사이트에서 에러가 발생했을때 호출되는 메소드. description: 에러 메시지. failingUrl:
			 * 오류가 발생한 URL.
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The isFinishing check keeps the dialog from being shown on an activity that is
				// already closing.
				isError = true;
				// Activity가 종료 상태가 아닌지 확인.
				if (!isFinishing())
					alert.show();

			}
		});
		webview.loadUrl(createChannelUrl);

		
	}

	// 재시도 메시지
	private DialogInterface.OnClickListener reloadAlertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// 재시도 버튼을 클릭했을때 동작.
			if (isError) {
				webview.reload();

			}
		}
	};

	// 취소 메시지
	private DialogInterface.OnClickListener cancelAlertListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// 취소 버튼을 클릭 했을때 동작.
			if (isError) {
				// Cancelling goes back a page, preferring cached content since the network just
				// failed; it closes the screen only when there is no history.
				if (webview.canGoBack()) {
					webview.getSettings().setCacheMode(
							WebSettings.LOAD_CACHE_ELSE_NETWORK);
					webview.goBack(); // 이전 페이지로 이동.
				} else {
					finish(); // 현재 화면 종료.
				}
			}
		}
	};
	// Javascript에서 제공하는 Alert Dialog를 웹뷰에서 Alert Dialog로 보여주도록 한다.
	WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returning true stops the WebView from showing its own alert; the dialog cannot be
			// cancelled, so only OK closes it, and OK calls confirm, which lets the page script
			// continue.
			new AlertDialog.Builder(CreateChannelActivity.this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new AlertDialog.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();
			return true;
		}

		/**
		 * 로딩 진행률에 따라 프로그레스바를 갱신한다.
		 */
		@Override
		public void onProgressChanged(WebView view, int progress) {

			// The isShown guard makes the swap happen once per load. For example, progress 30
			// shows the bar and the spinner in place of the logo, and 100 restores the logo.
			if (progress > 0 && !progressbar.isShown()) {
				logo.setVisibility(View.GONE);
				logo_progress.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.VISIBLE);
			}

			if (progress == 100) {
				progressbar.setVisibility(View.GONE);
				logo_progress.setVisibility(View.GONE);
				logo.setVisibility(View.VISIBLE);
			}

			progressbar.setProgress(progress);
		}
	};

	/**
	 * javascript interface로 외부를 연다.
	 */
	private class AndroidBridge {

		@JavascriptInterface
		public void setMovieUrl(final String arg) {
			// The URL passed in by page script is opened through Common.openMediaPlayer inside a
			// Runnable posted to a Handler, not called directly.
			new Handler().post(new Runnable() {
				public void run() {
					Common.openMediaPlayer(CreateChannelActivity.this, arg);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with history loads the previous page cache-first, and onPageFinished later resets
		// the mode. Without history the activity finishes without calling setResult, so the caller
		// gets the default RESULT_CANCELED.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webview.goBack(); // 이전 페이지로 이동.
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(); // 현재 화면 종료.
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the back key; other keys go to the default handling.
		return true;
	}
	
	private View.OnClickListener clickListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The logo reloads the start URL only while the spinner is hidden, which
			// onProgressChanged arranges only when no load is in progress.
			if(v==btn_close){
				showFinishDialog();
			}else if(v==logo){
				if(!logo_progress.isShown() )
					webview.loadUrl(createChannelUrl);
			}
		}
	};
	/**
	 * 작업중이던 취소면 끝낸다.
	 */
	private void showFinishDialog() {
		// Only the positive action has a listener, and that listener cancels and finishes; the
		// negative button's listener is null.
		Common.showMessageDialog(CreateChannelActivity.this, "",AndroidUtil.getString(getBaseContext(), R.string.message_close_window),
				AndroidUtil.getString(getBaseContext(), R.string.ok),
				AndroidUtil.getString(getBaseContext(), R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						setResult(Activity.RESULT_CANCELED);
						CreateChannelActivity.this.finish();
						
					}
				}, null);
	}
}
