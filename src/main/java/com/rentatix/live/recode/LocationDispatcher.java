/*
 * Turns GPS fixes into address lookups on two background threads. put adds a fix to a bounded
 * queue. Each consumer thread started by the constructor takes fixes from the queue and runs a
 * LoadAddressTask that reports through the shared callback. destory interrupts both threads to
 * stop them.
 */
package com.rentatix.live.recode;

import android.content.Context;

import com.rentatix.live.common.YWMLog;
import com.rentatix.live.task.LoadAddressTask;
import com.rentatix.live.vo.GpsData;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class LocationDispatcher {
	
	private final YWMLog logger = new YWMLog(LocationDispatcher.class);
	
	private Context context;
	
	private ArrayList<Thread> consumers;

	private BlockingQueue<GpsData> queue;
	
	private LoadAddressTask.LoadAddressCallback loadAddressCallback;
	
	public LocationDispatcher(Context context, String name, LoadAddressTask.LoadAddressCallback loadAddressCallback) {
		this.context = context;
		this.loadAddressCallback = loadAddressCallback;
		// Holds at most 64 fixes; when it is full, put blocks until a consumer takes one.
		queue = new ArrayBlockingQueue<GpsData>(64);
		consumers = new ArrayList<Thread>(2);
		consumers.add(new Thread(new Consumer(name+"_"+1)));
		consumers.add(new Thread(new Consumer(name+"_"+2)));
		consumers.get(0).start();
		consumers.get(1).start();
	}
	
	/**
	 * Null fixes are dropped. If the wait for room is interrupted, the fix is lost and only a log
	 * entry is written.
	 */
	public void put(GpsData e) {
		try {
			if(e != null)
				queue.put(e);
		} catch (InterruptedException e1) {
			logger.e("InterruptedException-->" + e1.getMessage());
		}
	}
	
	public void destory() {
		if(consumers != null) {
			for(Thread thd : consumers) {
				thd.interrupt();
			}
		}
	}
	
	private class Consumer implements Runnable {
		
		private String name = "";
		
		public Consumer(String name) {
			this.name = name;
		}

		@Override
		public void run() {
			
			while(true) {
				try {
					GpsData gpsData = queue.take();
					if(gpsData != null) {
						// The consumer calls execute with the fix and then pauses 50 ms before
						// taking the next one.
						new LoadAddressTask(context, loadAddressCallback).execute(gpsData);
					}
					Thread.sleep(50);
				} catch (Exception e) {
					// Exceptions other than an interruption are only logged, and the loop goes on
					// taking fixes.
					logger.e("Consumer-->"+name+"-->"+e.getMessage());
					// stop the consumer once destory() interrupts it
					if(e instanceof InterruptedException) {
						return;
					}
				}
			}
			
		}
	}
	
}
