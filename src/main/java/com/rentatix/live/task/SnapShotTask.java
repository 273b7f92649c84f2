/*
 * Turns one camera image into a saved photo off the UI thread. A raw preview frame is rotated and
 * compressed to JPEG, or a ready JPEG is decoded, rotated and re-encoded, and the bytes then go to
 * ImageManager.addImage for the MediaStore. doInBackground next stores an optional GPS location
 * and a photo row through dbHelper and returns the filled PhotoData, which onPostExecute hands to
 * SnapshotPreviewCallback. The first execute argument is cast to GpsData and may be null. A wake
 * lock covers the work from just after the quality read until the finally block.
 */
package com.rentatix.live.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Environment;

import com.rentatix.live.R;
import com.rentatix.live.camera.gallery.ImageManager;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.common.YWMUtil;
import com.rentatix.live.common.exception.YWMException;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.service.AutoBoyWakeLockManager;
import com.rentatix.live.util.ImageUtils;
import com.rentatix.live.vo.GpsData;
import com.rentatix.live.vo.PhotoData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SnapShotTask extends TokAsyncTask {

    private YWMLog logger = new YWMLog(SnapShotTask.class);

    public interface SnapshotPreviewCallback {
        public void loadThumbnailComplete(PhotoData photoData);
    }

    /**
     * Image bytes as received; doInBackground overwrites them with the JPEG it actually saves.
     */
    private byte[] data;
    /**
     * Passed to PhotoData.setStartTime when positive, which also gives the photo type 2; zero or
     * less gives type 1.
     */
    private long recordKey;
    private int imageFormat;
    private int imageWidth;
    private int imageHeight;
    /**
     * Chooses the decode path: true means data is already JPEG, false means a frame in imageFormat
     * that is compressed through YuvImage.
     */
    private boolean isJpeg;
    private Context context;
    private DBHelper dbHelper;
    private SnapshotPreviewCallback snapshotPreviewCallback;

    public SnapShotTask(Context context, byte[] data, int imageFormat, int imageWidth, int imageHeight, long recordKey, SnapshotPreviewCallback previewCallback, boolean isJpeg) {
        super();
        this.data = data;
        this.context = context;
        this.recordKey = recordKey;
        this.snapshotPreviewCallback = previewCallback;
        this.imageFormat = imageFormat;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.isJpeg = isJpeg;
        // Each task opens its own DBHelper.
        this.dbHelper = new DBHelper(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected AsyncTaskResult<Object> doInBackground(Object... params) {
        File saveFolder = Environment.getExternalStorageDirectory();
        // Checked before the wake lock is taken, so this early failure returns without touching
        // it.
        if(!saveFolder.isDirectory() || !saveFolder.canWrite()) {
            return new AsyncTaskResult<Object>(new YWMException("photo save fail.."));
        }
        GpsData gpsData = (GpsData) params[0];
        try {
            // The same quality value drives both the YUV compression and the addImage call.
            int quality = RecordPreferences.getSnapshotQualityValue(context);

            AutoBoyWakeLockManager.start(context, SnapShotTask.class.getName());

            String dateStr;
            String filename;
            Uri uri = null;
            int orientation = 0;
            if(!isJpeg) {
                orientation = Common.getCameraOrientationHint(context);

                int tmpYuvHeight, tmpYuvWidth;

                // Swap width and height when the frame is rotated by 90 or 270 degrees
                if(orientation == 0 || orientation == 180) {
                    // tmpYuvHeight is later passed as the YuvImage width: a 640x480 frame at 90
                    // degrees is built 480 wide and 640 tall, while at 0 degrees it stays 640 by
                    // 480.
                    tmpYuvHeight = imageWidth;
                    tmpYuvWidth = imageHeight;
                }else {
                    tmpYuvHeight = imageHeight;
                    tmpYuvWidth = imageWidth;
                }

                // Rotation is done on the YUV bytes before compression, so the resulting JPEG
                // needs no rotation flag.
                byte[] snapshootData = ImageUtils.rotateYuvImage(context, data, imageWidth, imageHeight, orientation);

                YuvImage image = new YuvImage(snapshootData, imageFormat, tmpYuvHeight, tmpYuvWidth, null);
                Rect rect = new Rect(0, 0, tmpYuvHeight, tmpYuvWidth);
                ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                image.compressToJpeg(rect, quality, outstr);
                // From here on data holds JPEG bytes in both paths.
                data = outstr.toByteArray();
            }

            long dateTaken = System.currentTimeMillis();

            // One timestamp names the file, titles the MediaStore entry and becomes the save time.
            dateStr = createName(dateTaken);
            filename = dateStr + ".jpg";

            if(isJpeg) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length );

                if(bitmap != null) {
                    // JPEG input is rotated by the video orientation hint, unlike the YUV path,
                    // which uses the camera hint.
                    orientation = Common.getVideoOrientationHint(context);

                    Bitmap bmp = Common.rotateBitmap(bitmap, orientation, bitmap.getWidth(), bitmap.getHeight());

                    data = YWMUtil.bitmapToByteArray(bmp);
                }else {
                    return new AsyncTaskResult<Object>(new Exception("Bitmap is null..."));
                }
            }

            logger.e("orientation-->" + orientation);

            String photoPath = Common.getPhotoFilePath(null);

            uri = ImageManager.addImage(context.getContentResolver(),
                    dateStr, dateTaken, null,
                    photoPath, filename, null, data, quality);

            // A null URI means the MediaStore registration failed; nothing is written to the
            // database in that case.
            if (uri == null) {
                return new AsyncTaskResult<Object>(new YWMException("photo save fail.."));
            }else {
                PhotoData photoData = new PhotoData();
                photoData.setData(data);
                photoData.setUri(uri);
                if(uri != null){
                    photoData.set_path(uri.getPath());
                    String split = uri.getLastPathSegment();
                    long _id = UaTools.getValue(split, 0L);
                    photoData.set_id(_id);
                }
                // Zero because the pixels were already rotated above.
                photoData.setOrientation(0);
                logger.e(uri.getPath());
                photoData.setFilename(photoPath + "/" + filename);
                if(recordKey > 0) {
                    photoData.setStartTime(recordKey);
                    photoData.setType(2);
                }else
                    photoData.setType(1);

                long idx = 0;

                if(gpsData != null) {

                    // The location row id is kept on gpsData so the address update below can
                    // target that row.
                    idx = dbHelper.insertLocation(gpsData);
                    gpsData.setLastedLocationRowId(idx);

                    // Reverse geocoding runs only for a successfully inserted row with no address
                    // yet and only when a network is available; otherwise the photo takes whatever
                    // address gpsData already holds, possibly empty.
                    if(UaTools.isNull(gpsData.getAddress()) && Common.isNetworkAvailable(context)) {
                        if(idx > 0) {

                            String address = Common.location2Address(gpsData.getLocation());
                            gpsData.setAddress(address);
                            long result = dbHelper.updateField("TLOCATION", "IDX", gpsData.getLastedLocationRowId(), "ADDRESS", gpsData.getAddress());
                        }
                    }

                    photoData.setAddress(gpsData.getAddress());
                }
                // The size is read from photoPath/filename, the directory and name given to
                // addImage.
                File file = new File(photoData.getFilename());
                photoData.setFilesize(file.length());
                photoData.setLocationIdx(idx);
                photoData.setSavetime(dateTaken);

                long phidx = dbHelper.insertTphoto(photoData);

                photoData.setLocationIdx(phidx);
                photoData.setGpsData(gpsData);

                return new AsyncTaskResult<Object>(photoData);
            }
        }catch(Exception e) {
            e.printStackTrace();
            return new AsyncTaskResult<Object>(e);
        }finally {
            AutoBoyWakeLockManager.stop(context, SnapShotTask.class.getName());
        }

    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Object> objectAsyncTaskResult) {
        super.onPostExecute(objectAsyncTaskResult);

        // Results that carry an error are dropped without a callback; the callback itself is
        // optional.
        if(objectAsyncTaskResult != null && !objectAsyncTaskResult.existError() && objectAsyncTaskResult.getResult() != null) {
            PhotoData photoData = (PhotoData) objectAsyncTaskResult.getResult();
            if(photoData == null) return;
            if(snapshotPreviewCallback != null) {
                snapshotPreviewCallback.loadThumbnailComplete(photoData);
            }
        }
    }

    /**
     * Formats dateTaken with the pattern from the image_file_name_format resource; a new
     * SimpleDateFormat per call means no formatter is shared between threads.
     */
    public String createName(long dateTaken) {
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.image_file_name_format));

        return dateFormat.format(date);
    }
}
