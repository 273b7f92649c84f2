/*
 * Four constants named after HTTP request methods, declared in alphabetical order.
 */
package com.rentatix.live.vo.type;

public enum RequestMethod{
	DELETE,
	GET,
	POST,
	PUT;
}
