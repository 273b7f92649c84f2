/*
 * Keeps a list of failed video sizes, stored as one JSON string under a single key in the
 * "CCTUBE_CONFIG" shared preferences and converted with Gson. Every operation loads the whole
 * list, changes it in memory and writes it back with a synchronous commit, so no copy is cached
 * between calls. Entries are matched with VideoSize.compare, and each carries an alert-notified
 * flag that isNotifyOnError reads and putNotifyOnError sets.
 */
package com.rentatix.live.recode;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentatix.live.common.YWMLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RecorderErrorManager {

    private final String PREF_VIDEO_ERROR_RESOLUTION = "PREF_VIDEO_ERROR_RESOLUTION";
    private Context context;
    private static final YWMLog logger = new YWMLog(RecorderErrorManager.class);

    public RecorderErrorManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null when the context is null or nothing is stored. Otherwise it returns a newly
     * parsed list, so callers can change it freely until they write it back. For example, a stored
     * "[]" yields an empty list.
     */
    public List<VideoSize> getVideoErrorList() {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE);
            String value = pref.getString(PREF_VIDEO_ERROR_RESOLUTION, null);
            if (value != null) {
                Type listType = new TypeToken<List<VideoSize>>() {
                }.getType();
                Gson gson = new Gson();
                List<VideoSize> videoErrorList = gson.fromJson(value, listType);
                return videoErrorList;
            }
        }

        return null;
    }

    public void removeAllError() {
        // Writing null for a key removes it from SharedPreferences, so getVideoErrorList returns
        // null afterwards.
        context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().putString(PREF_VIDEO_ERROR_RESOLUTION, null).commit();
    }

    public void removeError(VideoSize videoSize) {
        if (context != null && videoSize != null) {
            List<VideoSize> videoSizeList = getVideoErrorList();
            if (videoSizeList != null) {
                // Walks backwards so that removing index i does not shift entries not yet visited.
                // Every matching entry is removed, and the list is written back even when nothing
                // matched.
                for (int i = videoSizeList.size() - 1; i >= 0; i--) {
                    VideoSize item = videoSizeList.get(i);
                    if (item != null) {
                        if (videoSize.compare(item)) {
                            logger.e(item.getString() + " removed from RecorderErrorManager");
                            videoSizeList.remove(i);
                        }
                    }
                }

                addVideoErrorList(videoSizeList);
            }
        }
    }

    public boolean isExistError(VideoSize videoSize) {
        boolean isExist = false;
        // Null entries are skipped, and the loop stops at the first match.
        if (context != null && videoSize != null) {
            List<VideoSize> videoSizeList = getVideoErrorList();
            if (videoSizeList != null) {
                for (VideoSize item : videoSizeList) {
                    if (item != null) {
                        isExist = videoSize.compare(item);
                        if (isExist) {
                            break;
                        }
                    }
                }
            }
        }
        return isExist;
    }

    public void putVideoError(VideoSize videoSize) {
        if (context != null) {
            // Sizes already stored are not added again. When nothing is stored, a new list is
            // made, so the first error writes a one-item list.
            if (!isExistError(videoSize)) {
                List<VideoSize> videoSizeList = getVideoErrorList();
                if (videoSizeList == null) {
                    videoSizeList = new ArrayList<VideoSize>();
                }
                videoSizeList.add(videoSize);
                addVideoErrorList(videoSizeList);
            }
        }
    }

    public boolean isNotifyOnError(VideoSize videoSize) {
        boolean isNotify = false;
        if (context != null) {
            List<VideoSize> videoSizeList = getVideoErrorList();
            if (videoSizeList != null) {
                // Returns the notified flag of the first matching entry, or false if no entry
                // matches.
                for (VideoSize item : videoSizeList) {
                    if (videoSize.compare(item)) {
                        isNotify = item.isAlertNotified();
                        break;
                    }
                }
            }
        }

        return isNotify;
    }

    public void putNotifyOnError(VideoSize videoSize) {
        if (context != null) {
            List<VideoSize> videoSizeList = getVideoErrorList();
            if (videoSizeList != null) {
                // Only the first matching entry is marked; the list is rewritten whenever one
                // exists.
                for (int i = 0; i < videoSizeList.size(); i++) {
                    if (videoSize.compare(videoSizeList.get(i))) {
                        videoSizeList.get(i).setAlertNotified(true);
                        break;
                    }
                }

                addVideoErrorList(videoSizeList);
            }
        }
    }

    /**
     * Serializes the whole list and replaces the previous value; commit blocks until the write
     * finishes.
     */
    private void addVideoErrorList(List<VideoSize> errorList) {
        Gson gson = new Gson();
        String value = gson.toJson(errorList);

        SharedPreferences pref = context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE);
        pref.edit().putString(PREF_VIDEO_ERROR_RESOLUTION, value).commit();
    }

    /**
     * Has the same effect as removeAllError: it removes the stored list entirely.
     */
    public void clear() {
        context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().putString(PREF_VIDEO_ERROR_RESOLUTION, null).commit();
    }

}
