/*
 * Each constructor fills one side. existError is true only when the object was built with an
 * exception, and setResult can still attach a result afterwards.
 */
package com.rentatix.live.net;

/**
 * What a TokAsyncTask hands to onPostExecute: its result, or the exception that stopped it.
 */
public class AsyncTaskResult<T> {

	private T result;
	private Exception error;

	public AsyncTaskResult(T result) {
		this.result = result;
	}

	public AsyncTaskResult(Exception error) {
		this.error = error;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public Exception getError() {
		return error;
	}

	public boolean existError() {
		return error != null;
	}
}
