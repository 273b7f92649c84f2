/*
 * Plain result object. success is false after the no-argument constructor, and json has a getter
 * but no setter in this class.
 */
package com.rentatix.live.vo;

import com.rentatix.live.vo.type.ResultType;

/**
 * The server's reply (net.ServiceManager): whether the call succeeded and its payload, a JSON
 * document carried as a string.
 */
public class ResultVo {

	private boolean success;
	private ResultType resultType;
	private String json;

	public ResultVo() {
	}

	public ResultVo(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getJson() {
		return json;
	}
}
