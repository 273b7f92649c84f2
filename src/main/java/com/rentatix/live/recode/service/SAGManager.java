/*
 * Polls the foreground app every second on one background thread and calls the listener's
 * stopAndGo() when the package named in Constants comes up while isCameraRun() is true.
 * activityTransactionRunner picks checkSTGForL() on Lollipop and later and checkSTG() before it.
 * Both checks also set the flag read by isRunningKimgisa(). Listener calls arrive on the scheduler
 * thread, not on the thread that started the timer.
 */
package com.rentatix.live.recode.service;

import android.content.Context;

import com.rentatix.live.camera.common.ApiHelper;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.Constants;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 주기적으로 현재 실행 중인 앱을 확인하여 킴기사가 실행되면 리스너의 stopAndGo()를 호출합니다.
 */
public class SAGManager {
	
	public Runnable activityTransactionRunner = new Runnable() {
		@Override
		public void run() {
			// OS 버전에 따라 현재 실행 중인 앱을 확인합니다.
			if (ApiHelper.isLOrHigher())
				checkSTGForL();
			else 
			checkSTG();
		}
	};
	
	private boolean isRunningKimgisa;
	private final int THREAD_PERIOD_INTERVAL = 1; // sec
	private final int THREAD_DELAY_INTERVAL = 1; // sec
	/**
	 * Single thread, so polls never overlap; it is never shut down here, so the timer can be
	 * started again after a stop.
	 */
	private ScheduledExecutorService recordingTimeScheduler = Executors.newScheduledThreadPool(1);
	private ScheduledFuture<?> taskScheduleHandle;
	private List<String> pkgList = null;
	
	private Context context;
	
	private SAGManagerListener sagManagerListener;
	
	public SAGManager(Context context, SAGManagerListener sagManagerListener)
	{
		this.context = context;
		this.sagManagerListener = sagManagerListener;
	}
	
	public void startActivityTransitionTimer()
    {
		// The handle guard keeps repeated start calls from scheduling a second polling task.
		if (taskScheduleHandle == null)
		{
	        stopActivityTransitionTimer();
	        
	        // The first constant is the initial delay and the second the gap after each run ends,
	        // so polls begin 1 s after the call and repeat 1 s apart.
	        taskScheduleHandle = (ScheduledFuture<?>) recordingTimeScheduler.scheduleWithFixedDelay(activityTransactionRunner,
	        		THREAD_PERIOD_INTERVAL, THREAD_DELAY_INTERVAL, TimeUnit.SECONDS);
		}
    }
	
	/** 
	 * Lollipop 이상에서 사용: 이전 확인 때 없던 킴기사 패키지가 새로 나타나면 SAG를 수행합니다.
	 */
	private void checkSTGForL()
	{
		List<String> currentPkgList = Common.getCurrentActivityInfoForL(context);
		
		if (currentPkgList != null)
		{
			// Fires only on the poll where the package first appears. The first poll, or one after
			// a null result, only records a baseline. Example: [a] then [a, kimGisa] fires, but a
			// following [a, kimGisa] does not.
			if (pkgList != null)
			{
				if (currentPkgList.contains(Constants.kimGisaPackageName) 
						&& !pkgList.contains(Constants.kimGisaPackageName))
				{
					if (sagManagerListener.isCameraRun())
					{
						isRunningKimgisa = true;
						sagManagerListener.stopAndGo();
					}
				}
				
			}
			if (!currentPkgList.contains(Constants.kimGisaPackageName))
				isRunningKimgisa = false;
		}
		else {
			isRunningKimgisa = false;
		}
		
		pkgList = currentPkgList;
	}
	
	private void checkSTG()
	{
		String pkgName = Common.getCurrentActivityInfo(context);
		
		if (pkgName != null)
    	{
    		// Unlike checkSTGForL(), this fires on every poll while that name stays in front and
    		// the camera runs.
    		if (Constants.kimGisaIntroName.equals(pkgName))
    		{
    			if (sagManagerListener.isCameraRun())
    			{
    				isRunningKimgisa = true;
    				sagManagerListener.stopAndGo();
    			}
    		}
    		else 
    		{
    			isRunningKimgisa = false;
    		}
    	}
    	else 
    	{
    		isRunningKimgisa = false;
    	}
	}
	
	public void stopActivityTransitionTimer()
    {   
        if (taskScheduleHandle != null)
        {
        	// cancel(true) may interrupt a poll in progress; clearing the handle lets the next
        	// start schedule anew.
        	taskScheduleHandle.cancel(true);
        }
        
        taskScheduleHandle = null;
    }
	
	public boolean isRunningKimgisa() {
		return isRunningKimgisa;
	}
	
	public interface SAGManagerListener 
	{
		/**
		 * 카메라 녹화 중이면
		*/
		boolean isCameraRun();
		
		/**
		 * 카메라 녹화가 되는 상태라면.. 킴기사 실행되면 SAG가 됨.
		 */
		void stopAndGo();
	}
	
	
}
