/*
 * Hosts LogoutFragment from the signout layout with the screen kept on, and keeps the latest
 * launching intent so gotoMain can reuse it to open Recorder.
 */
package com.rentatix.live.video.youtube.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.rentatix.live.R;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.support.BaseLoginFragmentActivity;

public class LogoutActivity extends BaseLoginFragmentActivity {
	private YWMLog logger = new YWMLog(LogoutActivity.class);
	
    private LogoutFragment mLogoutFragment;
    private Intent historyIntent;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	historyIntent = getIntent();
    	
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.signout);
        mLogoutFragment = (LogoutFragment) getSupportFragmentManager().findFragmentById(R.id.signout_fragment);
      
    }
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later intents replace the stored one, so gotoMain forwards the newest.
        historyIntent = intent;
    	
    }	
	
    public void gotoMain() {
		// The stored intent is retargeted to Recorder, keeping its action and extras, and this
		// activity then finishes.
		if(historyIntent == null) {
			historyIntent = new Intent(LogoutActivity.this, Recorder.class);
		} else {
			historyIntent.setClass(LogoutActivity.this, Recorder.class);
		}    		
		
		startActivity(historyIntent);
    	finish();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	logger.e(requestCode+"-->");
    	// Results are forwarded only while the activity is not finishing and the fragment was
    	// found.
    	if(!isFinishing() && mLogoutFragment != null) {
    		mLogoutFragment.onActivityResult(requestCode, resultCode, data);
    	}	
    }
}
