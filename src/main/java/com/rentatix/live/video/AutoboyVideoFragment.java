/*
 * Shows a paged grid of YouTube search results for one keyword, using the YouTube Data API with
 * the signed-in account's OAuth credential. reload builds that credential, clears the grid and the
 * page token, and calls loadUploadedVideos. That method runs a background task that searches one
 * page, drops ids found on a blacklist fetched from the app's server, fetches full video details
 * and the user's own ratings, and hands the merged VideoData list to the adapter. Scrolling to the
 * last cell loads the next page while a page token is held, the sort submenu changes the order and
 * reloads, and admins can blacklist a video from a long-press menu. The order, its menu index and
 * the blacklist are kept across recreation through the saved instance state.
 */
package com.rentatix.live.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.SubMenu;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoRating;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentatix.api.youtube.Auth;
import com.rentatix.api.youtube.util.ImageFetcher;
import com.rentatix.api.youtube.util.Utils;
import com.rentatix.api.youtube.util.VideoData;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.ImageOptions;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWM;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.common.exception.YWMException;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.net.ServiceManager;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.support.BaseFragmentActivity;
import com.rentatix.live.support.BaseFragmentYoutubeActivity;
import com.rentatix.live.support.BaseYoutubeFragment;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.vo.ResultVo;
import com.rentatix.live.vo.type.RequestType;
import com.rentatix.live.vo.type.RouteType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AutoboyVideoFragment extends BaseYoutubeFragment implements MenuItem.OnMenuItemClickListener,
		YoutubeSettingActivity.YoutubeListImpl {
	private final YWMLog logger = new YWMLog(AutoboyVideoFragment.class);
	private final String DEFAULT_TOKEN = "CBQQAA";
	/**
	 * Holds the page token for the next search; null means the last page was reached (see
	 * isEndOfMovies), and reload sets it to null before the first search so that search starts at
	 * page one.
	 */
	private String mSavedNextToken = DEFAULT_TOKEN;
	/**
	 * Declares what a host supplies or receives: an ImageFetcher, the selected video and a
	 * connection result.
	 */
	public interface Callbacks {
        ImageFetcher onGetImageFetcher();
		void onVideoSelected(VideoData videoData);
		void onConnected(String error);
	}

	/**
	 * Backs the grid with VideoData items; the fragment adds pages to it and replaces single
	 * entries after a rating change.
	 */
	private class UploadedVideoAdapter extends BaseAdapter {
		private List<VideoData> mVideos = new ArrayList<VideoData>();

		@Override
		public int getCount() {
			return mVideos.size();
		}

		@Override
		public Object getItem(int i) {
			return mVideos.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Uses the hash of the YouTube id as the row id, so the same video keeps the same id
			// across pages and reloads.
			return mVideos.get(i).getYouTubeId().hashCode();
		}

		public void removeAll() {
			mVideos.clear();
			notifyDataSetChanged();
		}

		/**
		 * Swaps in the caller's list as the backing list; unlike removeAll, it does not call
		 * notifyDataSetChanged.
		 */
		public void setItems(List<VideoData> videos) {
			this.mVideos = videos;
		}

		/**
		 * Appends a page; callers must call notifyDataSetChanged afterwards, as setVideos does.
		 */
		public void addItems(List<VideoData> videos) {
			this.mVideos.addAll(videos);
		}
		
		/**
		 * Does nothing when position is at or past the end, so a stale index cannot throw.
		 */
		public void setItem(VideoData videoData, int position) {
			if(mVideos != null && mVideos.size() > position) {
				mVideos.set(position, videoData);
			}
		}
		
		/**
		 * Replaces the first entry with the same YouTube id, and does nothing if no entry matches;
		 * setRating uses it to swap in the updated item.
		 */
		public void setItem(VideoData videoData) {
			if(mVideos != null) {
				for(int i = 0 ; i < mVideos.size() ; i++) {
					if(mVideos.get(i).getYouTubeId().equals(videoData.getYouTubeId())) {
						mVideos.set(i, videoData);
						break;
					}
				}
			}
		}

		/**
		 * The holder of the view bound most recently; getView sets it on every call, so it is only
		 * valid within one getView call.
		 */
		private VideoItemHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated and its child views are looked up once, then cached in the
			// tag, so a recycled cell skips the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.youtube_video_grid_list_item, null);
				
				holder = new VideoItemHolder();
				holder.parent_wrapper = (FrameLayout) convertView.findViewById(R.id.parent_wrapper);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.btn_status = (ImageButton)convertView.findViewById(R.id.btn_status);
				holder.btn_rating_like = (ImageButton)convertView.findViewById(R.id.btn_rating_like);
				holder.btn_rating_dislike = (ImageButton)convertView.findViewById(R.id.btn_rating_dislike);
				
				holder.text_duration = (TextView)convertView.findViewById(R.id.text_duration);
				holder.text_view_count = (TextView)convertView.findViewById(R.id.text_view_count);
				holder.text_like_count = (TextView)convertView.findViewById(R.id.text_like_count);
				holder.text_dislike_count = (TextView)convertView.findViewById(R.id.text_dislike_count);
				holder.recording_type = (TextView)convertView.findViewById(R.id.recording_type);
				holder.image_profile = (ImageView)convertView.findViewById(R.id.image_profile);
				holder.video_ratingBar = (RatingBar)convertView.findViewById(R.id.video_ratingBar);
				holder.text_publishedAt = (TextView)convertView.findViewById(R.id.text_publishedAt);
				holder.text_artist = (TextView)convertView.findViewById(R.id.text_artist);
				
				// The status button is hidden on every new cell, and nothing below shows it again.
				holder.btn_status.setVisibility(View.GONE);
				
				convertView.setTag(holder);
			} else {
				holder = (VideoItemHolder) convertView.getTag();
			}

			final VideoData video = mVideos.get(position);
			
			// LIVE 여부 표사
			if(video.getVideo().getSnippet().getTags() != null && video.getVideo().getSnippet().getTags().contains("CCTube-Live")) {
				// Videos tagged "CCTube-Live" get a label: the on_air text once the upload status
				// is "uploaded", the live text in any other status.
				if("uploaded".equals(video.getVideo().getStatus().getUploadStatus())){
					holder.recording_type.setText(AndroidUtil.getString(getActivity(), R.string.on_air));
				} else {
					holder.recording_type.setText(AndroidUtil.getString(getActivity(), R.string.live));
				}
				holder.recording_type.setVisibility(View.VISIBLE);
			} else {
				holder.recording_type.setVisibility(View.GONE);
			}

			YoutubeHelper.loadImage(getActivity(), imageLoader, holder.thumbnail, video.getVideo().getSnippet().getThumbnails());
			
			// profile 이미지
			if(!UaTools.isNull(video.getProfileImageUrl())) {
				imageLoader.displayImage(video.getProfileImageUrl(), holder.image_profile,ImageOptions.getImageOptions(getActivity()));
			}
			
			// onclick
			holder.parent_wrapper.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					IntentHandler.launchYoutubeApp(getActivity(), video.getYouTubeId());
					
				}
			});
			// admin contextMenu
			if(Common.isAdmin(getActivity())){
				holder.parent_wrapper.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						v.showContextMenu();
						return true;
					}
				});
			}
			
			// The like and dislike listeners are only attached when the user's rating was fetched,
			// because setRating's result handler reads that rating.
			if(video.getVideoRating() != null) {
				holder.btn_rating_like.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setRating(video, "like");
					}
				});
				holder.btn_rating_dislike.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setRating(video, "dislike");
					}
				});
			}
			
			holder.text_artist.setText(YoutubeHelper.getArtistText(getActivity(), video.getProfileName()));
			holder.title.setText(YoutubeHelper.getTitleText(getActivity(), video.getTitle()));
			// The duration, counts, date and star rating all come from the contentDetails,
			// statistics and snippet parts that loadUploadedVideos requests.
			holder.text_duration.setText(YoutubeHelper.getPeriodTime(video.getVideo().getContentDetails().getDuration()));
			holder.text_view_count.setText(YoutubeHelper.getCountString(getActivity(), video.getVideo().getStatistics().getViewCount().longValue()));
			holder.text_like_count.setText(UaTools.addComma(YoutubeHelper.getCount(video.getVideo().getStatistics().getLikeCount())));
			holder.text_dislike_count.setText(UaTools.addComma(YoutubeHelper.getCount(video.getVideo().getStatistics().getDislikeCount())));
			holder.text_publishedAt.setText(YoutubeHelper.getPublishedAt(getActivity(), video.getVideo()));
			holder.video_ratingBar.setRating(YoutubeHelper.getRatingValue(video.getVideo()));
			
			return convertView;
		}
	}
	
	private GridView mGridView;
	/**
	 * The HTTP transport and JSON factory are static, so every instance shares them; getYoutube
	 * builds a new client from them on each call.
	 */
	private static final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
	private static final JsonFactory JSON_FACTORY = new GsonFactory();
    private UploadedVideoAdapter mUploadedVideoAdapter;
    private GoogleAccountCredential credential;
    private String keyword;
    private LinearLayout empty_view;
    /**
     * The value of firstVisibleItem + visibleItemCount that last started a page load; the scroll
     * listener compares against it so one position starts only one load.
     */
    private int lastItem = 0;
    private ProgressBar progressbar;
    private TokAsyncTask mAutoboyVideoTask;
    /**
     * Number of search results asked for per page.
     */
    private final long pageCount = 20;
    /**
     * Base id for the sort submenu items: item i gets id menuIdx + i, so onOptionsItemSelected can
     * recover i by subtraction.
     */
    private int menuIdx = 1000;
    private String orderText = null;
    /**
     * Index into both sort arrays; it picks the submenu title and the order value.
     */
    private int selectedIndex = 0;
    private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Passes the search keyword through the fragment arguments, so it is kept when the system
	 * recreates the fragment.
	 */
	public static AutoboyVideoFragment newInstance(String keyword) {
		AutoboyVideoFragment fragment = new AutoboyVideoFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args=getArguments();
		if(args!=null){
			keyword = args.getString("keyword");
		} else {
			// Without arguments the search uses the default keyword "CCTube-App".
			keyword = "CCTube-App";
		}
		setHasOptionsMenu(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		
		View listView = inflater.inflate(R.layout.youtube_video_grid_list, container, false);
		
		mGridView = (GridView)listView.findViewById(R.id.grid_view);
		empty_view = (LinearLayout)listView.findViewById(R.id.empty_view);
		progressbar = (ProgressBar)listView.findViewById(R.id.progressbar);
		initialize(listView);
		mUploadedVideoAdapter = new UploadedVideoAdapter();
		mGridView.setAdapter(mUploadedVideoAdapter);
		
		registerForContextMenu(mGridView);
		
		// Loads the next page once the last cell is visible. For example, with 20 items,
		// firstVisibleItem 14 and visibleItemCount 6 give 20, which equals the count, so a load
		// starts if a token is held and 20 differs from lastItem. Once 40 items are shown,
		// reaching 40 starts the next load.
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int _lastItem = firstVisibleItem + visibleItemCount;
				if(_lastItem > 0 && totalItemCount > 0) {
					if (_lastItem == mUploadedVideoAdapter.getCount() && !isEndOfMovies() && lastItem != _lastItem) {
						lastItem = _lastItem;
						loadUploadedVideos();
					}
				}
			}
		});
		
		// A grid item click plays the video in the standalone player; it works alongside the cell
		// wrapper's own click listener set in getView.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoData videoData = (VideoData) mUploadedVideoAdapter.getItem(position);
				if(videoData != null) {
					playVideo(videoData.getYouTubeId());
				}
			}
		});
		return listView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After recreation, the order, the menu index and the blacklist are restored; on a fresh
		// start, the first value of the search-value array is the order.
		if(savedInstanceState!=null){
			orderText = savedInstanceState.getString("orderText");
			selectedIndex = savedInstanceState.getInt("selectedIndex");
			blackList = savedInstanceState.getStringArrayList("blackList");
		} else {
			String[] searchKey = AndroidUtil.getStringArray(getActivity(), R.array.select_youtube_search_value);
			orderText = searchKey[0];
		}
		// Only starts loading when the host reports selected item 0; otherwise loading waits for
		// reload or loadData to be called.
		int itemNo = getParentActivity().getSelectedItem();
		if(itemNo == 0) {
			reload();
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("orderText", orderText);
		outState.putInt("selectedIndex", selectedIndex);
		// Saving the blacklist lets a recreated fragment skip fetching it again in
		// loadUploadedVideos.
		outState.putStringArrayList("blackList", blackList);
		super.onSaveInstanceState(outState);
	}

	private boolean isEndOfMovies() {
		return mSavedNextToken == null;
	}

	/**
	 * Pages that arrive after the fragment is detached are dropped, because the adapter and views
	 * belong to the view hierarchy.
	 */
	public void setVideos(List<VideoData> videos) {
		if(isAdded()) {
			mUploadedVideoAdapter.addItems(videos);
			mUploadedVideoAdapter.notifyDataSetChanged();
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
	
	/**
	 * Sends a "like" or "dislike" rating in the background, then shows a toast and refreshes the
	 * item's cell. The VideoData goes in as the task parameter and comes back as its result.
	 */
	private void setRating(VideoData videoData, final String strRate) {
		new TokAsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				setSupportProgressBarVisibility(true);
			}

			@Override
			protected AsyncTaskResult<Object> doInBackground(Object... params) {
				AsyncTaskResult<Object> result = null;
				VideoData videoData = (VideoData)params[0];
				try {
					YouTube youtube = getYoutube();
					// YoutubeHelper.setRating may return null, and in that case nothing is sent,
					// but the item still comes back as a successful result.
					YouTube.Videos.Rate ratemethod = YoutubeHelper.setRating(youtube, videoData.getVideo().getId(), strRate);
					if(ratemethod != null) {
						// The rating is sent; the local rating changes to the one the request
						// carried.
						ratemethod.execute();
						if(strRate.equals(ratemethod.getRating())) {
							videoData.getVideoRating().setRating(strRate);
						}
					}
					result = new AsyncTaskResult<Object>(videoData);
				} catch(GooglePlayServicesAvailabilityIOException availabilityException){
					showGooglePlayServicesAvailabilityErrorDialog(availabilityException.getConnectionStatusCode());
					result = new AsyncTaskResult<Object>(availabilityException);
				} catch (UserRecoverableAuthIOException userRecoverableException) {
					
					// An auth error that the user can resolve sends its intent to the setting
					// activity, which starts the consent screen; the rating is not retried here.
					YoutubeSettingActivity youtubeSettingActivity = getParentSettingActivity();
					if(youtubeSettingActivity!=null){
						youtubeSettingActivity.startAuthActivity(userRecoverableException.getIntent());
					}
					result = new AsyncTaskResult<Object>(userRecoverableException);
				} catch (IOException e) {
					Utils.logAndShow(getActivity(), "CCTube", e);
					result = new AsyncTaskResult<Object>(e);
				} 
				return result;
			}

			@Override
			protected void onPostExecute(AsyncTaskResult<Object> result) {
				setSupportProgressBarVisibility(false);
				
				// Error results and null results leave the cell unchanged. The toast text comes
				// from the stored rating: "like" gives Liked, "dislike" gives unLiked, "none"
				// gives None, and any other value gives an empty toast.
				if(result != null && !result.existError() && result.getResult() != null) {
					VideoData videoData = (VideoData)result.getResult();
					String likeStr = "";
					if("like".equals(videoData.getVideoRating().getRating().toLowerCase())) {
						likeStr = "Liked";
					} else if("dislike".equals(videoData.getVideoRating().getRating().toLowerCase())) {
						likeStr = "unLiked";
					} else if("none".equals(videoData.getVideoRating().getRating().toLowerCase())) {
						likeStr = "None";
					}
					Common.toast(getActivity(), likeStr);
					mUploadedVideoAdapter.setItem(videoData);
					mUploadedVideoAdapter.notifyDataSetChanged();
				}

			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
				setSupportProgressBarVisibility(false);
			}
		}.execute(videoData);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

    /**
     * Does nothing before onCreateView has found the progress bar.
     */
    private void setSupportProgressBarVisibility(boolean isVisible) {
    	if(progressbar != null) {
    		progressbar.setVisibility(isVisible?View.VISIBLE:View.GONE);
    	}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a page load still running when the fragment is destroyed.
		if(mAutoboyVideoTask != null) {
			mAutoboyVideoTask.stop();
		}
	}

	/**
	 * Video ids hidden from the grid. It stays null until the server list is fetched, and a failed
	 * fetch leaves it null, so the next page load tries again.
	 */
	private ArrayList<String> blackList = null;
	
	/**
	 * Runs on the page-load background thread; it returns null when there is no network, when the
	 * server reports failure, or when the request throws YWMException, and otherwise the JSON
	 * array parsed as a list of strings.
	 */
	private ArrayList<String> loadBlackList() {
		ArrayList<String> blackList = null;
		if(Common.isNetworkAvailable(getActivity())){
			ServiceManager serviceManager = new ServiceManager(getActivity());
			try {
				ResultVo resultVo = serviceManager.postRequest(RouteType.CCTube, "getVideoBlackList", RequestType.JSON);
				if (resultVo != null && resultVo.isSuccess()) {
					Type type = new TypeToken<List<String>>() {}.getType();
					Gson gson = new Gson();
					blackList = gson.fromJson(resultVo.getJson(), type);
				}
			} catch (YWMException e) {
				e.printStackTrace();
				blackList = null;
			}
		}
		return blackList;
		
	}
	
	// a missing video id counts as blacklisted
	private boolean isBlackListVideo(String videoId){
		boolean result = true;
		if(!UaTools.isNull(videoId)) {
			result = false;
			if(blackList != null) {
				for(String blackVideo : blackList){
					// Both sides are trimmed before comparing, so surrounding whitespace in server
					// entries does not stop a match.
					if(videoId.trim().equals(blackVideo.trim())) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
		
	}

	/**
	 * Starts a page load for the saved account. It does nothing without an account name, and also
	 * does nothing once the grid has items and the token is null, which means the last page was
	 * already loaded.
	 */
	private void loadUploadedVideos() {
		String accountName = AutoBoyPerferernce.getAccountName(getActivity());
		if(accountName != null) {
			// After reload the adapter is empty and the token is null, so the first condition lets
			// the load run.
			if(mUploadedVideoAdapter.getCount() <= 0 || (mSavedNextToken != null)) {
				mAutoboyVideoTask = new TokAsyncTask() {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						removeEmptyView();
						setSupportProgressBarVisibility(true);
					}

			        @Override
			        protected AsyncTaskResult<Object> doInBackground(Object... params) {
			        	AsyncTaskResult<Object> result = null;
			            try {
			            	// The blacklist is fetched here, off the UI thread, only while it is
			            	// still null.
			            	if(blackList == null) {
			            		blackList = loadBlackList();
			            	}
			            	
			        		YouTube youtube = getYoutube();
			        		// A null result makes onPostExecute show the empty view.
			        		if(youtube == null) {
			        			return null;
			        		}
			        		
			                YouTube.Search.List searchItemRequest = youtube.search().list("id,snippet");
			                searchItemRequest.setMaxResults(pageCount);
			                // Limits the search response to the ids, snippets, next-page token and
			                // page info; the details come from the second request below.
			                searchItemRequest.setFields("items(id,snippet),nextPageToken,pageInfo");
			                // Joins a one-element list, so the query is the keyword itself.
			                String key = TextUtils.join(",", Arrays.asList(keyword));
			                searchItemRequest.setQ(key);
			                searchItemRequest.setOrder(orderText);
			                searchItemRequest.setSafeSearch("none");
			                searchItemRequest.setType("video");

			                List<SearchResult> searchItems = new ArrayList<SearchResult>();
			                // The current token picks the page; null asks for the first page.
			                searchItemRequest.setPageToken(mSavedNextToken);
			                SearchListResponse searchListResult = searchItemRequest.execute();
			                searchItems.addAll(searchListResult.getItems());
			                // The token only moves forward when this task was not cancelled, so a
			                // stopped task cannot move the paging of a newer load.
			                if(!isCancelled()) {
			                	mSavedNextToken = searchListResult.getNextPageToken();
			                }
							logger.e("##########mSavedNextToken#########-->"+mSavedNextToken);
			                List<VideoData> videoList = null;
			                if (searchItems != null && searchItems.size() > 0) {
			                    List<String> videoIds = new ArrayList<String>();
			                    videoList = new ArrayList<VideoData>();
			                    for (SearchResult item : searchItems) {
			                    	// Blacklisted ids are skipped, and so are results without a
			                    	// video id, which isBlackListVideo also treats as blacklisted.
			                    	if(!isBlackListVideo(item.getId().getVideoId())) {
			                    		videoIds.add(item.getId().getVideoId());
			                    	}
			                    	
			                    }

			                    // A second request fetches snippet, status, statistics and content
			                    // details for all kept ids at once, because the search result
			                    // lacks the counts and duration that getView shows.
			                    VideoListResponse vlr = youtube.videos()
			                            .list("id,snippet,status,statistics,contentDetails")
			                            .setId(TextUtils.join(",", videoIds))
			                            .execute();
			                    
			                    // Builds one VideoData per returned video that has a snippet, in
			                    // the order the videos endpoint returns them.
			                    for(Video video : vlr.getItems()) {
			                    	if(video.getSnippet() != null) {
					                    VideoData videoData = new VideoData();
					                    videoData.setVideo(video);
					                    videoData.setgPlusUesrId(video.getSnippet().getChannelId());
					                    videoData.setProfileName(video.getSnippet().getChannelTitle());
					                    videoData.setgPlusUesrId(video.getSnippet().getThumbnails().getDefault().getUrl());
					                    videoList.add(videoData);
					                    logger.e("-->"+video.getStatus().getUploadStatus());
			                    	}
			                    }
			                    
			                    // Ratings are optional: a failure is only logged as a warning, and
			                    // the items keep a null rating, which hides the rating listeners
			                    // in getView.
			                    List<VideoRating> videoRating = null;
			                    if(videoIds != null && videoIds.size() > 0) {
				                    try {
				                    	String strArrayIds = TextUtils.join(",", videoIds);
				                    	videoRating = YoutubeHelper.getRating(youtube, strArrayIds);
				                    } catch (Exception e) {
				                    	logger.w("getRating-->"+e.getMessage());
				                    }
			                    }
			                    
			                    // Matches each detailed video to its VideoData by id and attaches
			                    // the user's rating for that id when one was returned.
			                    for(Video video : vlr.getItems()) {
				                    for(int i = 0 ; i < videoList.size() ; i++) {
				                    	if(video.getId().equals(videoList.get(i).getVideo().getId())) {
				                    		videoList.get(i).setVideo(video);
				                    		if(videoRating != null && videoRating.size() > 0) {
					                    		for(VideoRating rating : videoRating) {
					                    			if(video.getId().equals(rating.getVideoId())) {
					                    				videoList.get(i).setVideoRating(rating);
					                    			}
					                    		}
				                    		}
				                    		break;
				                    	}
				                    }
			                    }
			                    
			                    // Walks backwards so that removing an entry does not shift the
			                    // indexes still to be checked.
			                    for(int i = videoList.size() - 1 ; i >= 0 ; i--) {
			                    	if(videoList.get(i).getVideo().getSnippet() == null) {
			                    		videoList.remove(i);
			                    	}
			                    }
			                    
			                }
			                // When the search page had no items, videoList is still null and
			                // onPostExecute shows the empty view.
			                result = new AsyncTaskResult<Object>(videoList);
			            } catch(GooglePlayServicesAvailabilityIOException availabilityException){
			                showGooglePlayServicesAvailabilityErrorDialog(availabilityException.getConnectionStatusCode());
							result = new AsyncTaskResult<Object>(availabilityException);
			            } catch (UserRecoverableAuthIOException userRecoverableException) {
			                
			                YoutubeSettingActivity youtubeSettingActivity = getParentSettingActivity();
			                if(youtubeSettingActivity!=null){
			                	youtubeSettingActivity.startAuthActivity(userRecoverableException.getIntent());
			                }
							result = new AsyncTaskResult<Object>(userRecoverableException);
			            } catch (IOException e) {
			                Utils.logAndShow(getActivity(), "CCTube", e);
							result = new AsyncTaskResult<Object>(e);
			            } 
						return result;
			        }

					@Override
					protected void onPostExecute(AsyncTaskResult<Object> result) {
						setSupportProgressBarVisibility(false);
						if(result != null && !result.existError()) {
							List<VideoData> videos = (List<VideoData>)result.getResult();
			                // An empty or missing page leads to setEmptyView, which only shows the
			                // message if the grid has no items; otherwise it keeps the current
			                // items and hides the message.
			                if (videos != null && videos.size() != 0) {
								setVideos(videos);
			                } else {
								setEmptyView();
							}
			                
			            } else {
							setEmptyView();
			            }
					}
					@Override
					protected void onCancelled() {
						super.onCancelled();
						setSupportProgressBarVisibility(false);
					}
			    }.execute();
			}
		}
	}
	
	/**
	 * Needs credential, which reload sets, so a load started before reload would fail here. The
	 * root URL comes from Auth for the credential's context.
	 */
	private YouTube getYoutube() {
		YouTube youtube = new YouTube.Builder(
		        HTTP_TRANSPORT, JSON_FACTORY, credential).setRootUrl(Auth.getRootUrl(credential.getContext()))
		        .setApplicationName("CCTube").build();
		return youtube;
	}
	
	private BaseFragmentActivity getBaseFragmentActivity() {
		BaseFragmentActivity activity = (BaseFragmentActivity)getActivity();
		return activity;
	}

    private void prettyPrint(int size, Iterator<SearchResult> searchEntries) {
    }

    /**
     * Called from background threads, so the dialog is built and shown on the UI thread.
     */
    public void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
       getActivity().runOnUiThread(new Runnable() {
           @Override
           public void run() {
               Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode,
                      getActivity(), 0);
               dialog.show();
           }
       });
    }
	

	@Override
	public boolean onKeyDown(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Casts the host activity, so it must be a BaseFragmentYoutubeActivity.
	 */
	private BaseFragmentYoutubeActivity getParentActivity() {
		return (BaseFragmentYoutubeActivity)getActivity();
	}
	
	/**
	 * Returns null while detached; when attached, the host must be a YoutubeSettingActivity or the
	 * cast throws.
	 */
	private YoutubeSettingActivity getParentSettingActivity() {
		return getActivity() == null ? null : (YoutubeSettingActivity)getActivity();
	}

	/**
	 * Request codes for the standalone player and the service-missing dialog; onActivityResult
	 * checks the first one.
	 */
	private static final int REQ_START_STANDALONE_PLAYER = 1;
	private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
	
	
	/**
	 * Opens the standalone YouTube player with autoplay from the start, not in lightbox mode. If
	 * no activity can handle the intent, it shows the SERVICE_MISSING dialog instead.
	 */
	private void playVideo(String videoId) {
		int startTimeMillis = 0;
		boolean autoplay = true;
		boolean lightboxMode = false;
		Intent intent =
		    YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY", videoId, startTimeMillis, autoplay,
		        lightboxMode);
		if (intent != null)
		{ if (canResolveIntent(intent)) {
		      startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
		      
		      // A play is only logged once the player intent was started.
		      YoutubeHelper.addLog(getActivity(), 3, videoId);
		    } else {
		      // Could not resolve the intent - must need to install or update the YouTube API service.
		      YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
		    }
		  }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Only results from the standalone player that are not RESULT_OK are handled. With data, a
	  // recoverable initialization error shows its dialog and any other error shows a long toast
	  // with the reason; without data, a generic player error toast is shown.
	  if (requestCode == REQ_START_STANDALONE_PLAYER && resultCode != Activity.RESULT_OK) {
	    	if(data != null) {
		      YouTubeInitializationResult errorReason =
		          YouTubeStandalonePlayer.getReturnedInitializationResult(data);
		      if (errorReason.isUserRecoverableError()) {
		        errorReason.getErrorDialog(getActivity(), 0).show();
		      } else {
		    	 String errorMessage = String.format(AndroidUtil.getString(getActivity(), R.string.error_player), errorReason.toString());
		         Common.toast(getActivity(), errorMessage, Toast.LENGTH_LONG);
		      }
	    	} else {
	            Common.toast(getActivity(), AndroidUtil.getString(getActivity(), R.string.error_player_standalone), Toast.LENGTH_LONG);
	    	}
	  }
	}
	
	/**
	 * True when at least one installed activity can handle the intent.
	 */
	private boolean canResolveIntent(Intent intent) {
	    List<ResolveInfo> resolveInfo =
	        getActivity().getPackageManager().queryIntentActivities(
	            intent, 0);
	    return resolveInfo != null && !resolveInfo.isEmpty();
	}

	
	/**
	 * Returns the parsed value, or defaultValue when the text is empty or not a valid int; "42"
	 * gives 42, and "4x" gives the default.
	 */
	private int parseInt(String text, int defaultValue) {
		if (!TextUtils.isEmpty(text)) {
			try {
				defaultValue = Integer.parseInt(text);
			} catch(NumberFormatException e) {}
		}
		return defaultValue;
	}

	/**
	 * Starts the list over for the current account and order; onAccountChanged, loadData, the sort
	 * menu and the reload button all go through here.
	 */
	@Override
	public void reload() {
		String accountName = AutoBoyPerferernce.getAccountName(getActivity());
		if(accountName != null) {
			YoutubeSettingActivity youtubeSettingActivity = getParentSettingActivity();
			if(youtubeSettingActivity != null) {
				// The action bar subtitle shows the server URI to admins and the account name to
				// other users.
				if(Common.isAdmin(getActivity())){
					youtubeSettingActivity.getSupportedActionBar().setSubtitle(YWM.SERVER_URI);
				} else {
					youtubeSettingActivity.getSupportedActionBar().setSubtitle(accountName);
				}
			}
			// The credential is rebuilt on every reload, so an account change takes effect on the
			// next API client built by getYoutube.
			credential = GoogleAccountCredential.usingOAuth2(getActivity().getApplicationContext(), Arrays.asList(Auth.SCOPES));
			credential.setBackOff(new ExponentialBackOff());
			credential.setSelectedAccountName(accountName);
			
			// A load still running is cancelled, so it neither sets the token nor adds its results.
			if(mAutoboyVideoTask != null) {
				mAutoboyVideoTask.stop();
			}
			// Clearing the token makes the next search start from the first page, and a null token
			// also lets loadUploadedVideos run because the adapter has just been emptied. The end
			// position is cleared too, so reaching the end of the new list loads its next page.
			mSavedNextToken = null;
			lastItem = 0;
			mUploadedVideoAdapter.removeAll();
			mUploadedVideoAdapter.notifyDataSetChanged();
			loadUploadedVideos();
		} else {
			// With no account, the grid is emptied and the empty view offers a login button.
			if(mUploadedVideoAdapter != null) {
				mUploadedVideoAdapter.removeAll();
			}
			setEmptyView();
		}
	}

	@Override
	public void onAccountChanged() {
		reload();
	}
	
	/**
	 * Shows the "no videos" message only when the grid is empty, and otherwise hides it. The
	 * button reloads when an account is saved, and otherwise asks the host activity for a login.
	 * Any exception here is swallowed.
	 */
	private void setEmptyView() {
		try {
			if(mUploadedVideoAdapter == null || mUploadedVideoAdapter.getCount() == 0) {
				TextView messageView = (TextView) empty_view.findViewById(R.id.text_empty);
				messageView.setText(AndroidUtil.getString(getActivity(), R.string.no_videos));
				
				final Button btn_reload = (Button)empty_view.findViewById(R.id.btn_reload);
				// The account is read once, when the view is shown, so the button acts on the
				// login state as it was then.
				final String accountName = AutoBoyPerferernce.getAccountName(getActivity());
				if(accountName != null) {
					btn_reload.setText(AndroidUtil.getString(getActivity(), R.string.text_reload));
				} else {
					btn_reload.setText(AndroidUtil.getString(getActivity(), R.string.text_ifneed_login));
				}
				btn_reload.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(accountName != null) {
							reload();
						} else {
							((YoutubeSettingActivity)getActivity()).requestLogin();
						}
					}
				});
				empty_view.setVisibility(View.VISIBLE);
			} else {
				removeEmptyView();
			}
		} catch (Exception e) {
			
		}
	}
	
	private void removeEmptyView() {
		if(empty_view != null) {
			empty_view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the sort submenu from the label array, with the current choice as its title and shown
	 * always as an action.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		String[] searchKey = AndroidUtil.getStringArray(getActivity(), R.array.select_youtube_search_item);
		SubMenu subMenu = menu.addSubMenu(Menu.NONE, R.id.menu_youtube_ordering, 0, searchKey[selectedIndex]);
		for(int i = 0 ; i < searchKey.length ; i ++){
			subMenu.add(R.id.menu_youtube_ordering_group, menuIdx + i, i + 1, searchKey[i]);
		}
		subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Only items of the sort group are handled here. For example, picking the third entry
		// gives id menuIdx + 2, so selectedIndex is 2 and the order is the third value. The menu
		// is invalidated so the title shows the new label, and the list reloads with the new
		// order.
		if(item.getGroupId() == R.id.menu_youtube_ordering_group) {
			int id = item.getItemId();
			selectedIndex = id-menuIdx;
			
			String[] searchKey = AndroidUtil.getStringArray(getActivity(), R.array.select_youtube_search_value);
			orderText = searchKey[selectedIndex];
			getActivity().supportInvalidateOptionsMenu();
			reload();
		}

		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * Only admins get the delete item, and this fragment handles its click.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if(Common.isAdmin(getActivity())){
			menu.add(Menu.NONE, R.id.menu_delete, Menu.NONE, R.string.delete)
					.setOnMenuItemClickListener(this);
		}
	}

	/**
	 * For an admin's delete, the long-pressed item's id is sent to AddBlackListTask; any other
	 * item, or a user who is not an admin, returns false.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean result = false;
		if(Common.isAdmin(getActivity())){
			final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			switch (item.getItemId()) {
				case R.id.menu_delete :
					VideoData video = (VideoData)mUploadedVideoAdapter.getItem(info.position);
					if(video != null && video.getVideo() != null) {
						new AddBlackListTask(getActivity()).execute(video.getVideo().getId());
					}
					result = true;
					break;
			}
		}
	    return result;
	}

	/**
	 * Loads only when the grid is empty, so calling it again does not throw away pages already
	 * loaded.
	 */
	@Override
	public void loadData() {
		if(mUploadedVideoAdapter != null && mUploadedVideoAdapter.getCount() == 0) {
			reload();
		}
	}
}
