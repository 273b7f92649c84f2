/*
 * Shows saved photos in a grid, loading them in the background from the database by passing the
 * start time from its arguments to the loading task, and lets the user open a photo in a pager or,
 * in edit mode, select photos and delete them. onCreateView builds the grid, adapter, empty view
 * and database helper. onActivityCreated wires item clicks and starts the first load through
 * loadData, which the reload button and refresh also call. LIST_MODE is shared by the click
 * handler and setEditMode, and decides whether a tap opens a photo or toggles its selection. The
 * delete tasks remove database rows and files in the background, then update the grid on the UI
 * thread, show a toast and send a broadcast.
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
import com.rentatix.live.util.Util;
import com.rentatix.live.vo.PhotoData;
import com.rentatix.live.vo.Size;
import com.rentatix.live.widget.ABProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SinglePhotoListFragment extends PhotoBaseFragment {

	private YWMLog logger = new YWMLog(SinglePhotoListFragment.class);

	private GridView mGridView;

	private PhotoAdapter mPhotoAdapter;

	/**
	 * The single load in flight: loadData stops it before starting another, and onDestroy stops it
	 * too.
	 */
	private GetPhotoListTask mGetPhotoListTask;

	private DBHelper mDBHelper;
	
	/**
	 * Set by setImageSize and handed to the adapter; the height is always copied from the width,
	 * so thumbnails are square.
	 */
	private int width_thumbnail;
	private int height_thumbnail;

	/**
	 * Read from the arguments in onCreate; it stays 0 when the fragment was created without
	 * arguments.
	 */
	private long startTime;


	private LinearLayout mEmptyView;
	/**
	 * The progress dialog the delete tasks show; showDialog replaces it and dismissDialog closes
	 * it.
	 */
	private ABProgressDialog mABProgressDialog;
	/**
	 * A value of 1 means browse mode, where a tap opens the pager; any other value makes a tap
	 * toggle selection.
	 */
	private int LIST_MODE = 1;

	/**
	 * The start time is kept in the arguments bundle under "startTime", so onCreate can read it
	 * back when the fragment is recreated.
	 */
	public static SinglePhotoListFragment newInstance(long startTime) {
		SinglePhotoListFragment f = new SinglePhotoListFragment();
		
		Bundle bundle = new Bundle();
		bundle.putLong("startTime", startTime);
		
		f.setArguments(bundle);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			startTime = getArguments().getLong("startTime");
		}
		
		// onDestroy turns this back off.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_list, container, false);


		mGridView = (GridView) view.findViewById(R.id.gallery_view);

		mPhotoAdapter = new PhotoAdapter(getActivity());
		mGridView.setAdapter(mPhotoAdapter);
		
		mEmptyView = (LinearLayout) view.findViewById(R.id.empty_view);
		// This must come after mEmptyView is found, because setEmptyView looks its text and button
		// up inside it.
		setEmptyView();
		
		// The helper must exist before onActivityCreated calls loadData, which passes it to the
		// load task.
		mDBHelper = new DBHelper(getActivity());
		initialize(view);
		// The adapter already exists here, so the computed thumbnail size reaches it right away.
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


		// LIST_MODE is read at click time, so a switch made through setEditMode applies to the
		// next tap.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PhotoData photoData = mPhotoAdapter.getItem(position);
				
				if (LIST_MODE == 1) {
					// The pager gets the photo's start time, its grid position and its save time.
					Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
					intent.putExtra("startTime", photoData.getStartTime());
					intent.putExtra("com.rentatix.live.IMAGE_POSITION", position);
					intent.putExtra("saveTime", photoData.getSavetime());
					startActivity(intent);	
				}
				else {
					photoData.setSelected(photoData.isSelected() ? false : true);
					mPhotoAdapter.notifyDataSetChanged();
				}
			}
			
		});
		
		// The first load runs once the activity exists, since loadData does nothing while
		// getActivity returns null.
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
	 * Stops any running load, clears the grid, and starts a new task for startTime; its callbacks
	 * fill the adapter and then show or hide the empty view. If external storage is not mounted,
	 * only a toast is shown and the current list is left as it is.
	 */
	private void loadData() {
		if (getActivity() != null) {
			if (checkSdCard()) {
				// Stopping the older task before clearing the adapter keeps a slow earlier load
				// from refilling the grid after this one.
				if (mGetPhotoListTask != null)
					mGetPhotoListTask.stop();

				mPhotoAdapter.removeItems();
				mGetPhotoListTask = new GetPhotoListTask(getActivity(), 
						getActivity().getSupportFragmentManager(), mDBHelper, 
						new GetPhotoListTask.PhotoListCallbackListener() {

							@Override
							public void onSuccess(ArrayList<PhotoData> result) {
								mPhotoAdapter.setData(result);
								mPhotoAdapter.notifyDataSetChanged();
								applyEmptyView();
							}

							@Override
							public void onFail() {
								applyEmptyView();
							}

							@Override
							public void onStart() {
								// Hides the empty view while loading, so the message does not show
								// before any results arrive.
								mGridView.setEmptyView(null);
								mEmptyView.setVisibility(View.GONE);
							}
				});
				mGetPhotoListTask.execute(startTime);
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
		
		// Runs the adapter's own cleanup and stops a load that is still running.
		if (mPhotoAdapter != null)
			mPhotoAdapter.onDestory();
		
		if (mGetPhotoListTask != null)
			mGetPhotoListTask.stop();
		
		setHasOptionsMenu(false);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation changes the screen width, so the column count and thumbnail size are computed
		// again.
		setImageSize();
	}
	
	/**
	 * Picks the column count from the screen width. For example, width 1080 with thumbnail 300
	 * plus padding 10 gives 540 ≥ 310, so 1080/310 = 3 columns and thumbnails 1080/3 − 10·3 = 330
	 * pixels. Width 480 gives 240 < 310, so 2 columns of 240 − 20 = 220. Both branches yield at
	 * least 2 columns, so the division never sees zero.
	 */
	private void setImageSize() {
		int nums;
		// 디스플레이 화면의 크기 구하기
		WindowManager wm = getActivity().getWindowManager(); 
		Display display = wm.getDefaultDisplay(); 
		/** 디스플레이의 밀도 Scale factor */
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float scaledDensity = displayMetrics.scaledDensity;
        
        int requestWidth = getResources().getDimensionPixelSize(R.dimen.photo_list_width);
		int padding = getResources().getDimensionPixelSize(R.dimen.photo_list_padding);
		

		Size size = Common.getLcdSize(getActivity());
		
		// 화면 너비의 절반이 썸네일 너비 + padding 보다 작으면 2열로 만든다
    	if ((size.getWidth() / 2 ) < (requestWidth + padding)) {
    		nums = 2; 
	    } else { // 그 외에는 화면 너비에 들어가는 만큼 열을 만든다
	    	nums = size.getWidth() / (requestWidth + padding);
	    }
    	
    	width_thumbnail = size.getWidth() / nums - (padding * nums);
		height_thumbnail = width_thumbnail;
		
		mGridView.setNumColumns(nums);
		logger.e("width_thumbnail-->"+width_thumbnail + ", nums --> "+nums);
		
		if (mPhotoAdapter != null) {
			mPhotoAdapter.setWidthHeight(width_thumbnail, height_thumbnail);
			mPhotoAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void deleteSelected() {
		int delCnt = 0;
		final ArrayList<PhotoData> list = mPhotoAdapter.getItems();
		for(int i=0;i<list.size(); i++) {
			PhotoData photoData = list.get(i);
			if (photoData.isSelected()) { 
				delCnt++;
			}
		}
		
		if (delCnt == 0) {
			CustomAlertDialog customAlertDialog = new CustomAlertDialog(
					getActivity(), 
					AndroidUtil.getString(getActivity(), R.string.select_delete), 
					AndroidUtil.getString(getActivity(), R.string.please_select_delete_photo), 
					AndroidUtil.getString(getActivity(), R.string.confirm));
			customAlertDialog.createDialog();
			customAlertDialog.show();
		} else {
			showDeleteDialog(AndroidUtil.getString(getActivity(), R.string.select_delete), 
					AndroidUtil.getString(getActivity(), R.string.select_delete_message_photo), new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if (list != null && list.size() > 0) { 
						DeletePhotoTask task = new DeletePhotoTask();
						task.execute();
					}
				}
			});
		}
	}

	
	@Override
	public void deleteAll() {
		if (mPhotoAdapter.getCount() > 0) {
			showDeleteDialog(AndroidUtil.getString(getActivity(), R.string.select_all), 
					AndroidUtil.getString(getActivity(), R.string.select_all_message_photo), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					if (mPhotoAdapter.getCount() > 0) { 
						DeleteAllPhotoTask task = new DeleteAllPhotoTask();
						task.execute();
					}
				}
			});
		}
	}
	
	@Override
	public void setEditMode(int mode) {
		LIST_MODE = mode;
		mPhotoAdapter.setMode(mode);
		ArrayList<PhotoData> list = mPhotoAdapter.getItems();
		
		if (list != null && mode == 1) {
			for(int i=0; i<list.size(); i++) {
				list.get(i).setSelected(false);
			}
			mPhotoAdapter.setData(list);
		}
		mPhotoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds a delete/cancel dialog; only the positive button is given the listener.
	 */
	private void showDeleteDialog(String title, String contentsMsg, DialogInterface.OnClickListener clickListener) {
		CustomAlertDialog customAlertDialog = new CustomAlertDialog(
				getActivity(), title, contentsMsg, 
				AndroidUtil.getString(getActivity(), R.string.delete), 
				AndroidUtil.getString(getActivity(), R.string.cancel));
		
		customAlertDialog.setPositiveListener_(clickListener);
		customAlertDialog.createDialog();
		customAlertDialog.show();
	}
	
	/**
	 * For each selected photo, deletes its TPHOTO row by IDX in the background. Only when the row
	 * is gone does it delete the file, rescan it and record the position. The adapter is changed
	 * only in onPostExecute, on the UI thread.
	 */
	private class DeletePhotoTask extends TokAsyncTask {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(AndroidUtil.getString(getActivity(), R.string.progress_in_deleting));
		}

		// Positions to drop from the adapter, in descending order; applied on the UI thread.
		private final ArrayList<Integer> mRemovedPositions = new ArrayList<Integer>();

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			try {
				int delCnt = 0;
				int deleteCount = 0;
				
				
				ArrayList<PhotoData> list = mPhotoAdapter.getItems();
				// Walks from the end, so the positions are recorded in descending order and
				// removing them in that order shifts none that is still to be removed.
				for(int i=list.size() - 1;i>=0; i--) {
					PhotoData photoData = list.get(i);
					if (photoData.isSelected()) {
						deleteCount = 0;
						
						deleteCount = mDBHelper.deleteRow("TPHOTO",
								"IDX",
								photoData.getIdx());
						
						// A photo whose row was not deleted keeps its file and stays in the grid.
						if (deleteCount > 0) {
							File file = new File(photoData.getFilename());
							// 파일 삭제
							Util.deleteFile(file);
							// 스캔을 돈다
							Common.scanPhotoFile(getActivity(), file);
							// 목록에서 항목을 제거한다
							mRemovedPositions.add(i);
				        }
						
						// Sums the rows removed; for example, three selected photos with one
						// failed row give 2.
						delCnt = delCnt + deleteCount;
					}
				}
				 
				return new AsyncTaskResult<Object>(delCnt);

			} catch (Exception e) {
				return new AsyncTaskResult<Object>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			super.onPostExecute(result);
			for (int position : mRemovedPositions) {
				mPhotoAdapter.removeItem(position);
			}
			if (!mRemovedPositions.isEmpty())
				mPhotoAdapter.notifyDataSetChanged();
			// The dialog is closed only after the grid has dropped the removed items.
			dismissDialog();
			
			// A positive count shows it in a toast, refreshes the empty view and broadcasts
			// "ACTION_PHOTO_ITEM_CHANGED". An error, a null result or a zero count shows the
			// failure toast instead.
			if (result != null && !result.existError()) {
				if (result.getResult() != null) {
					int delCnt = UaTools.getValue(result.getResult(), 0);
					if (delCnt > 0) {
						Common.toast(getActivity(), 
								new StringBuilder(String.valueOf(delCnt)).append(" ")
									.append(AndroidUtil.getString(getActivity(), R.string.delete_result_count_photo))
									.toString());
						
						mPhotoAdapter.notifyDataSetChanged();
						applyEmptyView();
						getActivity().sendBroadcast(new Intent("ACTION_PHOTO_ITEM_CHANGED"));
					}
					else
						Common.toast(getActivity(), 
								AndroidUtil.getString(getActivity(), R.string.error_message_delete_photo_fail));
				}
				else
					Common.toast(getActivity(), 
							AndroidUtil.getString(getActivity(), R.string.error_message_delete_photo_fail));
			} else
				Common.toast(getActivity(), 
						AndroidUtil.getString(getActivity(), R.string.error_message_delete_photo_fail));
		}
	}
	
	/**
	 * Reads the file list for the date string from Common before deleting every TPHOTO row,
	 * because the paths can no longer be queried once the rows are gone. Files are removed only
	 * when the delete reported rows. On success, the grid is reloaded from the database rather
	 * than edited in place.
	 */
	private class DeleteAllPhotoTask extends TokAsyncTask {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(AndroidUtil.getString(getActivity(), R.string.progress_in_deleting));
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			try {
				int deleteCount = 0;
				
				String dateStr = Common.getDateTypeStr(getActivity());
				List<PhotoData> list = mDBHelper.getPhotoDataFileAll(dateStr);
				if (list != null) {
					deleteCount = mDBHelper.deleteAll("TPHOTO");
					
					if (deleteCount > 0) {
						for(PhotoData p : list) {
							File file = new File(p.getFilename());
							if (file != null) {
								// 파일 삭제
								Util.deleteFile(file);
								// 스캔을 돈다
								Common.scanPhotoFile(getActivity(), file);
							}
						}
					}
				}
				 
				return new AsyncTaskResult<Object>(deleteCount);

			} catch (Exception e) {
				return new AsyncTaskResult<Object>(e);
			}
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			// The progress dialog closes before the result is handled, so the toasts are not
			// hidden behind it.
			dismissDialog();
			
			super.onPostExecute(result);
			
			if (result != null && !result.existError()) {
				Common.toast(getActivity(), 
						AndroidUtil.getString(getActivity(), R.string.delete_all_result__photo));
					
				int deleteCount = UaTools.getValue(result.getResult(), 0);
				if (deleteCount > 0) {
					// Reloads the grid from the database, which also updates the empty view
					// through the load callbacks.
					loadData();
					getActivity().sendBroadcast(new Intent("ACTION_PHOTO_ITEM_CHANGED"));
				}
				else
					Common.toast(getActivity(), 
							AndroidUtil.getString(getActivity(), R.string.error_message_delete_photo_fail));
			} else
				Common.toast(getActivity(), 
						AndroidUtil.getString(getActivity(), R.string.error_message_delete_photo_fail));
		}
	}
	
	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		return false;
	}

	private boolean checkSdCard() {
		// True only when the state is MEDIA_MOUNTED; storage mounted read-only counts as
		// unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);	
	}

	@Override
	public void refresh() {
		loadData();
	}

	private void applyEmptyView() {
		// Links the empty view to the grid only when the adapter has no items; otherwise it is
		// detached and hidden.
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
	private void showDialog(String msg) {
		// Shows the dialog only while the fragment is resumed. Any earlier dialog is closed first,
		// so at most one of these dialogs is shown at a time.
		if (isResumed()) {
			dismissDialog();
			mABProgressDialog = ABProgressDialog.newInstance(msg);
			mABProgressDialog.show(getActivity().getSupportFragmentManager(), VideoListFragment.class.getName()+"DialogTag");
		}
	}
}
