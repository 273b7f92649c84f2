/*
 * Moves a finished recording from disk into the app's records off the UI thread. doInBackground
 * checks the file at savePath, registers it with the MediaStore through scanVideoFile, inserts a
 * row with dbHelper.insertTmovie, and packs the outcome into a Message whose what code
 * onPostExecute turns into one SaveFileCallback call. The callback hears onSaveFileStarted first,
 * then onSaveFileComplete from onPostExecute or onCancelled, then at most one of onSuccess, onFail
 * or onError. A wake lock is held while the background work runs and is released in a finally
 * block. movieData is filled in place and handed back on success.
 */
package com.rentatix.live.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore.Video;

import com.rentatix.live.R;
import com.rentatix.live.camera.gallery.ImageManager;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.Constants;
import com.rentatix.live.common.FileManager;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.service.AutoBoyWakeLockManager;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.util.FileCopyUtil;
import com.rentatix.live.util.Util;
import com.rentatix.live.vo.MovieData;

import java.io.File;

public class SaveFileTask extends TokAsyncTask {

    private final YWMLog logger = new YWMLog(SaveFileTask.class);

    /**
     * Result codes carried in Message.what from doInBackground to onPostExecute: OK carries the
     * MovieData, ERROR a missing-file or exception message, FAIL the too-small warning text.
     */
    private final int CMD_SAVE_FILE_OK = 1000;
    private final int CMD_SAVE_FILE_ERROR = 1001;
    private final int CMD_SAVE_FILE_FAIL = 999;

    private Context context;
    private MovieData movieData;
    private String savePath;
    private DBHelper dbHelper;
    private SaveFileCallback saveFileCallback;
    /**
     * Smallest recording kept, 1024*300 = 307,200 bytes; a 200,000-byte file is moved to the temp
     * folder and reported through onFail instead of being saved.
     */
    private long videoFileMinSize = 1024*300;

    public SaveFileTask(Context context, DBHelper dbHelper, String savePath, MovieData movieData, SaveFileCallback saveFileCallback) {
        this.context = context;
        this.dbHelper = dbHelper;
        this.savePath = savePath;
        this.movieData = movieData;
        this.saveFileCallback = saveFileCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        saveFileCallback.onSaveFileStarted();
    }

