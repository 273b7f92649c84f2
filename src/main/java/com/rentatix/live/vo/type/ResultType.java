/*
 * Four lower-case constants whose ordinals run from 0 (success) to 3 (nodata).
 */
package com.rentatix.live.vo.type;

public enum ResultType{
	success,
	fail,
	exist,
	nodata;
}
