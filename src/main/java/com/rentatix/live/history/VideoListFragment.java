/*
 * Shows recordings from DBHelper in a sticky-header list and acts on rows through the
 * HistoryListListener callbacks. Loading runs reload → loadData → MovieListTask: page 1 clears the
 * adapter, later pages append, and nowPage and isLastPage steer the scroll listener's next
 * request. dataType picks the query that readMovies runs, and LIST_MODE switches a row tap between
 * expanding the row and selecting it. Deletes pass through a confirmation dialog to
 * DeleteVideoTask, which ends with a full reload from page 1.
 */
package com.rentatix.live.history;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.itemmanipulation.expandablelistitem.ExpandableListItemAdapter;
import com.nhaarman.listviewanimations.util.AbsListViewWrapper;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.CustomAlertDialog;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.support.BaseFragment;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.util.Util;
import com.rentatix.live.video.youtube.UploadService;
import com.rentatix.live.vo.MovieData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Local recordings, newest first, under sticky date headers; loaded page by page as the list is
 * scrolled. A row opens to share, delete, archive or upload the recording.
 */
public final class VideoListFragment extends BaseFragment implements HistoryListAdapter.HistoryListListener {

	private final YWMLog logger = new YWMLog(VideoListFragment.class);
	/**
	 * Rows per page; a page shorter than this marks the last one.
	 */
	private static final int PER_PAGE = 30;

	private DBHelper mDBHelper;
	private StickyListHeadersListView mListView;
	private View mEmptyView;
	private HistoryListAdapter mAdapter;
	/**
	 * At most one list task is kept: loadData stops the previous one before it starts another.
	 */
	private MovieListTask mMovieListTask;
	// 0 = all, 1 = general, 3 = archived
	private int dataType = 0;
	// 1 = view mode, otherwise selection mode
	private int LIST_MODE = 1;
	/**
	 * The last page that was read successfully; the scroll listener asks for nowPage + 1.
	 */
	private int nowPage = 1;
	/**
	 * Set when a page comes back short or fails, which stops further paging until a later page 1
	 * result sets it again.
	 */
	private boolean isLastPage;

