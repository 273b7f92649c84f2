package com.rentatix.live.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.rentatix.live.common.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog of checkable entries (set at run time with setData) whose checked values are stored as
 * one string, joined by the separator that Common.unpackBlutooth splits on.
 */
public class MultiSelectListPreference extends DialogPreference {

	private static final String SEPARATOR = "\u0001\u0007\u001d\u0007\u0001";

	private CharSequence[] mEntries;
	private CharSequence[] mEntryValues;
	private boolean[] mChecked;

	public MultiSelectListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharSequence[] getEntries() {
		return mEntries;
	}

	public void setData(CharSequence[] entryValues, CharSequence[] entries) {
		mEntryValues = entryValues;
		mEntries = entries;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		if (mEntries == null) {
			return;
		}
		String[] saved = Common.unpackBlutooth(getPersistedString(null));
		List<String> savedList = saved == null ? new ArrayList<String>() : Arrays.asList(saved);
		mChecked = new boolean[mEntryValues.length];
		for (int i = 0; i < mEntryValues.length; i++) {
			mChecked[i] = savedList.contains(String.valueOf(mEntryValues[i]));
		}
		builder.setMultiChoiceItems(mEntries, mChecked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				mChecked[which] = isChecked;
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult && mEntries != null) {
			List<CharSequence> values = new ArrayList<CharSequence>();
			for (int i = 0; i < mEntryValues.length; i++) {
				if (mChecked[i]) {
					values.add(mEntryValues[i]);
				}
			}
			String value = TextUtils.join(SEPARATOR, values);
			if (callChangeListener(value)) {
				persistString(value);
			}
		}
	}
}
