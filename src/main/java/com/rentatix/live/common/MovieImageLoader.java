/*
 * Loads video thumbnails for ImageViews off the UI thread. displayImage serves a bitmap from an
 * in-memory map keyed by YWMUtil.createKey(id, kind). On a miss it shows the default icon and
 * pushes a request onto a shared stack. A single PhotosLoader thread, started on the first
 * request, pops each request, fetches the frame through YWMUtil.getVideoFrame, caches it, and
 * posts it back through BitmapDisplayer on the Activity's UI thread. The cache map and the stack
 * are each guarded by synchronizing on the object itself.
 */
package com.rentatix.live.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Stack;

public class MovieImageLoader {
    private final YWMLog logger = new YWMLog(MovieImageLoader.class);
    private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private File cacheDir;
    /**
     * Resource id shown while loading and when no frame is found. A value of 0 leaves the view as
     * it is.
     */
    private int defaltIcon;
    private ContentResolver mContentResolver;
    PhotosQueue photosQueue = new PhotosQueue();
    PhotosLoader photoLoaderThread = new PhotosLoader();


    public MovieImageLoader(Context context, int defaltIcon) {
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        this.defaltIcon = defaltIcon;
        cacheDir = Common.getCacheDir(context);
        mContentResolver = context.getContentResolver();
    }

    public void displayImage(long _id, ImageView imageView, int width, int height, int kind, boolean isVideo) {
        String key = YWMUtil.createKey(_id, kind);
        Bitmap cached;
        synchronized (cache) {
            cached = cache.get(key);
        }
        if (cached != null) {
            logger.e("from cache");
            imageView.setImageBitmap(cached);
        } else {
            if (defaltIcon != 0) imageView.setImageResource(defaltIcon);
            queuePhoto(_id, imageView, width, height, kind, isVideo);
        }
    }

    private void queuePhoto(long _id, ImageView imageView, int width, int height, int kind, boolean isVideo) {
        // Drops older pending requests for the same view, so a recycled view loads only its latest
        // item.
        photosQueue.Clean(imageView);
        PhotoToLoad p = new PhotoToLoad(_id, imageView, width, height, kind, isVideo);
        synchronized (photosQueue.photosToLoad) {
            // Because this is a stack, the newest request is served first. notifyAll wakes the
            // loader if it is waiting on an empty stack.
            photosQueue.photosToLoad.push(p);
            photosQueue.photosToLoad.notifyAll();
        }

        //start thread if it's not started yet
        if (photoLoaderThread.getState() == Thread.State.NEW) photoLoaderThread.start();

    }

    public void stopThread() {
        // Interrupting ends the loader either by breaking its wait or at the interrupted check
        // after each item. queuePhoto only starts a thread in state NEW, so loading never resumes
        // on this instance.
        photoLoaderThread.interrupt();
        synchronized (cache) {
            cache.clear();
        }

    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
        // Also removes the files in the cache directory, not only the bitmaps held in memory.
        File[] files = cacheDir.listFiles();
        for (File f : files) f.delete();
    }


    //Task for the queue
    private class PhotoToLoad {
        private long _id;
        private ImageView imageView;
        private int width;
        private int height;
        private int kind;
        private boolean isVideo;

        public PhotoToLoad(long _id, ImageView i, int width, int height, int kind, boolean isVideo) {
            this._id = _id;
            imageView = i;
            this.width = width;
            this.height = height;
            this.kind = kind;
            this.isVideo = isVideo;
        }
    }

    class PhotosQueue {
        private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

        public void Clean(ImageView image) {
            synchronized (photosToLoad) {
                // The index advances only when nothing is removed, because remove shifts the next
                // element into position j.
                for (int j = 0; j < photosToLoad.size(); ) {
                    if (photosToLoad.get(j).imageView == image)
                        photosToLoad.remove(j);
                    else ++j;
                }
            }
        }
    }

    class PhotosLoader extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    synchronized (photosQueue.photosToLoad) {
                        if (photosQueue.photosToLoad.size() == 0)
                            photosQueue.photosToLoad.wait();
                    }
                    if (photosQueue.photosToLoad.size() != 0) {
                        PhotoToLoad photoToLoad;
                        synchronized (photosQueue.photosToLoad) {
                            // Emptiness is checked again inside the lock, since Clean may have
                            // emptied the stack after the unlocked size check.
                            photoToLoad = photosQueue.photosToLoad.empty() ? null : photosQueue.photosToLoad.pop();
                        }
                        // Requests with an id of zero or below are dropped without loading.
                        if (photoToLoad != null && photoToLoad._id > 0) {
                            Bitmap bmp = YWMUtil.getVideoFrame(mContentResolver, cacheDir, photoToLoad._id,
                                    photoToLoad.width, photoToLoad.height, photoToLoad.kind, photoToLoad.isVideo);

                            if (bmp != null) {
                                logger.e("bmp-->" + bmp.getWidth() + ", height-->" + bmp.getHeight());
                                logger.e("photoToLoad._id-->" + photoToLoad._id);
                                String key = YWMUtil.createKey(photoToLoad._id, photoToLoad.kind);
                                synchronized (cache) {
                                    cache.put(key, bmp);
                                }
                            }
                            // The view's tag must hold the item id as a Long or a numeric string.
                            // A request whose view now shows another id is cached but not
                            // displayed.
                            Long tag = Long.valueOf(String.valueOf(photoToLoad.imageView.getTag()));

                            // only display if the view still shows the same item
                            if (tag.longValue() == photoToLoad._id) {
                                BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad.imageView);
                                // The view's context must be an Activity for the result to be
                                // posted to the UI thread.
                                Activity a = (Activity) photoToLoad.imageView.getContext();
                                a.runOnUiThread(bd);

                            }
                        }
                    }
                    if (Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) {
            }
        }
    }


    //Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        ImageView imageView;

        public BitmapDisplayer(Bitmap b, ImageView i) {
            bitmap = b;
            imageView = i;
        }

        @Override
        public void run() {
            // A null frame falls back to the default icon when one is set.
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else if (defaltIcon != 0)
                imageView.setImageResource(defaltIcon);
        }
    }

}