	public static VideoListFragment newInstance() {
		return new VideoListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.history_list, container, false);
		mDBHelper = new DBHelper(getActivity());
		mAdapter = new HistoryListAdapter(getActivity(), this);
		mListView = (StickyListHeadersListView) view.findViewById(R.id.history_list_view);
		mListView.setAdapter(mAdapter);
		mAdapter.setListViewWrapper(new AbsListViewWrapper(mListView.getWrappedList()));
		// In selection mode a tap on a row selects it instead of opening it.
		mAdapter.setExpandCollapseListener(new ExpandableListItemAdapter.ExpandCollapseListener() {
			@Override
			public void onItemExpanded(int position) {
				if (LIST_MODE != 1) {
					MovieData vo = mAdapter.getItem(position);
					// The expand callback only toggles selection here; colapseAll then closes the
					// row that the tap opened and redraws the check state.
					vo.setSelected(!vo.isSelected());
					colapseAll();
				}
			}

			@Override
			public void onItemCollapsed(int position) {
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The next page is read once the last row comes into view.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !isLastPage
						&& (mMovieListTask == null || mMovieListTask.getStatus() == TokAsyncTask.Status.FINISHED)) {
					// The task check prevents a second request while one is running. With 30 rows
					// and rows 20 to 29 visible, 20 + 10 >= 30 asks for page 2 once, and onScroll
					// calls during that load are ignored.
					loadData(nowPage + 1);
				}
			}
		});
		mEmptyView = view.findViewById(R.id.empty_view);
		((TextView) mEmptyView.findViewById(R.id.text_empty)).setText(AndroidUtil.getString(getActivity(), R.string.no_videos));
		Button btn_reload = (Button) mEmptyView.findViewById(R.id.btn_reload);
		btn_reload.setText(AndroidUtil.getString(getActivity(), R.string.text_reload));
		btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		initialize(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load waits until the activity exists, because reload does nothing without one.
		reload();
	}

	@Override
	public void onDestroy() {
		if (mMovieListTask != null) {
			mMovieListTask.stop();
		}
		super.onDestroy();
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		// Changing the type always reloads from page 1, which replaces the rows shown.
		this.dataType = dataType;
		reload();
	}

	public void reload() {
		if (getActivity() == null) {
			return;
		}
		// Without mounted external storage nothing is read: only a toast shows, and the rows
		// already shown stay.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			loadData(1);
		} else {
			Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.error_message_no_sdcard), Toast.LENGTH_SHORT);
		}
	}

	private void loadData(int page) {
		if (mMovieListTask != null) {
			mMovieListTask.stop();
		}
		// A new task is made for each page. The page number travels with the task so that
		// onPostExecute knows whether to clear or append.
		mMovieListTask = new MovieListTask(page);
		mMovieListTask.execute();
	}

	/** Reads one page of the chosen type: the page number goes in, the page and its rows come back. */
	private class MovieListTask extends TokAsyncTask {

		private final int page;

		MovieListTask(int page) {
			this.page = page;
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			try {
				// Any exception from the query is wrapped into the result instead of being thrown.
				return new AsyncTaskResult<Object>(readMovies(PER_PAGE, page));
			} catch (Exception e) {
				return new AsyncTaskResult<Object>(e);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			super.onPostExecute(result);
			// The fragment may have been detached while the query ran; in that case the result is
			// dropped.
			if (getActivity() == null) {
				return;
			}
			List<MovieData> list = result.existError() ? null : (List<MovieData>) result.getResult();
			// Page 1 clears the list even when the query failed, so a failed reload shows the
			// empty view rather than stale rows.
			if (page == 1) {
				mAdapter.clear();
			}
			if (list != null) {
				// nowPage advances only on success. A page of 30 rows leaves paging open, while 12
				// rows mark the last page.
				nowPage = page;
				isLastPage = list.size() < PER_PAGE;
				mAdapter.addAll(list);
			} else {
				logger.e("movie list failed", result.getError());
				// A failed page ends paging, so the scroll listener does not retry it on every
				// scroll.
				isLastPage = true;
			}
			mAdapter.setDataSetChanged();
			// The empty view follows the adapter's total row count, not just this page.
			mEmptyView.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	private List<MovieData> readMovies(int perPage, int page) {
		String localeType = Common.getDateTypeStr(getActivity());
		// dataType 1 reads one type from the movie table and 3 reads the archived ones; any other
		// value, 0 included, reads all.
		if (dataType == 1) {
			return mDBHelper.getMovieDataByType(1, localeType, perPage, page);
		} else if (dataType == 3) {
			return mDBHelper.getSavedMovie(localeType, perPage, page);
		}
		return mDBHelper.getMovieDataAll(localeType, perPage, page);
	}

	public void setEditMode(int mode) {
		// LIST_MODE is stored first, so the expand listener sees the new mode even before the view
		// is built.
		LIST_MODE = mode;
		if (mAdapter == null) {
			return;
		}
		mAdapter.setMode(mode);
		// Leaving selection mode drops every selection.
		if (mode == 1) {
			for (MovieData vo : mAdapter.getItems()) {
				vo.setSelected(false);
			}
		}
		mAdapter.setDataSetChanged();
	}

	public void colapseAll() {
		// Called after a selection tap, so no row stays open in selection mode.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mAdapter.isExpanded(i)) {
				mAdapter.collapse(i);
			}
		}
		mAdapter.setDataSetChanged();
	}

	public void setUploadedItem(MovieData vo) {
		if (mAdapter != null) {
			// The view may not exist yet; in that case the call is ignored.
			mAdapter.setUploadedItem(vo);
		}
	}

	public void deleteSelected() {
		final List<MovieData> list = new ArrayList<MovieData>();
		for (MovieData vo : mAdapter.getItems()) {
			if (vo.isSelected()) {
				list.add(vo);
			}
		}
		// With nothing selected, only an information dialog shows and no delete runs.
		if (list.isEmpty()) {
			CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity(), AndroidUtil.getString(getActivity(), R.string.select_delete), AndroidUtil.getString(getActivity(), R.string.please_select_delete_video), AndroidUtil.getString(getActivity(), R.string.confirm));
			customAlertDialog.createDialog();
			customAlertDialog.show();
		} else {
			showDeleteDialog(AndroidUtil.getString(getActivity(), R.string.select_delete), AndroidUtil.getString(getActivity(), R.string.select_delete_message_video), list);
		}
	}

	public void deleteAll() {
		if (mAdapter.getCount() > 0) {
			// null: every recording of the chosen type, also those of pages not read yet
			showDeleteDialog(AndroidUtil.getString(getActivity(), R.string.select_all), AndroidUtil.getString(getActivity(), R.string.select_all_message_video), null);
		}
	}

	private void showDeleteDialog(String title, String msg, final List<MovieData> list) {
		CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity(), title, msg, AndroidUtil.getString(getActivity(), R.string.delete), AndroidUtil.getString(getActivity(), R.string.cancel));
		customAlertDialog.setPositiveListener_(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The list, or null for everything, goes to the task as its only parameter and is
				// read back as params[0].
				new DeleteVideoTask().execute(list);
			}
		});
		customAlertDialog.createDialog();
		customAlertDialog.show();
	}

	/** Deletes the given recordings (all of the chosen type when null): the row, then the file. */
	private class DeleteVideoTask extends TokAsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress overlay covers the list while files are being removed.
			setProgressBarVisibility(true, AndroidUtil.getString(getActivity(), R.string.progress_in_deleting));
		}

		@SuppressWarnings("unchecked")
		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			try {
				// Integer.MAX_VALUE rows from page 1 reads every recording of the current type in
				// one query.
				List<MovieData> list = params[0] != null ? (List<MovieData>) params[0] : readMovies(Integer.MAX_VALUE, 1);
				int delCnt = 0;
				for (MovieData vo : list) {
					// A file is removed only after its row is deleted; a row that was not deleted
					// keeps its file and is not counted.
					if (mDBHelper.deleteRow(DBHelper.TMOVIE, DBHelper.TMOVIE_IDX, vo.getIdx()) > 0) {
						delCnt++;
						if (vo.getFilename() != null) {
							File file = new File(vo.getFilename());
							Util.deleteFile(file);
							Util.deleteSrtFile(vo.getFilename());
							Common.scanMovieFile(getActivity(), file);
						}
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
			if (getActivity() == null) {
				return;
			}
			setProgressBarVisibility(false, null);
			// An error counts as zero deleted and shows the failure toast, while a partial delete
			// still reports its count.
			int delCnt = result.existError() ? 0 : UaTools.getValue(result.getResult(), 0);
			if (delCnt > 0) {
				Common.toast(getActivity(), delCnt + " " + AndroidUtil.getString(getActivity(), R.string.delete_result_count_video));
			} else {
				Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.error_message_delete_video_fail));
			}
			// Reloading from page 1 rebuilds the list from the database.
			reload();
		}
	}

	@Override
	public void shareVideo(int position) {
		MovieData vo = mAdapter.getItem(position);
		// The share text is built from the recording in the same date format that the list uses.
		IntentHandler.pendingShareIntent(getActivity(), vo.getTitle(), Common.makeSmsText(getActivity(), vo, Common.getDateTypeStr(getActivity())));
	}

	@Override
	public void uploadVideo(int position) {
		if (Common.isForceUploadAvaliable(getActivity())) {
			MovieData vo = mAdapter.getItem(position);
			// The flag is set on the adapter's own row object before that object is put into the
			// intent.
			vo.setForceUpload(true);
			Intent intent = new Intent(getActivity(), UploadService.class);
			intent.putExtra("ADD_MOVIE_DATA", vo);
			getActivity().startService(intent);
		} else {
			Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.message_upload_not_available));
		}
	}

	@Override
	public void deleteVideo(int position) {
		List<MovieData> list = new ArrayList<MovieData>();
		list.add(mAdapter.getItem(position));
		// A single row still goes through the confirmation dialog and DeleteVideoTask.
		showDeleteDialog(AndroidUtil.getString(getActivity(), R.string.delete), AndroidUtil.getString(getActivity(), R.string.select_delete_message_video), list);
	}

	/** Archives the recording (archived ones are never removed to free space), or releases it. */
	@Override
	public void saveVideo(int position) {
		MovieData vo = mAdapter.getItem(position);
		// Toggles the value: 1 becomes 0, and any other value becomes 1.
		int isSave = vo.getIsSave() == 1 ? 0 : 1;
		// The row object changes only when the database update touched a row, so the screen shows
		// only a state that was stored.
		if (mDBHelper.updateField(DBHelper.TMOVIE, DBHelper.TMOVIE_IDX, vo.getIdx(), DBHelper.TMOVIE_ISSAVE, String.valueOf(isSave)) > 0) {
			vo.setIsSave(isSave);
			mAdapter.setDataSetChanged();
		}
	}

	@Override
	public void playVideo(int position) {
		// The player is opened by the recording's start time, not by its position in the list.
		Common.startPlayer(getActivity(), mAdapter.getItem(position).getStarttime());
	}

	@Override
	public void showInfoWindow(int position) {
	}

	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		// Keys are never consumed here.
		return false;
	}
}
