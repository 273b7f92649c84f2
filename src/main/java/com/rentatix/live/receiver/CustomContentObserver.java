/*
 * Content observer that keeps its context and call-tracking fields and sets callflag when built.
 */
package com.rentatix.live.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class CustomContentObserver extends ContentObserver {
	Context mContext ;
	String lastCallnumber ;
	long lastTimeofCall=0;
	long lastTimeofUpdate =0;
	boolean callflag;
	long threshold_time = 10000 ;
	public CustomContentObserver(Handler handler,Context con) {
		super(handler);
		this.mContext = con;
		System.out.println("Content obser");
		callflag = true;

	}

	/**
	 * Returning false keeps change notifications this observer triggers from coming back to it.
	 */
	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}
}
