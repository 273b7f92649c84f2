/*
 * Static wrappers over a YouTube client that each run blocking HTTP calls, so callers run them off
 * the UI thread. createLiveEvent produces the broadcast whose bound stream id feeds
 * getIngestionAddress, and whose id is then passed to startEvent and endEvent. Every call throws
 * IOException, which covers API errors such as GoogleJsonResponseException.
 */
package com.rentatix.api.youtube.util;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamSnippet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Live broadcast calls of the YouTube Data API: create a broadcast with its RTMP stream, read the
 * stream's ingestion address, move the broadcast live or to complete, list upcoming broadcasts.
 */
public class YouTubeApi {

	/**
	 * Inserts a broadcast and an RTMP stream of the given format, binds them and returns the bound
	 * broadcast (id and contentDetails.boundStreamId).
	 */
	public static LiveBroadcast createLiveEvent(YouTube youtube, String description, String title,
			String videoFormat, String privacyStatus) throws IOException {
		LiveBroadcastSnippet broadcastSnippet = new LiveBroadcastSnippet();
		broadcastSnippet.setTitle(title);
		broadcastSnippet.setDescription(description);
		// Scheduled for the moment of creation.
		broadcastSnippet.setScheduledStartTime(new DateTime(System.currentTimeMillis()));
		LiveBroadcastStatus status = new LiveBroadcastStatus();
		// Passed through unchecked; the API takes values such as "public", "private" or
		// "unlisted".
		status.setPrivacyStatus(privacyStatus);
		LiveBroadcast broadcast = new LiveBroadcast();
		broadcast.setKind("youtube#liveBroadcast");
		broadcast.setSnippet(broadcastSnippet);
		broadcast.setStatus(status);
		// The part string lists which fields are sent and returned; only the returned id is used
		// below.
		LiveBroadcast returnedBroadcast = youtube.liveBroadcasts().insert("snippet,status", broadcast).execute();

		LiveStreamSnippet streamSnippet = new LiveStreamSnippet();
		streamSnippet.setTitle(title);
		CdnSettings cdn = new CdnSettings();
		cdn.setFormat(videoFormat);
		// RTMP ingestion, so getIngestionAddress later yields an rtmp push URL.
		cdn.setIngestionType("rtmp");
		LiveStream stream = new LiveStream();
		stream.setKind("youtube#liveStream");
		stream.setSnippet(streamSnippet);
		stream.setCdn(cdn);
		// Three separate requests: if this one or the bind fails, the broadcast already inserted
		// stays on the channel.
		LiveStream returnedStream = youtube.liveStreams().insert("snippet,cdn", stream).execute();

		// The reply holds only the id and contentDetails parts, so its snippet is null; this is
		// why EventData takes a title through setLiveTitle.
		return youtube.liveBroadcasts().bind(returnedBroadcast.getId(), "id,contentDetails")
				.setStreamId(returnedStream.getId()).execute();
	}

	/**
	 * The RTMP URL to push to: ingestion address and stream name of the stream, or null if there is
	 * no such stream.
	 */
	public static String getIngestionAddress(YouTube youtube, String streamId) throws IOException {
		// Asks for the cdn part only, which is all the URL needs; getItems() is null when nothing
		// matches.
		List<LiveStream> streams = youtube.liveStreams().list("cdn").setId(streamId).execute().getItems();
		if (streams == null || streams.isEmpty()) {
			return null;
		}
		// Only the first stream is read; a single id can match at most one.
		IngestionInfo info = streams.get(0).getCdn().getIngestionInfo();
		return info.getIngestionAddress() + "/" + info.getStreamName();
	}

	public static LiveBroadcast startEvent(YouTube youtube, String broadcastId) throws IOException {
		// A transition the API rejects makes execute throw; the reply carries the status part
		// only.
		return youtube.liveBroadcasts().transition("live", broadcastId, "status").execute();
	}

	public static LiveBroadcast endEvent(YouTube youtube, String broadcastId) throws IOException {
		// Same call with "complete"; the result holds the status part only.
		return youtube.liveBroadcasts().transition("complete", broadcastId, "status").execute();
	}

	/**
	 * Fails with HTTP 403 (reason liveStreamingNotEnabled) when the channel may not stream live.
	 */
	public static List<EventData> getLiveEventUpcomingList(YouTube youtube) throws IOException {
		// A single page of up to 50 broadcasts; further pages are not requested.
		List<LiveBroadcast> broadcasts = youtube.liveBroadcasts().list("id,snippet,contentDetails")
				.setBroadcastStatus("upcoming").setMaxResults(50L).execute().getItems();
		List<EventData> list = new ArrayList<EventData>();
		// A null item list yields an empty list, never null.
		if (broadcasts != null) {
			for (LiveBroadcast broadcast : broadcasts) {
				EventData event = new EventData();
				// Titles come from each snippet here, since no live title is set.
				event.setEvent(broadcast);
				list.add(event);
			}
		}
		return list;
	}
}
