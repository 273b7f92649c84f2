package com.rentatix.live.video.youtube;

import android.content.Context;

import com.google.gson.Gson;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.net.ServiceManager;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.vo.ResultVo;
import com.rentatix.live.vo.type.RequestType;
import com.rentatix.live.vo.type.RouteType;

/**
 * Async task that posts one YouTube usage log (a YoutubeLogVo, as JSON) to the given method of the
 * app's server; nothing is shown to the user.
 */
public class YoutubeLogTask extends TokAsyncTask {
	private final YWMLog logger = new YWMLog(YoutubeLogTask.class);
	private final Context context;
	private final String serverMethod;

	public YoutubeLogTask(Context context, String serverMethod) {
		this.context = context;
		this.serverMethod = serverMethod;
	}

	@Override
	protected AsyncTaskResult<Object> doInBackground(Object... params) {
		try {
			ServiceManager serviceManager = new ServiceManager(context);
			ResultVo resultVo = serviceManager.postRequest(RouteType.CCTube, serverMethod, new Gson().toJson(params[0]), RequestType.JSON, 5);
			return new AsyncTaskResult<Object>(resultVo);
		} catch (Exception e) {
			logger.w(serverMethod + " failed: " + e.getMessage());
			return new AsyncTaskResult<Object>(e);
		}
	}
}
