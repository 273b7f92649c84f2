/*
 * Hosts a WebView that opens the live-settings page on the YouTube mobile site and watches the
 * URLs it finishes loading to follow the user through the signup and phone-verification pages.
 * onCreateView builds the views, the error dialog and the WebView clients. onActivityCreated then
 * creates the YoutubeAccount helper, loads the page and calls requestAuth, so the webview must
 * exist before the helper does. When the signup, send-code and match-code pages have all finished
 * and the home page loads, the account is checked again. Results come back through
 * onAccountChanged, which saves channel state to preferences and closes the activity with
 * RESULT_OK once live streaming is enabled.
 */
package com.rentatix.live.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.CustomAlertDialog;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.support.BaseFragment;
import com.rentatix.live.video.youtube.YoutubeAccount;

public class CreateLiveChannelFragment extends BaseFragment implements YoutubeAccount.AccountChangeListener {

    private WebView webview;

    private ProgressBar progressbar;
    private ProgressBar logo_progress;
    private YWMLog logger = new YWMLog(CreateLiveChannelFragment.class);

    /**
     * Built once in onCreateView and shown on every load error; both of its buttons act only while
     * isError is true.
     */
    private AlertDialog.Builder alert;
    /**
     * Only onReceivedError assigns this, and it never goes back to false in this class.
     */
    private boolean isError = false;
    private YoutubeAccount mYoutubeAccount;

    private ImageView btn_close;
    private LinearLayout topPanel;
    private ImageView logo;
    private TextView title_text1;

    private CustomAlertDialog customAlertDialog;

    private final String matchCodeUrl1 = "https://m.youtube.com/" + "verify_phone_number?action_match_code=1";
    private final String matchCodeUrl2 = "http://m.youtube.com/" + "verify_phone_number?action_match_code=1";

    /**
     * Signup page prefixes for both schemes, matched with startsWith so query strings still match.
     */
    private final String matchCodeUrl3 = "https://m.youtube.com/live_streaming_signup";
    private final String matchCodeUrl4 = "http://m.youtube.com/live_streaming_signup";

    /**
     * Home page URLs, matched with equals, so a home URL carrying any suffix does not trigger the
     * account check.
     */
    private final String matchCodeUrl5 = "https://m.youtube.com/";
    private final String matchCodeUrl6 = "http://m.youtube.com/";

    private final String matchCodeUrl7 = "https://m.youtube.com/" + "verify_phone_number?action_send_code=1";
    private final String matchCodeUrl8 = "http://m.youtube.com/" + "verify_phone_number?action_send_code=1";

    private final String matchCodeUrl9 = "https://m.youtube.com/" + "verify_phone_number?action_match_code=1";
    private final String matchCodeUrl10 = "http://m.youtube.com/" + "verify_phone_number?action_match_code=1";

    /**
     * Progress flags set by onPageFinished; all three must be true before the home page triggers
     * checkAuthRequest.
     */
    private boolean live_streaming_signup = false;
    private boolean action_send_code = false;
    private boolean action_match_code = false;


