/*
 * Dialog for choosing an installed application, with a search box that narrows the list. Each text
 * change restarts loader 0, which builds an ApplicationsLoader from the current query.
 * onCreateLoader shows the progress bar in place of the list, and onLoadFinished fills the adapter
 * and swaps them back. A tap wraps the app's label and package name in a PackageVo for the
 * listener, then dismisses. The custom title shows the app already stored in AutoBoyPerferernce as
 * PackageVo JSON, and its delete button clears that stored value.
 */
package com.rentatix.live.preference.app;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.vo.PackageVo;

import java.util.List;

public class AddApplicationDialogFragmnt extends DialogFragment implements LoaderManager.LoaderCallbacks<List<ApplicationInfo>>,
														TextWatcher, OnItemClickListener {

	private final YWMLog logger = new YWMLog(AddApplicationDialogFragmnt.class);
	/**
	 * Set in onCreateDialog; it is null before then.
	 */
	private Context mContext;
	private ApplicationsListAdapter mAdapter;
	private ProgressBar mProgressBar;
	private ListView mListView;
	private EditText mEditSearchQuery;
	/**
	 * Optional and null-checked at each use; it is a plain field set through setListener and is
	 * not written to any saved state.
	 */
	private OnListDialogItemSelect mListener;

	public AddApplicationDialogFragmnt() {
	}

	public static AddApplicationDialogFragmnt newInstance() {
		AddApplicationDialogFragmnt dialog = new AddApplicationDialogFragmnt();
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Options menu participation is switched on here and off again in onDestroy.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();  
	    setHasOptionsMenu(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mContext = getActivity();
		// The view is inflated without a parent because the AlertDialog supplies its own
		// container.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_app, null);
		mAdapter = new ApplicationsListAdapter(mContext);
		mListView = (ListView) view.findViewById(android.R.id.list);
		mProgressBar = (ProgressBar) view.findViewById(android.R.id.progress);
		mEditSearchQuery = (EditText) view.findViewById(R.id.edit_search_query); 

		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mEditSearchQuery.addTextChangedListener(this);
		
		Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.select_app);
		builder.setView(view);
		// The custom title view from getTitleView takes the place of the plain title set above.
		builder.setCustomTitle(getTitleView());
		
		// Loader id 0 is the same id that onTextChanged restarts; initLoader reuses an existing
		// loader with that id if there is one.
		getLoaderManager().initLoader(0, null, this);
		
		return builder.create();

	}
	
	/**
	 * Builds the title bar from the stored selection: with no stored app it shows the logo and the
	 * select prompt, otherwise the app's label, its icon and a delete button.
	 */
	private View getTitleView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom_title, null);
		
		final ImageView icon = (ImageView) v.findViewById(R.id.icon);
		final TextView alertTitle = (TextView) v.findViewById(R.id.alertTitle);
		final ImageButton btn_delete = (ImageButton) v.findViewById(R.id.btn_delete);
		// Delete returns the title to its empty state, stores null as the selection and tells the
		// listener.
		btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				icon.setImageResource(R.drawable.logo);
				btn_delete.setVisibility(View.GONE);
				alertTitle.setText(AndroidUtil.getString(getActivity(), R.string.select_app));
				AutoBoyPerferernce.setBackgroundMultitaskPackageName(getActivity(), null);
				if (mListener != null)
					mListener.onItemDeleted();
			}
		});
		
		String appInfo = AutoBoyPerferernce.getBackgroundMultitaskPackageName(getActivity());
		Gson gson = new Gson();
		// A missing stored value gives a null PackageVo here, which falls into the default branch
		// below.
		PackageVo packageVo = gson.fromJson(appInfo, PackageVo.class);
		if (packageVo == null || packageVo.getLabel() == null) {
			icon.setImageResource(R.drawable.logo);
			btn_delete.setVisibility(View.GONE);
			alertTitle.setText(AndroidUtil.getString(getActivity(), R.string.select_app));
		} else {
			icon.setVisibility(View.VISIBLE);
			btn_delete.setVisibility(View.VISIBLE);
			alertTitle.setText(packageVo.getLabel());
			final PackageManager packageManager = mContext.getPackageManager();
			try {
				// If the package is no longer installed the icon lookup throws, and the logo is
				// shown instead.
				icon.setImageDrawable(packageManager.getApplicationIcon(packageVo.getPackageName()));
			} catch (NameNotFoundException e) {
				icon.setImageResource(R.drawable.logo);
			}
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// The position indexes the data last passed to the adapter by onLoadFinished.
		ApplicationInfo info = mAdapter.getItem(pos);
		if (mListener != null) {
			PackageManager packageManager = mContext.getPackageManager();
			CharSequence label = info.loadLabel(packageManager);
			// An empty label is used when loadLabel gives back null, so PackageVo never gets a
			// null label from here.
			String strLabel = "";
			if (label != null)
				strLabel = label.toString();
			mListener.onListItemSelected(new PackageVo(strLabel, info.packageName));
		}
		// The dialog closes after a tap whether or not a listener is set.
		dismiss();
	}

	public void setListener(OnListDialogItemSelect listener) {
		this.mListener = listener;
	}

	public interface OnListDialogItemSelect {
		public void onListItemSelected(PackageVo packageVo);
		public void onItemDeleted();
	}
	
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onLoaderReset(Loader<List<ApplicationInfo>> loader) {
		// Drops the adapter's data when the loader goes away.
		mAdapter.setData(null);
	}

	@Override
	public void onLoadFinished(Loader<List<ApplicationInfo>> loader,
			List<ApplicationInfo> data) {
		mAdapter.setData(data);
		mListView.setVisibility(View.VISIBLE);
		// Reverses what onCreateLoader did once results arrive.
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every keystroke restarts loader 0, so a new ApplicationsLoader is built with the current
		// query.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public Loader<List<ApplicationInfo>> onCreateLoader(int id, Bundle args) {
		// The list stays hidden and the spinner shown until onLoadFinished runs.
		mListView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		return new ApplicationsLoader(getActivity(), mEditSearchQuery.getText());
	}

}
