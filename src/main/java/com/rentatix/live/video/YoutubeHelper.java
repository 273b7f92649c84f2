/*
 * Static helpers that wrap YouTube Data API calls and turn API values into display text. The write
 * calls (delete, rate, playlist insert, caption and tag updates) return null or false when no
 * client is given; otherwise they build a request, execute it and let any IOException reach the
 * caller. The display helpers format durations as mm:ss or hh:mm:ss, reduce like and dislike
 * counts to a 0–5 rating, show publish times as relative or absolute dates and group view counts.
 * addLog sends a usage record through a background task, but only when a network is available.
 */
package com.rentatix.live.video;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoContentDetails;
import com.google.api.services.youtube.model.VideoGetRatingResponse;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.api.services.youtube.model.VideoRating;
import com.google.api.services.youtube.model.VideoSnippet;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.Device;
import com.rentatix.live.common.ImageOptions;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.util.Util;
import com.rentatix.live.video.youtube.YoutubeLogTask;
import com.rentatix.live.vo.YoutubeLogVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class YoutubeHelper
{
	private static final YWMLog logger = new YWMLog(YoutubeHelper.class);

	/**
	 * Groups thousands with the default locale's separator, e.g. 1234567 becomes "1,234,567" in an
	 * English locale.
	 */
	private static DecimalFormat count_format = new DecimalFormat("###,###");
	/**
	 * Pads each duration field to two digits, so 5 becomes "05".
	 */
	private static DecimalFormat duration_format = new DecimalFormat("00");

	/**
	 * Returns false only when no client is given; a failed delete throws IOException rather than
	 * returning false.
	 */
	public static boolean deleteVideo(YouTube youtube, String videoId) throws IOException
	{
		boolean result = false;
		if (youtube == null)
		{
			return result;
		}

		YouTube.Videos.Delete deleteVideosRequest = youtube.videos().delete(videoId);
		deleteVideosRequest.execute();
		result = true;
		return result;
	}

	/**
	 * Returns the id of the new playlist item, or null without a client. The snippet title is
	 * fixed text, and the response asks for both snippet and contentDetails.
	 */
	public static String insertPlaylistItem(YouTube youtube, String playlistId, String videoId) throws IOException
	{
		if (youtube == null)
		{
			return null;
		}

		ResourceId resourceId = new ResourceId();
		resourceId.setKind("youtube#video");
		resourceId.setVideoId(videoId);

		PlaylistItemSnippet playlistItemSnippet = new PlaylistItemSnippet();
		playlistItemSnippet.setTitle("First video in the test playlist");
		playlistItemSnippet.setPlaylistId(playlistId);
		playlistItemSnippet.setResourceId(resourceId);

		PlaylistItem playlistItem = new PlaylistItem();
		playlistItem.setSnippet(playlistItemSnippet);

		YouTube.PlaylistItems.Insert playlistItemsInsertCommand = youtube.playlistItems().insert(
				"snippet,contentDetails", playlistItem);
		PlaylistItem returnedPlaylistItem = playlistItemsInsertCommand.execute();

		// These log lines read the returned snippet, so they expect the response to include it.
		logger.i("New PlaylistItem name: " + returnedPlaylistItem.getSnippet().getTitle());
		logger.i(" - Video id: " + returnedPlaylistItem.getSnippet().getResourceId().getVideoId());
		logger.i(" - Posted: " + returnedPlaylistItem.getSnippet().getPublishedAt());
		logger.i(" - Channel: " + returnedPlaylistItem.getSnippet().getChannelId());
		return returnedPlaylistItem.getId();
	}


	/**
	 * videoIds goes to the API as one string. Null is returned when there is no client or no
	 * response.
	 */
	public static List<VideoRating> getRating(YouTube youTube, String videoIds) throws IOException
	{
		List<VideoRating> items = null;
		if (youTube != null && youTube.videos() != null)
		{
			VideoGetRatingResponse videoGetRatingResponse = youTube.videos().getRating(videoIds).execute();
			if (videoGetRatingResponse != null)
			{
				items = videoGetRatingResponse.getItems();
			}
		}
		return items;
	}

	/**
	 * Returns the rate request unexecuted, so the caller must call execute() for the rating to be
	 * sent.
	 */
	public static YouTube.Videos.Rate setRating(YouTube youTube, String videoId, String rating) throws IOException
	{
		if (youTube == null)
		{
			return null;
		}
		return youTube.videos().rate(videoId, rating);
	}


	/**
	 * Logs the text only when UaTools.isNull reports it as present.
	 */
	public static void toPrettyString(YWMLog logger, String prettyString)
	{
		if (!UaTools.isNull(prettyString))
		{
			logger.d(prettyString);
		}
	}

	/**
	 * Builds a SimpleDateFormat pattern from the unit letters that appear. For example, "PT4M13S"
	 * gives 'PT'mm'M'ss'S' and returns "04:13", and "PT1H2M3S" returns "01:02:03". Null input, or
	 * text that does not parse, for example text not starting with PT, yields "00:00".
	 */
	public static String getPeriodTime(String original)
	{
		if (original == null)
		{
			return "00:00";
		}
		String result = "00:00";
		try
		{
			StringBuffer sb = new StringBuffer();
			StringBuffer pattern = new StringBuffer();
			pattern.append("'PT'");
			if (original.contains("H"))
			{
				pattern.append("hh'H'");
			}
			if (original.contains("M"))
			{
				pattern.append("mm'M'");
			}
			if (original.contains("S"))
			{
				pattern.append("ss'S'");
			}

			DateFormat df = new SimpleDateFormat(pattern.toString());
			Date d = df.parse(original);
			Calendar c = new GregorianCalendar();
			c.setTime(d);
			c.setTimeZone(TimeZone.getDefault());
			int hours = c.get(Calendar.HOUR);
			int minutes = c.get(Calendar.MINUTE);
			int seconds = c.get(Calendar.SECOND);

			// The hours field is left out when it is zero, so short videos show only minutes and
			// seconds.
			if (hours > 0)
			{
				sb.append(duration_format.format(hours) + ":");
			}
			sb.append(duration_format.format(minutes) + ":");
			sb.append(duration_format.format(seconds));

			result = sb.toString();

		}
		catch (ParseException e)
		{
			e.printStackTrace();
			result = "00:00";
		}
		return result;
	}

	/**
	 * Accepts only a seconds-only duration such as "PT45S", which gives 45. It returns -1 when
	 * parsing fails.
	 */
	private static int getSeconds(String original)
	{
		int result = -1;
		try
		{
			DateFormat df = new SimpleDateFormat("'PT'ss'S'");
			Date d = df.parse(original);
			Calendar c = new GregorianCalendar();
			c.setTime(d);
			c.setTimeZone(TimeZone.getDefault());
			result = c.get(Calendar.SECOND);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Mutates the caller's video in place before sending it, updating only the contentDetails
	 * part. The video must already carry contentDetails.
	 */
	public static Video updateCaption(YouTube youTube, Video videoToUpdate, String caption) throws IOException
	{
		if (youTube == null)
		{
			return null;
		}
		VideoContentDetails contentDetails = videoToUpdate.getContentDetails();
		contentDetails.setCaption(caption);

        YouTube.Videos.Update updateVideosRequest = youTube.videos().update("contentDetails", videoToUpdate);
        Video video = updateVideosRequest.execute();

        return video;
	}
	/**
	 * Fetches the video's snippet, appends the tag and writes the snippet back. It returns null
	 * when there is no client or no video matches the id. A tag that is already present is added
	 * again.
	 */
	public static Video updateTag(YouTube youTube, String videoId, String tag) throws IOException
	{
		Video result = null;
		if (youTube == null)
		{
			return result;
		}
		
	    VideoListResponse listVideosResponse = youTube.videos().list("snippet").setId(videoId).execute();
	    List<Video> videoList = listVideosResponse.getItems();
	    if (!videoList.isEmpty()) 
	    {
	      Video video = videoList.get(0);
	      VideoSnippet snippet = video.getSnippet();
	      List<String> tags = snippet.getTags();
	      // A video with no tags has a null list, so a new list is attached to the snippet;
	      // otherwise the added tag would not be part of the update.
	      if (tags == null) 
	      {
	         tags = new ArrayList<String>(1);
	         snippet.setTags(tags);
	      }
	      tags.add(tag);
	
	      YouTube.Videos.Update updateVideosRequest = youTube.videos().update("snippet", video);
	      result = updateVideosRequest.execute();
	      
	      return result;
	    }
	    return result;
	}
	/**
	 * Without statistics both counts show as 0, separated by two spaces. With statistics the
	 * counts are joined by " - ", and both counts must be non-null because toString is called on
	 * them.
	 */
	public static String getLikeString(Context context, Video video)
	{
		String result = "";
		if (video.getStatistics() == null)
		{
			result = String.format("%d " + AndroidUtil.getString(context, R.string.like) + "  %d " + AndroidUtil.getString(context, R.string.unlike), 0,
					0);
		}
		else
		{
			result = String .format("%s " + AndroidUtil.getString(context, R.string.like) + " - %s " + AndroidUtil.getString(context, R.string.unlike),
					video.getStatistics().getLikeCount().toString(), video.getStatistics().getDislikeCount().toString());
		}
		return result;
	}

	/**
	 * A count from a video's statistics, 0 when the API did not return it (hidden likes, or the
	 * dislikes of another user's video).
	 */
	public static long getCount(BigInteger count)
	{
		return count == null ? 0 : count.longValue();
	}

	/**
	 * Maps the share of likes to a 0–5 score. For example, 80 likes and 20 dislikes give 80%,
	 * which scores 4. A share below 30% scores 0.
	 */
	public static int getRatingValue(Video video)
	{
		int result = 0;
		// Assumes statistics are present; a count that is hidden or not returned counts as 0.
		long like = getCount(video.getStatistics().getLikeCount());
		long dislike = getCount(video.getStatistics().getDislikeCount());
		long all = like + dislike;
		double ratingparent = 0;
		// Zero likes score 0 directly, which also avoids dividing 0 by 0 when both counts are
		// missing.
		if (like == 0)
		{
			ratingparent = (double) 0;
		}
		else
		{
			ratingparent = new Double(like) / new Double(all) * 100;
		}
		if (ratingparent >= 90)
		{
			result = 5;
		}
		else if (ratingparent >= 75)
		{
			result = 4;
		}
		else if (ratingparent >= 60)
		{
			result = 3;
		}
		else if (ratingparent >= 45)
		{
			result = 2;
		}
		else if (ratingparent >= 30)
		{
			result = 1;
		}
		return result;
	}

	/**
	 * Requires a snippet with a publish time, whose millisecond value is formatted by getTimeText.
	 */
	public static String getPublishedAt(Context context, Video video)
	{
		String result = getTimeText(context, video.getSnippet().getPublishedAt().getValue());
		return result;
	}

	public static String getPublishedAt(Context context, long value)
	{
		String result = getTimeText(context, value);
		return result;
	}

	/**
	 * Loads the high-resolution thumbnail on Wi-Fi and the medium one otherwise. The chosen size
	 * must be present in the details.
	 */
	public static void loadImage(Context context, ImageLoader mImageLoader, ImageView imgThumnail, ThumbnailDetails thumbnailDetails)
	{
		boolean isWifi = Util.isWIFIConnected(imgThumnail.getContext());
		if (isWifi)
		{
			mImageLoader.displayImage(thumbnailDetails.getHigh().getUrl(), imgThumnail, ImageOptions.getImageOptions(context));
		}
		else
		{
			mImageLoader.displayImage(thumbnailDetails.getMedium().getUrl(), imgThumnail, ImageOptions.getImageOptions(context));
		}
	}

	/**
	 * Whole elapsed seconds are truncated into days, hours and minutes. At 1 to 3 days it shows a
	 * relative day span, and at 4 or more days an absolute date with year and time. Under a day it
	 * shows a relative span at minute resolution, or at second resolution when under a minute. A
	 * time in the future gives a negative difference and falls to the seconds branch.
	 */
	public static String getTimeText(Context context, long tileMills)
	{
		String result = "";
		long nowTime = System.currentTimeMillis();
		long time = (nowTime - tileMills) / 1000;

		int day = (int) (time / (60 * 60 * 24));
		int hour = (int) (time / (60 * 60));
		int min = (int) (time / (60));
		int nowSecond = (int) (time);

		if (day > 0)
		{
			if (day == 1)
			{
				result = DateUtils.getRelativeTimeSpanString(tileMills, nowTime, DateUtils.DAY_IN_MILLIS, 0).toString();
			}
			else if (day > 1 && day < 4)
			{
				result = DateUtils.getRelativeTimeSpanString(tileMills, nowTime, DateUtils.DAY_IN_MILLIS, 0).toString();
			}
			else
			{
				result = DateUtils.formatDateTime(context, tileMills,
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
			}
		}
		else
		{
			if (hour > 0)
			{
				result = DateUtils.getRelativeTimeSpanString(tileMills, nowTime, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_NUMERIC_DATE).toString();
			}
			else
			{
				if (min > 0)
				{
					result = DateUtils.getRelativeTimeSpanString(tileMills, nowTime, DateUtils.MINUTE_IN_MILLIS).toString();
				}
				else
				{
					result = DateUtils.getRelativeTimeSpanString(tileMills, nowTime, DateUtils.SECOND_IN_MILLIS).toString();
				}
			}
		}
		return result;
	}

	/**
	 * For example, 1234 becomes "1,234" followed by the views label from resources.
	 */
	public static String getCountString(Context context, long count)
	{
		return count_format.format(count) + " " + AndroidUtil.getString(context, R.string.views);
	}

	/**
	 * Null, empty or whitespace-only titles become the untitled label. Any other title is returned
	 * as given, without trimming.
	 */
	public static String getTitleText(Context context, String title)
	{
		String result = "";
		if (title == null || UaTools.isNull(title.trim()))
		{
			result = AndroidUtil.getString(context, R.string.untitled);
		}
		else
		{
			result = title;
		}
		return result;
	}

	/**
	 * Same rule as getTitleText, with the unknown label as the fallback.
	 */
	public static String getArtistText(Context context, String title)
	{
		String result = "";
		if (title == null || UaTools.isNull(title.trim()))
		{
			result = AndroidUtil.getString(context, R.string.unknown);
		}
		else
		{
			result = title;
		}
		return result;

	}

	/**
	 * Returns silently when offline. Otherwise it fills a log record with the account, SIM
	 * country, OS version and package version, and hands it to an asynchronous task with the
	 * "addytubeLog" name.
	 */
	public static void addLog(Context context, int type, String videoId)
	{
		if (Common.isNetworkAvailable(context) == false)
		{
			return;
		}

		String accountName = AutoBoyPerferernce.getAccountName(context);
		YoutubeLogVo vo = new YoutubeLogVo();
		Device device = new Device(context);
		vo.setAccount(accountName);
		vo.setCountryCode(device.getSimCountryIso());
		vo.setOsVersion(device.getOSVersion());
		vo.setType(type);
		vo.setVersionCode(device.getPackageVersionCode());
		vo.setVersionName(device.getPackageVersionName());
		vo.setVideoId(videoId);

		new YoutubeLogTask(context, "addytubeLog").execute(vo);
	}
}
