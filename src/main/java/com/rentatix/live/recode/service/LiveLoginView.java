/*
 * Shows the signed-in Google account's avatar by connecting a Google+ client for the account name
 * saved in preferences. onResume either asks the main window to check login when no name is saved,
 * or builds and connects a new client while showing a progress indicator; the result comes back
 * through this view's own callbacks. onConnected fills the avatar through the image loader, a
 * failed connection with a resolution asks the main window to check login again, and onPause or
 * onDestory disconnect.
 */
package com.rentatix.live.recode.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.rentatix.api.youtube.Auth;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.widget.ImageViewRounded;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Arrays;

public class LiveLoginView extends RelativeLayout implements
        GooglePlayServicesClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {
    private final YWMLog logger = new YWMLog(LiveLoginView.class);

    /**
     * Shared loader instance used to fetch the avatar image.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private MainWindow.MainWindowCallbackListener mainWindowCallbackListener;
    private PlusClient mPlusClient;
    private String mChosenAccountName;
    /**
     * OAuth2 credential for the scopes in Auth.SCOPES, retrying with exponential backoff; onResume
     * selects the saved account on it.
     */
    private GoogleAccountCredential credential;

    public LiveLoginView(Context context) {
        this(context, null);
    }

    public LiveLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.login_google_plus, this,
                true);

        initialize(context);
    }

    private void initialize(Context context) {
        credential = GoogleAccountCredential.usingOAuth2(getContext(),
                Arrays.asList(Auth.SCOPES));
        credential.setBackOff(new ExponentialBackOff());
    }

    /**
     * Dereferences mPlusClient, so it may only run after onResume has built a client. Hides the
     * progress indicator in every case; clears the avatar when the client is not connected or has
     * no current person, and leaves it unchanged when the person has no image.
     */
    public void setProfileInfo() {
        findViewById(R.id.progress_indicator).setVisibility(View.GONE);

        if (!mPlusClient.isConnected() || mPlusClient.getCurrentPerson() == null) {
            ((ImageView) findViewById(R.id.avatar))
                    .setImageDrawable(null);
        } else {
            Person person = mPlusClient.getCurrentPerson();

            if (person.hasImage()) {
                final ImageViewRounded imageViewRounded = (ImageViewRounded) findViewById(R.id.avatar);
                int thumbSize = getResources().getDimensionPixelSize(
                        R.dimen.account_thumbnail_size);

                // Loads the image scaled to a square of the thumbnail dimension; only a completed
                // load changes the avatar, so a failure or cancel keeps the previous image.
                imageLoader.loadImage(person.getImage().getUrl(),
                        new ImageSize(thumbSize, thumbSize),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri,
                                    View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                    View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                                imageViewRounded.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                    View view) {
                            }
                        });
            }
        }
    }

    public void onResume() {
        // With no saved account name nothing connects; the main window is asked to check login
        // with false.
        if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(getContext()))) {
            if (mainWindowCallbackListener != null) {
                mainWindowCallbackListener.checkLogin(false);
            }
        } else {
            // Builds a new client only when there is none or the existing one is neither
            // connecting nor connected, so repeated resumes during a connection do not start a
            // second one.
            if (mPlusClient == null
                    || !(mPlusClient.isConnecting() || mPlusClient
                            .isConnected())) {
                mChosenAccountName = AutoBoyPerferernce
                        .getAccountName(getContext());

                credential.setSelectedAccountName(mChosenAccountName);

                // This view serves as both connection callback and failure listener, so the result
                // arrives in onConnected or onConnectionFailed.
                mPlusClient = new PlusClient.Builder(getContext(), this, this)
                        .setScopes(Auth.SCOPES).build();

                findViewById(R.id.progress_indicator).setVisibility(View.VISIBLE);
                mPlusClient.connect();
            }
        }
    }

    public void onPause() {
        // Disconnects only a connected client; one that is still connecting is left as it is.
        if (mPlusClient != null && mPlusClient.isConnected()) {
            mPlusClient.disconnect();
        }
    }

    /**
     * Runs the same cleanup as onPause.
     */
    public void onDestory() {
        onPause();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        findViewById(R.id.progress_indicator).setVisibility(View.GONE);

        // Only failures with a resolution toast, log the error code and call checkLogin(true); any
        // other failure just hides the progress indicator.
        if (result.hasResolution()) {
            Common.toastGolbal(getContext(), AndroidUtil.getString(getContext(),
                    R.string.connection_to_google_play_failed), Toast.LENGTH_SHORT);

            logger.e(String.format(
                    "Connection to Play Services Failed, error: %d, reason: %s",
                    result.getErrorCode(), result.toString()));

            if (mainWindowCallbackListener != null) {
                mainWindowCallbackListener.checkLogin(true);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        setProfileInfo();
    }

    public MainWindow.MainWindowCallbackListener getMainWindowCallbackListener() {
        return mainWindowCallbackListener;
    }

    public void setMainWindowCallbackListener(
            MainWindow.MainWindowCallbackListener mainWindowCallbackListener) {
        this.mainWindowCallbackListener = mainWindowCallbackListener;
    }
}
