/*
 * Three constants, HTTP, JSON and MULTIPART, with no fields or methods.
 */
package com.rentatix.live.vo.type;

public enum RequestType{
	HTTP,
	JSON,
	MULTIPART;
}
