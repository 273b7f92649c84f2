/*
 * Shows a web page in a WebView, taking the address from the launching intent's "url" extra and
 * finishing at once when there are no extras. JavaScript is on, and page scripts can hand a movie
 * URL to the native media player through a bridge named "WebViewer"; navigations to ".mp4"
 * addresses are stopped and sent to the same player. Load errors set isError and show a
 * retry/cancel dialog whose buttons act on the WebView. A progress bar replaces the logo while
 * loading. Back walks the page history in cache-first mode, and that mode is reset to normal when
 * each page finishes.
 */
package com.rentatix.live.help;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.support.BaseActivity;

public class HompyViewer extends BaseActivity {

	private WebView webview;
	private LinearLayout topPanel;
	private ImageButton logo   ;
	private String home_url;

	private ImageButton btn_close;

	private ProgressBar logo_progress;
	private ProgressBar progressbar;
	private AlertDialog.Builder alert;
	/**
	 * Set only by onReceivedError and read by both dialog buttons; nothing here clears it, so
	 * after the first error the buttons act on every later dialog too.
	 */
	private boolean isError = false;
	
	@SuppressLint("JavascriptInterface") @Override
	public void onCreate( Bundle state ) {
		super.onCreate( state );
		if(getIntent()==null||getIntent().getExtras()==null){
			finish();
			return;
		}

		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView( R.layout.webview );

		webview = (WebView) findViewById(R.id.webview1);

		 topPanel = (LinearLayout) findViewById(R.id.topPanel);
		 logo   = (ImageButton)    findViewById(R.id.logo);
		 logo.setOnClickListener(clickListener);

		 btn_close   = (ImageButton)    findViewById(R.id.btn_close);
		 btn_close.setOnClickListener(clickListener);

		 logo_progress = (ProgressBar) findViewById(R.id.logo_progress);
		 progressbar = (ProgressBar) findViewById(R.id.webview_progressbar);


		// One builder is kept and shown on every load error; each show() builds a new dialog with
		// the same title, message and buttons.
		alert = new AlertDialog.Builder(this);
		alert.setTitle(AndroidUtil.getString(getBaseContext(), R.string.error));
		alert.setPositiveButton(AndroidUtil.getString(getBaseContext(), R.string.retry), reloadAlertListener);
		alert.setNegativeButton(AndroidUtil.getString(getBaseContext(), R.string.cancel), cancelAlertListener);
		alert.setMessage(AndroidUtil.getString(getBaseContext(), R.string.error_message_network));


		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NORMAL);

		webview.setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY );
		webview.setWebChromeClient(webChromeClient);

		webview.requestFocus();
		// Page scripts reach AndroidBridge as the global object WebViewer, e.g.
		// WebViewer.setMovieUrl(url).
		webview.addJavascriptInterface(new AndroidBridge(), "WebViewer");
		webview.setScrollbarFadingEnabled( true );

		webview.setWebViewClient( new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Matches on the last four characters only and is case-sensitive, so "a.mp4" is
				// handed to the player but "a.MP4" loads in the page.
				if(".mp4".equals(url.substring(url.length() - 4, url.length()))){
					view.stopLoading();
					Common.openMediaPlayer(HompyViewer.this, url);
				}
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url){
				// Undoes the cache-first mode set by back navigation, so a later fresh load goes
				// to the network as usual.
				webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				isError = true;
				if(!isFinishing()){
					alert.show();
				}
			}
		});

		home_url = getIntent().getExtras().getString("url");
		webview.loadUrl( home_url );
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Back with history goes one page back, preferring the cache so the earlier page appears
		// without a refetch; back with no history closes the activity. Both return true; other
		// keys go to the superclass.
		if ( keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack() ) {
			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webview.goBack();
		}
		else if ( keyCode == KeyEvent.KEYCODE_BACK )
			finish();
		else
			return super.onKeyDown( keyCode, event );

		return true;
	}

	private DialogInterface.OnClickListener cancelAlertListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// When isError is set, Cancel steps back past the failed page if history exists,
			// otherwise closes the viewer.
			if(isError){
				if(webview.canGoBack()){
					webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
					webview.goBack();
				}else{
					finish();
				}
			}
		}
	};

	private DialogInterface.OnClickListener reloadAlertListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if(isError) webview.reload();
		}
	};

	WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert( WebView view, String url, String message, final JsResult result ) {
			// The dialog cannot be cancelled, so the page's alert only ends through OK, which
			// confirms the JsResult; returning true tells the WebView the alert is handled.
			new AlertDialog.Builder( HompyViewer.this )
					.setMessage( message )
					.setPositiveButton( android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick( DialogInterface dialog, int which ) {
									result.confirm();
								}
							} )
					.setCancelable( false )
					.create()
					.show();

			return true;
		};

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// The first callback above zero swaps the logo for the two bars; at 100 they swap
			// back. If the first callback is already 100, both blocks run and the logo ends up
			// visible.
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


	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v == btn_close) {
				finish();
			} else {
				if (v == logo) {
					// The logo is a home button, ignored while a load is in progress
					// (logo_progress shown).
					if (!logo_progress.isShown()) {
						webview.loadUrl(home_url);
					}
				}
			}

		}
	};


	private class AndroidBridge {
		@JavascriptInterface
		public void setMovieUrl ( final String arg ) {
			// The URL is not opened inline; it goes to Common.openMediaPlayer from a Runnable
			// posted to a Handler bound to the calling thread's looper.
			new Handler().post( new Runnable() {
				public void run() {
					Common.openMediaPlayer(HompyViewer.this ,arg );
				}	} );
		}
		
	}
}
