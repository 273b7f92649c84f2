/*
 * Looks up executeOnExecutor once, when the class is first used, and hands out the shared thread
 * pool to run it with.
 */
package com.rentatix.live.task;

import android.os.AsyncTask;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

/**
 * AsyncTask.executeOnExecutor (API 11) found by reflection, null where it does not exist, and the
 * pool TokAsyncTask runs on, so tasks run in parallel instead of one after another.
 */
class ExecutorFactory {

	/**
	 * Package-visible and set only by the static block; it is null on platforms without the
	 * method.
	 */
	static Method executeOnExecutorMethod;

	static {
		try {
			executeOnExecutorMethod = AsyncTask.class.getMethod("executeOnExecutor", Executor.class, Object[].class);
		} catch (NoSuchMethodException e) {
			executeOnExecutorMethod = null;
		}
	}

	static Executor getExecutor() {
		return AsyncTask.THREAD_POOL_EXECUTOR;
	}
}
