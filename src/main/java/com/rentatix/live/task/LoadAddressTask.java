/*
 * Looks up a street address for a GpsData in the background and hands the updated object to a
 * callback. The caller passes the GpsData as the first execute argument; when the network is
 * available, Common.location2AddressResult turns its location into a result whose formatted
 * address and first component's short name are stored on it. Without network or without a result,
 * the same GpsData is passed on unchanged.
 */
package com.rentatix.live.task;

import android.content.Context;

import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.gps.geocoord.Results;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.recode.service.AutoBoyWakeLockManager;
import com.rentatix.live.vo.GpsData;

public class LoadAddressTask extends TokAsyncTask {

    private final YWMLog logger = new YWMLog(LoadAddressTask.class);

    private Context context;
    private LoadAddressCallback loadAddressCallback;

    public interface LoadAddressCallback {
        void setGpsData(GpsData gpsData);
    }

    public LoadAddressTask(Context context, LoadAddressCallback loadAddressCallback) {
        this.context = context;
        this.loadAddressCallback = loadAddressCallback;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected AsyncTaskResult<Object> doInBackground(Object... params) {
        try {
            // A missing or wrongly typed first argument throws here and comes back as an error
            // result, which onPostExecute ignores.
            GpsData gpsData = (GpsData) params[0];

            AutoBoyWakeLockManager.start(context, LoadAddressTask.class.getName());

            if (Common.isNetworkAvailable(context)) {
                Results results = Common.location2AddressResult(gpsData.getLocation());

                if (results != null) {
                    gpsData.setAddress(results.getFormatted_address());
                    if (results.getAddress_components() != null && results.getAddress_components().length > 0) {
                        // Only the first address component supplies the short name; a null or
                        // empty component array leaves the short address unset.
                        gpsData.setShortAddress(results.getAddress_components()[0].getShort_name());
                        logger.e(gpsData.getShortAddress());
                    }
                }
            }
            return new AsyncTaskResult<Object>(gpsData);

        } catch (Exception e) {
            e.printStackTrace();
            return new AsyncTaskResult<Object>(e);
        } finally {
            AutoBoyWakeLockManager.stop(context, LoadAddressTask.class.getName());
        }
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<Object> result) {
        super.onPostExecute(result);
        // Errors produce no callback at all, so a caller waiting on setGpsData gets nothing on
        // failure.
        if (!result.existError()) {
            GpsData gpsData = (GpsData) result.getResult();
            if (loadAddressCallback != null && gpsData != null) {
                loadAddressCallback.setGpsData(gpsData);
            }
        }
    }
}
