/*
 * A thin wrapper over android.util.Log: one instance per class, with each level method forwarding
 * to log at its priority.
 */
package com.rentatix.live.common;

import android.util.Log;

/**
 * Logger tagged with the simple name of its owner class. With arguments, a message holding '%' is
 * formatted with String.format; otherwise the arguments are appended, and a Throwable argument is
 * logged with its stack trace.
 */
public class YWMLog {

	private final String tag;

	public YWMLog(Class<?> owner) {
		tag = owner.getSimpleName();
	}

	public void v(String msg, Object... args) {
		log(Log.VERBOSE, msg, args);
	}

	public void d(String msg, Object... args) {
		log(Log.DEBUG, msg, args);
	}

	public void i(String msg, Object... args) {
		log(Log.INFO, msg, args);
	}

	public void w(String msg, Object... args) {
		log(Log.WARN, msg, args);
	}

	public void e(String msg, Object... args) {
		log(Log.ERROR, msg, args);
	}

	private void log(int priority, String msg, Object[] args) {
		// A null message becomes "null" rather than failing.
		String text = String.valueOf(msg);
		// Examples: ("took %d ms", 5) gives "took 5 ms"; ("saved", 3, "files") gives "saved 3
		// files"; ("failed", e) adds e's stack trace on its own line.
		if (args.length > 0 && text.indexOf('%') >= 0) {
			text = String.format(text, args);
		} else {
			for (Object arg : args) {
				text += arg instanceof Throwable ? "\n" + Log.getStackTraceString((Throwable) arg) : " " + arg;
			}
		}
		Log.println(priority, tag, text);
	}
}
