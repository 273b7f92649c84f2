/*
 * Sends a request to put a video on the server-side black list and reports the outcome with a
 * toast. The caller passes the video id as the first execute argument. doInBackground posts it
 * with the stored account name and wraps either the ResultVo or the thrown exception in an
 * AsyncTaskResult. onPostExecute then reads that wrapper on the UI thread.
 */
package com.rentatix.live.video;

import android.content.Context;
import android.widget.Toast;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.exception.YWMException;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.net.ServiceManager;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.vo.ResultVo;
import com.rentatix.live.vo.type.RequestType;
import com.rentatix.live.vo.type.RouteType;

import java.util.HashMap;
import java.util.Map;

public class AddBlackListTask extends TokAsyncTask {

	/**
	 * Used both to build the ServiceManager and read the account name in the background, and to
	 * show the toast afterwards.
	 */
	private Context context;

	public AddBlackListTask(Context context) {
		this.context = context;
	}

	@Override
	protected AsyncTaskResult<Object> doInBackground(Object... params) {
		AsyncTaskResult<Object> result;
		try {
			ServiceManager serviceManager = new ServiceManager(context);
			Map<String, Object> reqParams = new HashMap<>();
			// If execute is called with no arguments this index throws, the catch below turns it
			// into an error result, and the user sees the fail toast.
			reqParams.put("videoId", params[0]);
			reqParams.put("accountName", AutoBoyPerferernce.getAccountName(context));
			ResultVo resultVo = serviceManager.postRequest(RouteType.CCTube, "addBlackList", reqParams, RequestType.JSON);

			result = new AsyncTaskResult<Object>(resultVo);
		
		} catch (YWMException e) {
			e.printStackTrace();
			result = new AsyncTaskResult<Object>(e);
		} catch (Exception e) {
			e.printStackTrace();
			result = new AsyncTaskResult<Object>(e);
		}

		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult<Object> result) {
		super.onPostExecute(result);
		// A missing result, a wrapped exception and an empty payload all end in the same fail
		// toast.
		if (result == null || result.existError() ||  result.getResult() == null) {
			Common.toast(context, AndroidUtil.getString(context, R.string.text_fail), Toast.LENGTH_LONG);
		} else {
			// The cast holds because doInBackground stores only a ResultVo as the non-error
			// payload.
			ResultVo resultVo = (ResultVo) result.getResult();
			if(resultVo.isSuccess()) {
				Common.toast(context, AndroidUtil.getString(context, R.string.text_success), Toast.LENGTH_LONG);
			} else {
				Common.toast(context, AndroidUtil.getString(context, R.string.text_fail), Toast.LENGTH_LONG);
			}
		}
	}
}
