/*
 * Runs storage housekeeping off the main thread while a waiting dialog is shown, then reports
 * success or failure to a listener. doInBackground has FileManager check the temp file amount,
 * check the max file amount and remove garbage files, in that order, and any exception becomes an
 * error result. onPostExecute closes the dialog and calls onFail on a null or error result,
 * otherwise onSuccess.
 */
package com.rentatix.live.task;

import android.content.Context;

import com.rentatix.live.R;
import com.rentatix.live.camera.ui.DialogWindow;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.FileManager;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.vo.ResultVo;

public class FileChecker extends TokAsyncTask {

    private final YWMLog logger = new YWMLog(FileChecker.class);

    private DialogWindow mDialogWindow;
    private Context context;
    private FileCheckerCallbackListener fileCheckerCallbackListener;

    /**
     * Both callbacks run on the main thread from onPostExecute; a null listener is allowed and
     * simply skipped.
     */
    public interface FileCheckerCallbackListener {
        void onSuccess();
        void onFail();
    }

    public FileChecker(Context context, FileCheckerCallbackListener fileCheckerCallbackListener) {
        this.fileCheckerCallbackListener = fileCheckerCallbackListener;
        this.context = context;
        mDialogWindow = new DialogWindow(context, R.layout.rotate_dialog);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog shown here is closed in onPostExecute or onCancelled, whichever ends the
        // task.
        mDialogWindow.showWaitingDialog(AndroidUtil.getString(context, R.string.processing));
    }

    @Override
    protected AsyncTaskResult<Object> doInBackground(Object... params) {
        try {

            FileManager fileManager = new FileManager(context);
            fileManager.checkTempFileAmount();
            fileManager.checkMaxFileAmount();
            fileManager.removeGarbageFileAll();

            // The success flag is set for consumers, but onPostExecute decides only from the
            // result's error state.
            ResultVo resultVo = new ResultVo();
            resultVo.setSuccess(true);

            return new AsyncTaskResult<Object>(resultVo);
        } catch (Exception e) {
            e.printStackTrace();
            return new AsyncTaskResult<Object>(e);
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Object> updateCheckResultResult) {
        super.onPostExecute(updateCheckResultResult);

        mDialogWindow.destoryWindow();

        if (updateCheckResultResult == null || updateCheckResultResult.existError()) {
            if (fileCheckerCallbackListener != null) {
                fileCheckerCallbackListener.onFail();
            }
        } else {
            if (fileCheckerCallbackListener != null) {
                fileCheckerCallbackListener.onSuccess();
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mDialogWindow.destoryWindow();
    }
}
