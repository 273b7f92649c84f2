/*
 * Shows the stored photos in a grid whose column count follows the screen width, and deletes
 * either the selected photos or all of them. Each loadData call replaces any earlier
 * GetPhotoListTask with a new one, whose callbacks fill the adapter and switch the empty view.
 * LIST_MODE decides what a tap does: it either opens ImagePagerActivity for the photo's start time
 * or toggles the photo's selection. Both delete tasks read the file list from DBHelper, delete the
 * TPHOTO rows and then the files, and broadcast ACTION_PHOTO_ITEM_CHANGED on success. They share
 * one progress dialog through showDialog and dismissDialog.
 */
package com.rentatix.live.gallery;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.CustomAlertDialog;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.history.VideoListFragment;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.support.PhotoBaseFragment;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.util.FileCopyUtil;
import com.rentatix.live.util.Util;
import com.rentatix.live.vo.PhotoData;
import com.rentatix.live.vo.Size;
import com.rentatix.live.widget.ABProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PhotoListFragment extends PhotoBaseFragment {

	private YWMLog logger = new YWMLog(PhotoListFragment.class);
	private DBHelper mDBHelper;
	private GridView mGridView;
	private LinearLayout mEmptyView;
	private int height_thumbnail;
	private int width_thumbnail;
	
	/**
	 * Holds the most recent load; loadData calls stop() on it before starting a replacement.
	 */
	private GetPhotoListTask mGetPhotoListTask;
	private PhotoAdapter mPhotoAdapter;
	private ABProgressDialog mABProgressDialog;
	// 1 = view mode, otherwise selection mode
	private int LIST_MODE = 1;

	public static PhotoListFragment newInstance() {
		PhotoListFragment fragment = new PhotoListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_list, container, false);
		mGridView = (GridView) view.findViewById(R.id.gallery_view);
		mPhotoAdapter = new PhotoAdapter(getActivity());
		mGridView.setAdapter(mPhotoAdapter);
		mEmptyView = (LinearLayout) view.findViewById(R.id.empty_view);
		// Must follow the lookup of mEmptyView above, because setEmptyView finds its text and
		// button inside that layout.
		setEmptyView();
		
		// Created here, before onActivityCreated runs loadData, which hands it to
		// GetPhotoListTask.
		mDBHelper = new DBHelper(getActivity());
		
		initialize(view);
		// Runs after mGridView and mPhotoAdapter exist, so the column count and the thumbnail size
		// reach both of them.
		setImageSize();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				PhotoData photoData = mPhotoAdapter.getItem(pos);
				// In view mode a tap opens the pager. Otherwise it flips the item's selected flag,
				// which deleteSelected later counts and DeletePhotoTask later deletes.
				if (LIST_MODE == 1) {
					Intent photoIntent = new Intent(getActivity(), ImagePagerActivity.class);
					photoIntent.putExtra("startTime", photoData.getStartTime());
					startActivity(photoIntent);
				} else {
					if (photoData.isSelected()) {
						photoData.setSelected(false);
					} else {
						photoData.setSelected(true);
					}
					mPhotoAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Starts the first load only once the click listener is set and onCreateView has built the
		// views and the DBHelper.
		loadData();
	}
	
	public void setEmptyView() {
		TextView messageView = (TextView) mEmptyView.findViewById(R.id.text_empty);
		messageView.setText(AndroidUtil.getString(getActivity(), R.string.exist_not_photo_gallery));
		Button btn_reload = (Button) mEmptyView.findViewById(R.id.btn_reload);
		btn_reload.setText(AndroidUtil.getString(getActivity(), R.string.text_reload));
		btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}
	
	/**
	 * Does nothing once the fragment is detached, and shows a toast instead of loading when
	 * external storage is not mounted. onStart hides the empty view while loading runs. onSuccess
	 * replaces the adapter's data, and onFail clears it.
	 */
	private void loadData() {
		if (getActivity() != null) {
			if (checkSdCard()) {
				if (mGetPhotoListTask != null) {
					mGetPhotoListTask.stop();
				}
				mGetPhotoListTask = new GetPhotoListTask(getActivity(), getActivity().getSupportFragmentManager(), mDBHelper, new GetPhotoListTask.PhotoListCallbackListener() {
					@Override
					public void onSuccess(ArrayList<PhotoData> items) {
						// The data is set before applyEmptyView because that method decides from
						// getCount.
						mPhotoAdapter.setData(items);
						applyEmptyView();
						mPhotoAdapter.notifyDataSetChanged();
					}
					@Override
					public void onFail() {
						mPhotoAdapter.removeItems();
						applyEmptyView();
					}
					@Override
					public void onStart() {
						mGridView.setEmptyView(null);
						mEmptyView.setVisibility(View.GONE);
					}
				});
				mGetPhotoListTask.execute();
			} else {
				Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.error_message_no_sdcard), Toast.LENGTH_SHORT);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPhotoAdapter != null) {
			mPhotoAdapter.onDestory();
		}
		setHasOptionsMenu(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setImageSize();
	}

	/**
	 * Columns: if half the screen width is less than requestWidth plus padding, two are used;
	 * otherwise the width is divided by that sum, so the count is never below two. Example with
	 * requestWidth 300 and padding 10: a width of 1080 gives 1080/310 = 3 columns and a width of
	 * 1080/3 - 10*3 = 330. A width of 600 gives 300 < 310, so 2 columns and a width of 300 - 20 =
	 * 280.
	 */
	private void setImageSize() {
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		@SuppressWarnings("unused")
		float logicalDensity = metrics.scaledDensity;
		final int requestWidth = getResources().getDimensionPixelSize(R.dimen.photo_list_width);
		final int padding = getResources().getDimensionPixelSize(R.dimen.photo_list_padding);
		Size lcdSize = Common.getLcdSize(getActivity());
		int nums = 0;
		if (lcdSize.getWidth() / 2 < requestWidth + padding) {
			nums = 2;
		} else {
			nums = lcdSize.getWidth() / (requestWidth + padding);
		}
		this.width_thumbnail = lcdSize.getWidth() / nums - padding * nums;
		// Thumbnails are square: the height copies the computed width.
		this.height_thumbnail = width_thumbnail;
		
		mGridView.setNumColumns(nums);
		logger.e("width_thumbnail-->" + width_thumbnail + ", nums --> " + nums);
		// Pushes the new size to the adapter and redraws, so the grid also picks up a size
		// recomputed by onConfigurationChanged.
		if (mPhotoAdapter != null) {
			mPhotoAdapter.setWidthHeight(width_thumbnail, height_thumbnail);
			mPhotoAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void deleteSelected() {
		int delCnt = 0;
		final ArrayList<PhotoData> list = mPhotoAdapter.getItems();
		for (int i = 0; i < list.size(); i++) {
			PhotoData photoData = list.get(i);
			if (photoData.isSelected()) {
				delCnt++;
			}
		}
		
		if (delCnt == 0) {
			CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity(), AndroidUtil.getString(getActivity(), R.string.select_delete), AndroidUtil.getString(getActivity(), R.string.please_select_delete_photo), AndroidUtil.getString(getActivity(), R.string.confirm));
			customAlertDialog.createDialog();
			customAlertDialog.show();
		} else {
			showDeleteDialog(AndroidUtil.getString(getActivity(), R.string.select_delete), AndroidUtil.getString(getActivity(), R.string.select_delete_message_photo),  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (list != null && list.size() > 0) {
						new DeletePhotoTask().execute();
					}
				}
			});
		}
	}
	
	@Override
	public void deleteAll() {
		if (mPhotoAdapter.getCount() > 0) {
			showDeleteDialog(AndroidUtil.getString(getActivity(), R.string.select_all), AndroidUtil.getString(getActivity(), R.string.select_all_message_photo), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (mPhotoAdapter.getCount() > 0) {
						new DeleteAllPhotoTask().execute();
					}
				}
			});
		}
	}
	
	private class DeleteAllPhotoTask extends TokAsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(AndroidUtil.getString(getActivity(), R.string.progress_in_deleting));
		}
		
		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			try {
				String todayValue = Common.getDateTypeStr(getActivity());
				// The file names are read before the rows are deleted, because they come from
				// those rows.
				List<PhotoData> delList = mDBHelper.getPhotoDataFileAll(todayValue);
				int delCnt = 0;
				if (delList != null) {
					delCnt = mDBHelper.deleteAll("TPHOTO");
					// Files are deleted and rescanned only when at least one row was removed. A
					// null list skips the whole delete and yields a count of 0.
					if (delCnt > 0) {
						if (delList != null) {
							for (PhotoData ph : delList) {
								File file = new File(ph.getFilename());
								if (file != null) {
									Util.deleteFile(file);
									Common.scanPhotoFile(getActivity(), file);
								}
							}
						}
					}
				}
				return new AsyncTaskResult<Object>(delCnt);
			} catch (Exception e) {
				e.printStackTrace();
				return new AsyncTaskResult<Object>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result != null && !result.existError()) {
				int delCnt = UaTools.getValue(result.getResult(), 0);
				// A count of 0, for example from an already empty table, gets the failure toast. A
				// count above 0 reloads the list from the database instead of editing the adapter.
				if (delCnt > 0) {
					loadData();
					if (getActivity() != null) {
						getActivity().sendBroadcast(new Intent("ACTION_PHOTO_ITEM_CHANGED"));
					}
					Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.delete_all_result__photo));
				} else {
					Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.error_message_delete_photo_fail));
				}
			} else {
				Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.error_message_delete_photo_fail));
			}
		}
	}
	
	private class DeletePhotoTask extends TokAsyncTask {

		// Adapter positions whose rows were deleted, highest first; removed on the UI thread.
		private final ArrayList<Integer> mRemovedIndexes = new ArrayList<Integer>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(AndroidUtil.getString(getActivity(), R.string.progress_in_deleting));
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			try {
				int delCnt = 0;
				FileCopyUtil util = new FileCopyUtil();
				
				final ArrayList<PhotoData> list = mPhotoAdapter.getItems();
				String todayValue = Common.getDateTypeStr(getActivity());
				// Walks backward, so the positions are recorded highest first and removing them in
				// that order shifts none that is still to be removed.
				for (int i = list.size() - 1; i >= 0; i--) {
					PhotoData photoData = list.get(i);
					if (photoData.isSelected()) {
						// Reads all rows for this start time before deleting them, so their files
						// can still be found afterwards.
						ArrayList<PhotoData> delList = mDBHelper.getPhotoDataByStartTime(photoData.getStartTime(), todayValue, " savetime asc");
						// Deletes every TPHOTO row with this start time, so a single grid item can
						// account for several rows.
						int delCnt2 = mDBHelper.deleteRow("TPHOTO", "STARTTIME", photoData.getStartTime());
						if (delCnt2 > 0) {
							if (delList != null) {
								for (PhotoData ph : delList) {
									File file = new File(ph.getFilename());
									if (file != null) {
										Util.deleteFile(file);
										Common.scanPhotoFile(getActivity(), file);
									}
								}
							}
							// The item leaves the adapter only once its rows are gone from TPHOTO,
							// so a failed delete keeps it on screen and still selected. The
							// position is recorded here and removed from the adapter on the UI
							// thread in onPostExecute.
							mRemovedIndexes.add(i);
						}
						// Adds rows, not items, so the count shown in the success toast is the
						// number of deleted rows.
						delCnt += delCnt2;
					}
				}
				return new AsyncTaskResult<Object>(delCnt);
			} catch (Exception e) {
				e.printStackTrace();
				return new AsyncTaskResult<Object>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			super.onPostExecute(result);
			dismissDialog();
			// Removes the recorded positions even when the result carries an error. Items whose
			// rows were deleted before an exception therefore still leave the grid.
			for (int index : mRemovedIndexes) {
				mPhotoAdapter.removeItem(index);
			}
			if (!mRemovedIndexes.isEmpty()) {
				mPhotoAdapter.notifyDataSetChanged();
			}
			if (result != null && !result.existError()) {
				if (result.getResult() != null) {
					int delCnt = UaTools.getValue(result.getResult(), 0);
					if (delCnt > 0) {
						Common.toast(getActivity(), new StringBuilder(String.valueOf(delCnt)).append(" ").append(AndroidUtil.getString(getActivity(), R.string.delete_result_count_photo)).toString());
						mPhotoAdapter.notifyDataSetChanged();
						applyEmptyView();
						if (getActivity() != null) {
							getActivity().sendBroadcast(new Intent("ACTION_PHOTO_ITEM_CHANGED"));
						}
					} else {
						Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.error_message_delete_photo_fail));
					}
				} else {
					Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.error_message_delete_photo_fail));
				}
			} else {
				Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.error_message_delete_photo_fail));
			}
		}
	}
	
	@Override
	public void setEditMode(int mode) {
		LIST_MODE = mode;
		mPhotoAdapter.setMode(mode);
		final ArrayList<PhotoData> list = mPhotoAdapter.getItems();
		if (list != null && mode == 1) {
			for (int i = 0; i < list.size(); i++) {
				PhotoData photoData = list.get(i);
				photoData.setSelected(false);
			}
			mPhotoAdapter.setData(list);
		}
		mPhotoAdapter.notifyDataSetChanged();
	}

	/**
	 * A two-button dialog; only the positive button gets the supplied listener.
	 */
	private void showDeleteDialog(String title, String msg, DialogInterface.OnClickListener clickListener) {
		CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity(), title, msg, AndroidUtil.getString(getActivity(), R.string.delete), AndroidUtil.getString(getActivity(), R.string.cancel));
		customAlertDialog.setPositiveListener_(clickListener);
		customAlertDialog.createDialog();
		customAlertDialog.show();
	}

	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		return false;
	}

	private boolean checkSdCard() {
		// Only the MEDIA_MOUNTED state counts as usable; any other state, such as read-only, makes
		// loadData show a toast instead.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	public void refresh() {
		loadData();
	}
	
	/**
	 * Attaches the empty view to the grid and shows it only when the adapter has no items;
	 * otherwise it detaches and hides it.
	 */
	private void applyEmptyView() {
		if (mPhotoAdapter.getCount() == 0) {
			mGridView.setEmptyView(mEmptyView);
			mEmptyView.setVisibility(View.VISIBLE);
		} else {
			mGridView.setEmptyView(null);
			mEmptyView.setVisibility(View.GONE);
		}
	}
	
	private void dismissDialog() {
		// Dismisses even when the state has been saved, so a task that finishes in the background
		// does not leave the dialog showing.
		if (mABProgressDialog != null && mABProgressDialog.isAdded()) {
			mABProgressDialog.dismissAllowingStateLoss();
		}
	}
	
	/**
	 * Shows nothing unless the fragment is resumed, so a delete started in the background runs
	 * without a dialog. Any earlier dialog is dismissed first, leaving mABProgressDialog as the
	 * only one that is open.
	 */
	private void showDialog(String message) {
		if (isResumed()) {
			dismissDialog();
			mABProgressDialog = ABProgressDialog.newInstance(message);
			mABProgressDialog.show(getActivity().getSupportFragmentManager(), new StringBuilder(VideoListFragment.class.getName()).append("DialogTag").toString());
		}
	}
}
