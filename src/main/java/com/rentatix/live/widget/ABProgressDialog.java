/*
 * DialogFragment that builds a spinning ProgressDialog showing one message.
 */
package com.rentatix.live.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An indeterminate progress dialog with a message; the message travels in the arguments bundle so
 * it survives re-creation.
 */
public class ABProgressDialog extends DialogFragment {

	/**
	 * Use this factory rather than the bare constructor: onCreateDialog reads getArguments(),
	 * which otherwise stays null.
	 */
	public static ABProgressDialog newInstance(String message) {
		ABProgressDialog frag = new ABProgressDialog();
		Bundle args = new Bundle();
		args.putString("message", message);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getArguments().getString("message"));
		// Indeterminate: no progress values are set, so the bar only spins.
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}
}
