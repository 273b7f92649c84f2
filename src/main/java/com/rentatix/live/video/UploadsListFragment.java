/*
 * Loads and shows a grid of YouTube videos for the account name stored in AutoBoyPerferernce.
 * reload stops any running LoadTask, empties mVideos and starts a new task. The task first runs a
 * search that returns only video ids, newest first. It then fetches snippet, status, statistics
 * and content details for all of those ids in a single videos.list call. When the task finishes it
 * does one of three things: opens the authorization screen, whose OK result comes back through
 * onActivityResult and reloads; reports the error; or appends the videos to mVideos for
 * VideoAdapter to draw. showEmptyView then shows a reload prompt whenever mVideos is still empty.
 */
package com.rentatix.live.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentatix.api.youtube.Auth;
import com.rentatix.api.youtube.util.Utils;
import com.rentatix.api.youtube.util.VideoData;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.ImageOptions;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.support.BaseYoutubeFragment;
import com.rentatix.live.task.TokAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The signed-in user's videos on YouTube (with forMine; otherwise any video the search finds), newest
 * first, with their statistics; a tap opens the video in the YouTube app.
 */
public class UploadsListFragment extends BaseYoutubeFragment implements YoutubeSettingActivity.YoutubeListImpl {
	/**
	 * Request code that links the authorization screen started in onPostExecute to
	 * onActivityResult, which reloads only when this code returns with RESULT_OK.
	 */
	private static final int REQUEST_AUTHORIZATION = 4001;
	/**
	 * Passed to the search as setMaxResults; that one page of ids goes to a single videos.list
	 * call, so one load shows at most 50 videos.
	 */
	private static final long MAX_RESULTS = 50;

	/**
	 * Backing list of the grid: cleared in reload, filled only in LoadTask.onPostExecute, read by
	 * position in VideoAdapter and checked for emptiness in showEmptyView.
	 */
	private final List<VideoData> mVideos = new ArrayList<VideoData>();
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private VideoAdapter mAdapter;
	private LinearLayout empty_view;
	private ProgressBar progressbar;
	/**
	 * The current load, kept so that reload and onDestroy can stop it before starting another one
	 * or going away.
	 */
	private TokAsyncTask mLoadTask;