    /**
     * The flag goes into the fragment arguments under EXTRA_AUTH_REQUEST.
     */
    public static CreateLiveChannelFragment newInstance(boolean isAuthRequest) {
        CreateLiveChannelFragment fragment = new CreateLiveChannelFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_AUTH_REQUEST", isAuthRequest);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks before closing; OK sets RESULT_CANCELED and finishes, while Cancel has no listener and
     * only dismisses. The dialog is kept so onDestroy can dismiss it if it is still showing.
     */
    private void showFinishDialog() {
        customAlertDialog = Common.showMessageDialog( getActivity(),
                "", AndroidUtil.getString(getActivity(), R.string.message_close_window),
                AndroidUtil.getString(getActivity(), R.string.ok), AndroidUtil.getString(getActivity(), R.string.cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        }, null);
    }
    private DialogInterface.OnClickListener cancelAlertListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (isError) {
                // WebView에 기록이 남아있을때 goBack()

                if (webview.canGoBack()) {
                    // Going back prefers cached content so the previous page can appear without
                    // the network; onPageFinished switches back to LOAD_NORMAL.
                    webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    webview.goBack();
                }
                else {
                    // WebView에 더이상 기록이 없을 때 Finish
                    getActivity().finish();
                }
            }
        }
    };
    private DialogInterface.OnClickListener reloadAlertListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (isError) {
                webview.reload();
            }
        }
    };

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework attaches the returned view.
        View rootView = inflater.inflate(R.layout.create_channel_webview, null);

        webview = (WebView) rootView.findViewById(R.id.webview1);

        topPanel = (LinearLayout) rootView.findViewById(R.id.topPanel);
        logo = (ImageView) rootView.findViewById(R.id.logo);
        title_text1 = (TextView)rootView.findViewById(R.id.title_text1);
        title_text1.setText(AndroidUtil.getString(getActivity(), R.string.title_create_youtube_live_event));
        btn_close = (ImageView) rootView.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(clickListener);


        logo_progress = (ProgressBar) rootView.findViewById(R.id.logo_progress);

        progressbar = (ProgressBar) rootView.findViewById(R.id.webview_progressbar);

        alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(AndroidUtil.getString(getActivity(), R.string.error));
        alert.setPositiveButton(AndroidUtil.getString(getActivity(), R.string.retry), reloadAlertListener);
        alert.setNegativeButton(AndroidUtil.getString(getActivity(), R.string.cancel), cancelAlertListener);
        alert.setMessage(AndroidUtil.getString(getActivity(), R.string.error_message_network));

        // JavaScript runs in the page, and its alert() calls are routed to
        // webChromeClient.onJsAlert.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setWebChromeClient(webChromeClient);
        webview.requestFocus();
        webview.setScrollbarFadingEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                logger.e("url--->" + url);
                // An error page on the site ends the flow with a toast and closes the activity
                // without setting a result.
                if (url.startsWith("https://m.youtube.com/" + "#/oops") || url.startsWith("http://m.youtube.com/" + "#/oops")) {
                    Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_occur_error));
                    getActivity().finish();
                } else if (url.startsWith(matchCodeUrl3) || url.startsWith(matchCodeUrl4)){
                    live_streaming_signup = true;
                } else if (url.startsWith(matchCodeUrl7) || url.startsWith(matchCodeUrl8)){
                    action_send_code = true;
                } else if (url.startsWith(matchCodeUrl9) || url.startsWith(matchCodeUrl10)){
                    action_match_code = true;
                } else if (action_send_code && action_match_code && live_streaming_signup && (url.equals(matchCodeUrl5) || url.equals(matchCodeUrl6))){
                    checkAuthRequest();
                    // live_streaming_signup stays true, so a later pass only needs the send-code
                    // and match-code pages again before the home page triggers another check.
                    action_send_code = false;
                    action_match_code = false;
                }
                // Runs after every finished page, undoing the cache-first mode set by back
                // navigation.
                webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isError = true;
                // Skips the dialog while the activity is finishing, when a window can no longer be
                // shown.
                if (!getActivity().isFinishing()) {
                    alert.show();
                }
            }
        });
        return rootView;
    }

    /**
     * Resets the helper with a null bundle and then repeats the same check as at startup.
     */
    private void checkAuthRequest() {
        mYoutubeAccount.initialize(null);
        requestAuth();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mYoutubeAccount = new YoutubeAccount(this, savedInstanceState, this);
        webview.loadUrl( getString(R.string.live_setting_url));
        requestAuth();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper adds its own state to outState and returns the bundle, which is passed on to
        // super.
        super.onSaveInstanceState(mYoutubeAccount.onSaveInstanceState(outState));
    }

    @Override
    public void onResume() {
        super.onResume();
        mYoutubeAccount.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mYoutubeAccount.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the close dialog from outliving its activity.
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            customAlertDialog.dismiss();
        }
        if (mYoutubeAccount != null) {
            mYoutubeAccount.onDestroy();
        }
    }

    @Override
    public void onAccountChanged(YoutubeAccount.AuthInfo authInfo) {
        try {
            if(authInfo.getAccountName() != null){
                authInfo.isLinked();
                AutoBoyPerferernce.setYoutubeChannelLinked(getActivity(), authInfo.isLinked());
                boolean enableLive = authInfo.isEnableLiveStreamingService();
                AutoBoyPerferernce.setEnableYoutubeLive(getActivity(), enableLive);
                AutoBoyPerferernce.setYoutubeChannelId(getActivity(), authInfo.getChannelId());
                AutoBoyPerferernce.setYoutubePlaylistId(getActivity(), authInfo.getPlayListId());

                if (enableLive) {
                    final Intent data = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }

            }

            getActivity().sendBroadcast(new Intent("ACTION_ACCOUNT_CHANGED"));
        } catch (Exception e) {
            logger.e( "", e);
        }
    }

    private void requestAuth() {
        // Does nothing if the helper reports Google Play Services unavailable. With no saved
        // account name it starts the helper's haveGooglePlayServices path; otherwise it checks the
        // channel for the saved name. Exceptions are logged as warnings.
        try {
            if (mYoutubeAccount.checkGooglePlayServicesAvailable()) {
                String accountName = AutoBoyPerferernce.getAccountName(getActivity());
                if (accountName == null) {
                    mYoutubeAccount.haveGooglePlayServices();
                } else {
                    mYoutubeAccount.checkChannel(accountName);
                }
            }
        } catch (Exception e) {
            logger.w("", e);
        }
    }

    /**
     * Reads the flag from the host activity's intent and returns false when there is no activity
     * or intent.
     */
    private boolean isAuthRequest(){
        boolean isAuthRequest = false;
        if (getActivity() != null && getActivity().getIntent() != null) {
            isAuthRequest = getActivity().getIntent().getBooleanExtra("EXTRA_AUTH_REQUEST", false);
        }
        return isAuthRequest;
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(getActivity()).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setCancelable(false).create().show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if(progress > 0 && !progressbar.isShown()){
                logo.setVisibility(View.GONE);
                logo_progress.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.VISIBLE);
            }

            if(progress == 100){
                progressbar.setVisibility(View.GONE);
                logo_progress.setVisibility(View.GONE);
                logo.setVisibility(View.VISIBLE);
            }

            progressbar.setProgress(progress);
        }
    };

    /**
     * Returns false for every key, so no key is consumed here.
     */
    @Override
    public boolean onKeyDown(final View v, final int keyCode, final KeyEvent event) {
        return false;
    }

    /**
     * Returns true after moving back in the WebView history, or false when there is no webview or
     * nothing to go back to, leaving the caller to handle it.
     */
    public boolean goBack() {
        if (webview != null && webview.canGoBack()) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webview.goBack();
        } else {
            return false;
        }
        return true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The close button asks for confirmation before finishing.
            if (v == btn_close) {
                showFinishDialog();
            } else if(v == logo) {
                // logo_progress is visible from the first progress callback until 100, so a tap on
                // the logo reloads the start page only when no load is running.
                if(!logo_progress.isShown()){
                    webview.loadUrl( getString(R.string.live_setting_url));
                }
            }
        }
    };
}
