/*
 * Runs a database query for photo records off the UI thread and reports the outcome to a
 * PhotoListCallbackListener. onPreExecute calls onStart and shows a loading dialog. doInBackground
 * chooses between loading every photo and loading the photos for one start time. onPostExecute
 * dismisses the dialog and then calls either onSuccess with the list or onFail. The Context is
 * cast to FragmentActivity in both UI steps, so it must be an activity of that type.
 */
package com.rentatix.live.gallery;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.vo.PhotoData;
import com.rentatix.live.widget.ABProgressDialog;

import java.util.ArrayList;

/**
 * DB에서 사진 목록을 로드해야 할 경우에 사용
 *
 */
public class GetPhotoListTask extends TokAsyncTask {

    /**
     * Must be a FragmentActivity, because onPreExecute and onPostExecute cast it to check
     * isFinishing().
     */
    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * Stays null when the activity was already finishing at start, which is why onPostExecute
     * checks it before dismissing.
     */
    private ABProgressDialog mABProgressDialog;
    private PhotoListCallbackListener mPhotoListCallbackListener;
    private DBHelper mDBHelper;


    public GetPhotoListTask(Context context, FragmentManager fm, DBHelper dbHelper, PhotoListCallbackListener callback) {
        mContext = context;
        mFragmentManager = fm;
        mDBHelper = dbHelper;
        mPhotoListCallbackListener = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        /** 비동기 작업 시작 Interface 호출 **/
        mPhotoListCallbackListener.onStart();
        // The dialog is only shown while the activity is not finishing; otherwise
        // mABProgressDialog remains null.
        if (!((FragmentActivity) mContext).isFinishing()) {
            mABProgressDialog = ABProgressDialog.newInstance(AndroidUtil.getString(mContext, R.string.loading));
            mABProgressDialog.show(mFragmentManager, GetPhotoListTask.class.getName() + "DialogTag");
        }
    }

    @Override
    protected AsyncTaskResult<Object> doInBackground(Object... params) {
        AsyncTaskResult<Object> result = null;
        try {
            // -1 means no start time was given. For example, execute() with no arguments loads all
            // photos, while execute(5000L) runs the start-time query sorted by savetime
            // descending.
            long startTime = -1;
            if (params != null && params.length > 0) {
                startTime = UaTools.getValue(params[0], (long) -1);
            }

            ArrayList<PhotoData> photoList;

            String languageCode = Common.getDateTypeStr(mContext);
            if (startTime < 0) {
                photoList = mDBHelper.getPhotoDataAll(languageCode);
            } else {
                photoList = mDBHelper.getPhotoDataByStartTime(startTime, languageCode, "savetime desc");
            }

            result = new AsyncTaskResult<Object>(photoList);

        } catch (Exception e) {
            // Any exception is wrapped in the result instead of escaping, so onPostExecute sends
            // it to onFail.
            e.printStackTrace();
            result = new AsyncTaskResult<Object>(e);
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(AsyncTaskResult<Object> result) {
        if (!((FragmentActivity) mContext).isFinishing()) {
            if( mABProgressDialog != null && mABProgressDialog.getDialog() != null ) {
                mABProgressDialog.getDialog().dismiss();
            }
        }

        // onFail covers a null result, an error result and a null list; an empty list still goes
        // to onSuccess.
        if (result != null && !result.existError() && result.getResult() != null) {
            ArrayList<PhotoData> photoList = (ArrayList<PhotoData>) result.getResult();
            /** 비동기 작업 종료 Interface 호출 **/
            mPhotoListCallbackListener.onSuccess(photoList);
        } else {
            mPhotoListCallbackListener.onFail();
        }
        super.onPostExecute(result);
    }

    /**
     * 비동기 작업 결과 처리 Interface
     *
     */
    public interface PhotoListCallbackListener {
        /** Task가 시작되었을때 호출되는 메소드 **/
        public void onStart();

        /** Task가 정상적으로 수행 되었을경우 호출되는 메소드 **/
        public void onSuccess(ArrayList<PhotoData> photoList);

        /** Task 수행중 Error가 발생되었을경우 호출되는 메소드 */
        public void onFail();

    }
}
