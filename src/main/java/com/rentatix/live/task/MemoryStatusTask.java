/*
 * Reads total and free external storage under the app's root path in the background and reports
 * both in gigabytes through a callback. A -1 from either MemoryStatus query marks the MemoryVo as
 * an error instead of filling in sizes. onPostExecute calls onFail for a null result, an exception
 * or a missing value, otherwise onSuccess with the MemoryVo.
 */
package com.rentatix.live.task;

import android.content.Context;

import com.rentatix.live.common.Constants;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.recode.service.AutoBoyWakeLockManager;
import com.rentatix.live.util.MemoryStatus;
import com.rentatix.live.vo.MemoryVo;

public class MemoryStatusTask extends TokAsyncTask {

    private Context context;
    private MemoryStatusCallback memoryStatusCallback;

    public interface MemoryStatusCallback {
        void onSuccess(MemoryVo memoryVo);
        void onFail();
    }

    public MemoryStatusTask(Context context, MemoryStatusCallback memoryStatusCallback) {
        this.context = context;
        this.memoryStatusCallback = memoryStatusCallback;
    }

    @Override
    protected AsyncTaskResult<Object> doInBackground(Object... params) {
        try {
            AutoBoyWakeLockManager.start(context, MemoryStatusTask.class.getName());
            MemoryVo memoryVo = new MemoryVo();

            long totalMemory = MemoryStatus.getTotalExternalMemorySize(Constants.getRootPath());
            long availableMemory = MemoryStatus.getAvailableExternalMemorySize(Constants.getRootPath());

            // Either size being -1 is taken as a failed query, and both sizes are then left unset.
            if (totalMemory == -1 || availableMemory == -1) {
                memoryVo.setExistError(true);
            } else {
                // Bytes are divided by 1024 three times to give gigabytes, so 34359738368 bytes
                // becomes 32.0.
                double d_totalMemory = Double.valueOf(totalMemory) / 1024 / 1024 / 1024;
                double d_availableMemory = Double.valueOf(availableMemory) / 1024 / 1024 / 1024;

                d_totalMemory = (d_totalMemory*100)/100.0;
                d_availableMemory = (d_availableMemory*100)/100.0;

                memoryVo.setTotalMemory(d_totalMemory);
                memoryVo.setAvailableMemory(d_availableMemory);

            }
            return new AsyncTaskResult<Object>(memoryVo);
        } catch (Exception e) {
            return new AsyncTaskResult<Object>(e);
        } finally {
            AutoBoyWakeLockManager.stop(context, MemoryStatusTask.class.getName());
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Object> result) {
        super.onPostExecute(result);
        // Only the task result is checked here, so the MemoryVo error flag set above must be read
        // by the onSuccess handler; the callback is called without a null check and must be
        // supplied.
        if (result == null ||result.existError() || result.getResult() == null) {
            memoryStatusCallback.onFail();
        } else {
            MemoryVo memoryVo = (MemoryVo) result.getResult();
            memoryStatusCallback.onSuccess(memoryVo);
        }
    }
}