	/**
	 * Stores the flag in the arguments; reload reads it back and treats missing arguments or a
	 * missing key as true.
	 */
	public static UploadsListFragment newInstance(boolean forMine) {
		UploadsListFragment fragment = new UploadsListFragment();
		Bundle args = new Bundle();
		args.putBoolean("forMine", forMine);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.youtube_video_grid_list, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.grid_view);
		empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		initialize(view);
		// The adapter exists only from here on, and loadData checks it, so a load requested before
		// the view is built does nothing.
		mAdapter = new VideoAdapter();
		gridView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load waits for the activity, because reload calls getActivity() for the
		// application context.
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoadTask != null) {
			mLoadTask.stop();
		}
	}

	/**
	 * Reloads only when the view exists and the list is empty, so repeated calls leave an already
	 * filled grid alone.
	 */
	@Override
	public void loadData() {
		if (mAdapter != null && mVideos.isEmpty()) {
			reload();
		}
	}

	@Override
	public void reload() {
		if (mLoadTask != null) {
			mLoadTask.stop();
		}
		mVideos.clear();
		mAdapter.notifyDataSetChanged();
		// The task gets the application context rather than the activity; forMine is true when
		// there are no arguments or no "forMine" key.
		mLoadTask = new LoadTask(getActivity().getApplicationContext(), getArguments() == null || getArguments().getBoolean("forMine", true));
		mLoadTask.execute();
	}

	@Override
	public void onAccountChanged() {
		// A new account means a new stored account name, and the task reads that name, so a full
		// reload fetches that account's videos.
		reload();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_AUTHORIZATION && resultCode == Activity.RESULT_OK) {
			reload();
		}
	}

	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		// Returns false for every key, so this fragment never consumes a key press.
		return false;
	}

	/**
	 * With videos present it only hides the panel. Otherwise it sets the message and the button
	 * text, attaches a new reload listener each time, and shows the panel.
	 */
	private void showEmptyView() {
		if (!mVideos.isEmpty()) {
			empty_view.setVisibility(View.GONE);
			return;
		}
		((TextView) empty_view.findViewById(R.id.text_empty)).setText(AndroidUtil.getString(getActivity(), R.string.no_videos));
		Button btn_reload = (Button) empty_view.findViewById(R.id.btn_reload);
		btn_reload.setText(AndroidUtil.getString(getActivity(), R.string.text_reload));
		btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		empty_view.setVisibility(View.VISIBLE);
	}

	/** Search for the videos, then read their details and statistics. */
	private class LoadTask extends TokAsyncTask {
		private final Context context;
		private final boolean forMine;

		LoadTask(Context context, boolean forMine) {
			this.context = context;
			this.forMine = forMine;
		}

		@Override
		protected void onPreExecute() {
			// Hides the empty panel while loading, so the reload prompt and the progress bar never
			// appear together.
			empty_view.setVisibility(View.GONE);
			progressbar.setVisibility(View.VISIBLE);
		}

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			List<VideoData> videos = new ArrayList<VideoData>();
			String accountName = AutoBoyPerferernce.getAccountName(context);
			// With no stored account the task returns an empty list without any network call, so
			// the grid ends up showing the empty panel.
			if (accountName == null) {
				return new AsyncTaskResult<Object>(videos);
			}
			try {
				// A credential is built for each run from Auth.SCOPES and the stored account, with
				// exponential back-off between retries.
				GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(Auth.SCOPES));
				credential.setBackOff(new ExponentialBackOff());
				credential.setSelectedAccountName(accountName);
				YouTube youtube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
						.setRootUrl(Auth.getRootUrl(context)).setApplicationName("CCTube").build();
				List<String> ids = new ArrayList<String>();
				// The search asks only for the "id" part, so each item holds just a video id;
				// titles, statistics and durations come from the second request.
				for (SearchResult item : youtube.search().list("id").setForMine(forMine).setType("video")
						.setOrder("date").setMaxResults(MAX_RESULTS).execute().getItems()) {
					ids.add(item.getId().getVideoId());
				}
				// When the search has no hits, the second request is skipped and the empty list is
				// returned.
				if (!ids.isEmpty()) {
					for (Video video : youtube.videos().list("id,snippet,status,statistics,contentDetails")
							.setId(TextUtils.join(",", ids)).execute().getItems()) {
						// Videos without a snippet are dropped, because getView reads the snippet
						// for tags, thumbnails and title.
						if (video.getSnippet() != null) {
							VideoData videoData = new VideoData();
							videoData.setVideo(video);
							videoData.setProfileName(video.getSnippet().getChannelTitle());
							videoData.setgPlusUesrId(video.getSnippet().getThumbnails().getDefault().getUrl());
							videos.add(videoData);
						}
					}
				}
				// The result wraps either the list or the exception; onPostExecute tells them
				// apart with getError and existError.
				return new AsyncTaskResult<Object>(videos);
			} catch (IOException e) {
				return new AsyncTaskResult<Object>(e);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			progressbar.setVisibility(View.GONE);
			// The user can resolve this error by granting access, so the consent screen it carries
			// is opened instead of showing an error.
			if (result.getError() instanceof UserRecoverableAuthIOException) {
				startActivityForResult(((UserRecoverableAuthIOException) result.getError()).getIntent(), REQUEST_AUTHORIZATION);
			} else if (result.existError()) {
				Utils.logAndShow(getActivity(), "CCTube", result.getError());
			} else if (isAdded()) {
				mVideos.addAll((List<VideoData>) result.getResult());
				mAdapter.notifyDataSetChanged();
			}
			// Runs in every branch. After an error or a missing account, mVideos is still empty
			// from reload, so the reload prompt appears.
			showEmptyView();
		}
	}

	private class VideoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mVideos.size();
		}

		@Override
		public Object getItem(int position) {
			return mVideos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoItemHolder holder;
			// Holder pattern: the row is inflated and its views looked up only when no recycled
			// view is passed in; the holder travels as the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.youtube_video_grid_list_item, null);
				holder = new VideoItemHolder();
				holder.parent_wrapper = (FrameLayout) convertView.findViewById(R.id.parent_wrapper);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
				holder.image_profile = (ImageView) convertView.findViewById(R.id.image_profile);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.text_duration = (TextView) convertView.findViewById(R.id.text_duration);
				holder.text_view_count = (TextView) convertView.findViewById(R.id.text_view_count);
				holder.text_like_count = (TextView) convertView.findViewById(R.id.text_like_count);
				holder.text_dislike_count = (TextView) convertView.findViewById(R.id.text_dislike_count);
				holder.recording_type = (TextView) convertView.findViewById(R.id.recording_type);
				holder.text_publishedAt = (TextView) convertView.findViewById(R.id.text_publishedAt);
				holder.text_artist = (TextView) convertView.findViewById(R.id.text_artist);
				holder.btn_status = (ImageButton) convertView.findViewById(R.id.btn_status);
				holder.btn_rating_like = (ImageButton) convertView.findViewById(R.id.btn_rating_like);
				holder.btn_rating_dislike = (ImageButton) convertView.findViewById(R.id.btn_rating_dislike);
				holder.video_ratingBar = (RatingBar) convertView.findViewById(R.id.video_ratingBar);
				holder.btn_status.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (VideoItemHolder) convertView.getTag();
			}

			final VideoData videoData = mVideos.get(position);
			Video video = videoData.getVideo();
			List<String> tags = video.getSnippet().getTags();
			// Visibility is set on every bind because a recycled row keeps the previous video's
			// state; only videos tagged "CCTube-Live" show the label.
			holder.recording_type.setVisibility(tags != null && tags.contains("CCTube-Live") ? View.VISIBLE : View.GONE);
			holder.recording_type.setText(AndroidUtil.getString(getActivity(), R.string.live));
			YoutubeHelper.loadImage(getActivity(), imageLoader, holder.thumbnail, video.getSnippet().getThumbnails());
			if (!UaTools.isNull(videoData.getProfileImageUrl())) {
				imageLoader.displayImage(videoData.getProfileImageUrl(), holder.image_profile, ImageOptions.getImageOptions(getActivity()));
			}
			// A fresh listener is attached on every bind, capturing this position's videoData, so
			// a recycled row opens the video it now shows.
			holder.parent_wrapper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentHandler.launchYoutubeApp(getActivity(), videoData.getYouTubeId());
				}
			});
			holder.text_artist.setText(YoutubeHelper.getArtistText(getActivity(), videoData.getProfileName()));
			holder.title.setText(YoutubeHelper.getTitleText(getActivity(), videoData.getTitle()));
			holder.text_duration.setText(YoutubeHelper.getPeriodTime(video.getContentDetails().getDuration()));
			// The view count is formatted by getCountString; like and dislike counts go through
			// getCount and then addComma.
			holder.text_view_count.setText(YoutubeHelper.getCountString(getActivity(), video.getStatistics().getViewCount().longValue()));
			holder.text_like_count.setText(UaTools.addComma(YoutubeHelper.getCount(video.getStatistics().getLikeCount())));
			holder.text_dislike_count.setText(UaTools.addComma(YoutubeHelper.getCount(video.getStatistics().getDislikeCount())));
			holder.text_publishedAt.setText(YoutubeHelper.getPublishedAt(getActivity(), video));
			holder.video_ratingBar.setRating(YoutubeHelper.getRatingValue(video));
			return convertView;
		}
	}
}
