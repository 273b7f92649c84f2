/*
 * Base task with Object parameters and an AsyncTaskResult result. The execute overloads here all
 * funnel into executeObj, which starts the task on ExecutorFactory's executor through reflection
 * when that method is available and otherwise falls back to AsyncTask.execute.
 */
package com.rentatix.live.task;

import android.os.AsyncTask;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class TokAsyncTask extends AsyncTask<Object,Void, com.rentatix.live.net.AsyncTaskResult<Object>> {

    @Override
    protected com.rentatix.live.net.AsyncTaskResult<Object> doInBackground(Object... params) {
        return null;
    }

    public TokAsyncTask executeObj(Object  ...obj) {

        // Prefer executeOnExecutor when available, otherwise fall back to the default execute
        try {
            // Reflection failures are swallowed and fall through to the plain execute below.
            if (ExecutorFactory.executeOnExecutorMethod != null) {
                ExecutorFactory.executeOnExecutorMethod.invoke(this, ExecutorFactory.getExecutor(), obj);
                return this;
            }
        } catch (InvocationTargetException e) {

        } catch (IllegalAccessException e) {

        }

        super.execute(obj);
        return this;
    }

    public TokAsyncTask execute(Map<String,Object> map) {
        return executeObj(map);
    }

    public TokAsyncTask execute(String json) {
        return executeObj(json);
    }

    public TokAsyncTask execute() {
        return executeObj(null);
    }

    public TokAsyncTask execute(Object obj) {
        return executeObj(obj);
    }

    public void stop() {
        // Only a running task is cancelled, with interruption allowed; pending or finished tasks
        // are left alone.
        if(this.getStatus() == AsyncTask.Status.RUNNING) {
            this.cancel(true);
        }
    }
}