    @Override
    protected AsyncTaskResult<Object> doInBackground(Object... params) {
        Message msg = null;

        try {
            AutoBoyWakeLockManager.start(context, SaveFileTask.class.getName());

            logger.d("savePath:" + savePath);

            msg = new Message();

            long fileSize = Util.getFileSize(savePath);

            final FileManager fileManager = new FileManager(context);

            if(fileSize > 0) {

                // Runs before the minimum-size check, so files later rejected as too small still
                // update the stored rate.
                saveOneSecondFileAmount(fileSize, movieData.getRecordingTime());

                logger.d("fileSize:" + fileSize);

                logger.d("videoFileMinSize:" + videoFileMinSize);

                if(fileSize >= videoFileMinSize) {

                    fileManager.checkFileAmount(fileSize);

                    File recordFile = new File(savePath);
                    if(recordFile != null && recordFile.exists() && recordFile.isFile() && recordFile.length() > 0){

                        // The end time must be set before scanVideoFile, which computes the
                        // MediaStore DURATION as endtime minus starttime.
                        movieData.setEndtime(System.currentTimeMillis());
                        movieData.setFilename(savePath);
                        movieData.setFilesize(fileSize);

                        Uri uri = scanVideoFile(movieData);

                        movieData.setUri(uri);
                        // When the provider rejected the insert, uri is null and _path and _id
                        // stay unset; the local database row is still written below.
                        if(uri != null) {
                            movieData.set_path(uri.getPath());
                            String split = uri.getLastPathSegment();
                            // For a MediaStore content URI the last path segment is the row id; 0L
                            // is passed as the fallback value.
                            long _id = UaTools.getValue(split, 0L);
                            movieData.set_id(_id);
                        }
                        long idx = dbHelper.insertTmovie(movieData);
                        // Only a positive row id is stored on movieData; otherwise idx keeps its
                        // previous value.
                        if (idx > 0) movieData.setIdx(idx);

                        msg.what = CMD_SAVE_FILE_OK;
                        msg.obj = movieData;
                    } else {
                        msg.what = CMD_SAVE_FILE_ERROR;
                        msg.obj = AndroidUtil.getString(context, R.string.error_message_save_recording_fail);
                    }
                }else {
                    // Too small: move the file aside to the temp folder and report it
                    FileCopyUtil fileCopyUtil = new FileCopyUtil();
                    String videoTempPath = Common.getVideoTempPath(context);
                    String fileName = Util.getFileName(savePath);
                    // Enabled before copyTransferFile so the transfer acts as the move out of
                    // savePath rather than leaving a second copy.
                    fileCopyUtil.setDelete(true);
                    String toPath = videoTempPath +File.separator + fileName;
                    File videoFolder = new File(videoTempPath);
                    // The temp folder is created on demand so the transfer has a destination
                    // directory.
                    if(!videoFolder.exists()){
                        videoFolder.mkdirs();
                    }
                    fileCopyUtil.copyTransferFile(savePath, toPath);
                    // The format arguments are passed in this order: required minimum size, actual
                    // size, then the destination path.
                    String messge = String.format(AndroidUtil.getString(context, R.string.message_video_length_warnning), Util.calFileSize(videoFileMinSize), Util.calFileSize(fileSize), toPath);
                    msg.what = CMD_SAVE_FILE_FAIL;
                    msg.obj = messge;
                }
            }else{
                msg.what = CMD_SAVE_FILE_ERROR;
                msg.obj = AndroidUtil.getString(context, R.string.error_message_save_recording_fail);
            }
        }catch(Exception e){
            e.printStackTrace();
            // A fresh Message replaces any half-filled one so no partial result reaches the error
            // report.
            msg = new Message();
            msg.what = CMD_SAVE_FILE_ERROR;
            msg.obj = AndroidUtil.getString(context, R.string.error_message_save_recording_fail);
        }finally {
            // Released in finally so the wake lock is let go even when saving throws.
            AutoBoyWakeLockManager.stop(context, SaveFileTask.class.getName());
        }

        return new AsyncTaskResult<Object>(msg);
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Object> objectAsyncTaskResult) {
        super.onPostExecute(objectAsyncTaskResult);

        // Sent before the result is examined, so the callback learns the work ended even when the
        // result is null and no outcome method follows.
        saveFileCallback.onSaveFileComplete();

        if (objectAsyncTaskResult == null || objectAsyncTaskResult.getResult() == null) return;
        Message msg = (Message) objectAsyncTaskResult.getResult();
        switch (msg.what) {
            case CMD_SAVE_FILE_FAIL:
                String message = (String) msg.obj;
                saveFileCallback.onFail(message);
                break;
            case CMD_SAVE_FILE_OK:
                MovieData movie = (MovieData) msg.obj;
                saveFileCallback.onSuccess(movie);
                break;
            case CMD_SAVE_FILE_ERROR:
                String errorMessage = (String) msg.obj;
                saveFileCallback.onError(errorMessage);
                break;
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        // Cancellation skips onPostExecute, so onSaveFileComplete is sent here to keep the started
        // and complete calls paired.
        saveFileCallback.onSaveFileComplete();
    }

    /**
     * Builds MediaStore video columns from movieData and inserts them into the external video
     * table, returning the new content URI or null. Title and display name are the app name plus
     * the start time in the user's date pattern; the address becomes DESCRIPTION only when
     * present.
     */
    private Uri scanVideoFile(MovieData movieData) {

        ContentValues values = new ContentValues();
        String dateTimeStr = Common.getDateTypeStr(context);
        String strFormatDate = DateUtil.mills2StrDate(movieData.getStarttime(), dateTimeStr);
        String title = AndroidUtil.getString(context, R.string.app_name) + " - " + strFormatDate;

        values.put(Video.Media.TITLE, title);
        if (!UaTools.isNull(movieData.getAddress())) {
            values.put(Video.Media.DESCRIPTION, movieData.getAddress());
        }
        long duration = movieData.getEndtime() - movieData.getStarttime();
        long time = movieData.getEndtime();

        values.put(Video.Media.ALBUM, AndroidUtil.getString(context, R.string.app_name));
        values.put(Video.Media.ARTIST, "Autoboy");
        values.put(Video.VideoColumns.DISPLAY_NAME, title);
        values.put(Video.Media.DURATION, duration);
        values.put(Video.VideoColumns.SIZE, movieData.getFilesize());
        values.put(Video.VideoColumns.RESOLUTION, movieData.getVideoSize());
        // DATE_ADDED and DATE_MODIFIED take seconds while DATE_TAKEN takes milliseconds, hence the
        // division: an end time of 5,000 ms becomes 5.
        values.put(Video.Media.DATE_ADDED, time / 1000);
        values.put(Video.Media.DATE_TAKEN, time);
        values.put(Video.Media.DATE_MODIFIED, time / 1000);
        values.put(Video.Media.MIME_TYPE, "video/mp4");
        values.put(Video.Media.DATA, movieData.getFilename());
        values.put(Video.VideoColumns.BUCKET_ID, ImageManager.CAMERA_IMAGE_BUCKET_ID);
        values.put(Video.VideoColumns.BUCKET_DISPLAY_NAME, Constants.AUTOBOY_BUCK_NAME);

        ContentResolver videoTable = context.getContentResolver();
        Uri uri = null;
        try {
            uri = videoTable.insert(Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            // From Android 10 the media provider refuses a caller's _data path; the scanner indexes the file.
            MediaScannerConnection.scanFile(context, new String[] { movieData.getFilename() }, new String[] { "video/mp4" }, null);
        }

        // Only a successful insert yields a URI to announce, so the scanner fallback sends no
        // NEW_VIDEO broadcast and the method returns null.
        if(uri != null) context.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", uri));

        return uri;
    }

    /**
     * Stores file size divided by recording time in preferences; the division is skipped when
     * recordingTime is zero or negative, and integer division truncates, so 6,000,050 bytes over
     * 60 gives 100,000.
     */
    private void saveOneSecondFileAmount(long fileSize, long recordingTime) {
        if (recordingTime > 0) {
            long onseSecondFileAmount = fileSize / recordingTime;
            AutoBoyPerferernce.seOneSecondFileAmount(context, onseSecondFileAmount);
            // Read back only to log the value now stored.
            long onseSecondFileAmount2 = AutoBoyPerferernce.getOneSecondFileAmount(context);
            logger.e("getOneSecondFileAmount--->" + onseSecondFileAmount2);
        }
    }

    /**
     * Implemented by the caller; AsyncTask runs onPreExecute, onPostExecute and onCancelled on the
     * UI thread, so every method here is called there.
     */
    public interface SaveFileCallback {
        public void onSaveFileStarted();
        public void onSaveFileComplete();
        public void onError(String message);
        public void onFail(String message);
        public void onSuccess(MovieData movie);
    }
}
