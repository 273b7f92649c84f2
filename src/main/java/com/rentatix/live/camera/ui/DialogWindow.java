/*
 * One reusable overlay window: each show call rewrites the same views and adds the root to the
 * WindowManager only if it is not already attached, and dismissDialog removes it. Because it is a
 * system overlay rather than an Activity dialog, it can be shown from a service, but the app needs
 * overlay permission. mShown mirrors whether the root is attached and guards both adding and
 * removing.
 */
package com.rentatix.live.camera.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.rentatix.live.R;

/**
 * A dialog that a service can show: the layout (rotate_dialog, or rotate_edit_dialog whose message
 * is an editable text) is added to the WindowManager as an overlay window.
 */
public class DialogWindow {

	private final WindowManager mWindowManager;
	private final View mRoot;
	private final TextView mTitle;
	private final TextView mMessage;
	private final View mProgress;
	private final Button mButton1;
	private final Button mButton2;
	private boolean mShown;

	public DialogWindow(Context context, int layoutRes) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Inflated without a parent, since the WindowManager becomes its parent when the window is
		// added.
		mRoot = LayoutInflater.from(context).inflate(layoutRes, null);
		// Both layouts must have all five ids; findViewById returns null for a missing one, and
		// the show methods then fail.
		mTitle = (TextView) mRoot.findViewById(R.id.dialog_title);
		mMessage = (TextView) mRoot.findViewById(R.id.dialog_message);
		mProgress = mRoot.findViewById(R.id.dialog_progress);
		mButton1 = (Button) mRoot.findViewById(R.id.dialog_button1);
		mButton2 = (Button) mRoot.findViewById(R.id.dialog_button2);
	}

	/**
	 * Shows a title, a message and up to two buttons. A button closes the dialog and then runs its
	 * Runnable, if any; a null button2 text leaves out the second button.
	 */
	public void showAlertDialog(String title, String msg, String button1, Runnable r1, String button2, Runnable r2) {
		mTitle.setText(title);
		// Made visible again because a waiting dialog may have hidden it.
		mTitle.setVisibility(View.VISIBLE);
		mMessage.setText(msg);
		// Hides the spinner a waiting dialog may have left visible.
		mProgress.setVisibility(View.GONE);
		setButton(mButton1, button1, r1);
		setButton(mButton2, button2, r2);
		show();
	}

	/**
	 * Shows the message beside a spinner, without buttons, until dismissDialog or destoryWindow.
	 */
	public void showWaitingDialog(String msg) {
		mTitle.setVisibility(View.GONE);
		mMessage.setText(msg);
		mProgress.setVisibility(View.VISIBLE);
		mButton1.setVisibility(View.GONE);
		mButton2.setVisibility(View.GONE);
		show();
	}

	private void setButton(Button button, String text, final Runnable action) {
		// A null text hides the button but still replaces its click listener.
		button.setVisibility(text == null ? View.GONE : View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the action runs, so the action can show this dialog again with
				// new content.
				dismissDialog();
				if (action != null) {
					action.run();
				}
			}
		});
	}

	private void show() {
		// Adding an already attached view throws, so an open window is only updated in place.
		if (mShown) {
			return;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER;
		// Dims what lies behind to half brightness, working with FLAG_DIM_BEHIND.
		params.dimAmount = 0.5f;
		mWindowManager.addView(mRoot, params);
		mShown = true;
	}

	/**
	 * Returns true if a dialog was showing and is now closed.
	 */
	public boolean dismissDialog() {
		if (!mShown) {
			return false;
		}
		// Only called while attached, since removing a view that is not attached throws.
		mWindowManager.removeView(mRoot);
		mShown = false;
		return true;
	}

	public boolean isDialogShown() {
		return mShown;
	}

	/**
	 * The message view; in rotate_edit_dialog it is the text the user edits.
	 */
	public TextView getDialogTextView() {
		return mMessage;
	}

	public void destoryWindow() {
		// Same as dismissDialog, ignoring its result; the views are kept, so the window can be
		// shown again.
		dismissDialog();
	}
}
