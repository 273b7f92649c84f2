/*
 * Handles each intent by setting the PREF_REQUEST_PRO_USER preference to true, starting
 * LicenseChecker through IntentHandler, and then stopping itself.
 */
package com.rentatix.live.recode.service;

import android.app.IntentService;
import android.content.Intent;

import com.rentatix.live.LicenseChecker;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;

public class CertificationService extends IntentService {
    private YWMLog logger = new YWMLog(CertificationService.class);
    
    /**
     * The no-argument constructor lets the system instantiate the service; the name labels its
     * worker thread.
     */
    public CertificationService() {
        super("CertificationIntentService");
    }

    public CertificationService(String paramString) {
        super(paramString);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AutoBoyPerferernce.putBoolean(getApplicationContext(), "PREF_REQUEST_PRO_USER", true);
        IntentHandler.startPendingIntent(getApplicationContext(), new Intent(getApplicationContext(), LicenseChecker.class));
        stopSelf();
    }

}
