/*
 * Frees storage for recording in the background and reports the outcome through a four-method
 * callback. onPreExecute signals the start, and doInBackground asks Common.isAvailableRecording
 * for a status code; when it is 2, files are removed via FileManager and the status is asked
 * again. onPostExecute signals completion, then calls onFail only if the final code is still 2,
 * otherwise onSuccess. A wake lock is held around the work on API 14 and up.
 */
package com.rentatix.live.task;

import android.content.Context;
import android.os.Build;

import com.rentatix.live.common.Common;
import com.rentatix.live.common.FileManager;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.recode.service.AutoBoyWakeLockManager;

public class RemoveFileTask extends TokAsyncTask {
    private final YWMLog logger = new YWMLog(RemoveFileTask.class);

    private Context context;
    private RemoveFileCallback removeFileCallback;

    public interface RemoveFileCallback {
        void onRemoveFileStarted();
        void onSuccess();
        void onFail();
        void onRemoveFileComplete();
    }

    public RemoveFileTask(Context context, RemoveFileCallback removeFileCallback) {
        this.context = context;
        this.removeFileCallback = removeFileCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        removeFileCallback.onRemoveFileStarted();
    }

    @Override
    protected AsyncTaskResult<Object> doInBackground(Object... params) {
        try {

            // forceStart and forceStop use the same version check, so the lock is released only
            // where it was taken.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                AutoBoyWakeLockManager.forceStart(context, RemoveFileTask.class.getName());
            }

            int memoryAvailable = Common.isAvailableRecording(context);
            // 2: not enough storage, free space by removing files
            if (memoryAvailable == 2) {
                FileManager fileManager = new FileManager(context);
                fileManager.removeFileToRecording();
                // Garbage files are also removed only when recording still cannot restart after
                // the first removal.
                if (!Common.isAvailableRestartRecording(context)) {
                    fileManager.removeGarbageFile();
                }
                memoryAvailable = Common.isAvailableRecording(context);
            }
            return new AsyncTaskResult<Object>(memoryAvailable);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure yields status 0, which onPostExecute does not treat as the status 2 that
            // triggers onFail.
            return new AsyncTaskResult<Object>(0);

        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                AutoBoyWakeLockManager.forceStop(context, RemoveFileTask.class.getName());
            }
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Object> result) {
        super.onPostExecute(result);
        // Completion is signaled before the outcome callback; on cancel onCancelled signals it
        // instead, so each start gets one completion notice.
        removeFileCallback.onRemoveFileComplete();
        if (result.existError()) {
            removeFileCallback.onSuccess();
        } else {
            int memoryAvailable = UaTools.getValue(result.getResult(), 0);
            logger.e("memoryAvailable-->" + memoryAvailable);
            if (memoryAvailable == 2) {
                removeFileCallback.onFail();
            } else {
                removeFileCallback.onSuccess();
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        removeFileCallback.onRemoveFileComplete();
    }
}
