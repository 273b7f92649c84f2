/*
 * Application loader that adds no filter of its own: each constructor forwards its context,
 * optional PackageManager and optional keyword unchanged to AbsApplicationsLoader.
 */
package com.rentatix.live.preference.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApplicationsLoader  extends AbsApplicationsLoader {

    public ApplicationsLoader(Context context) {
        super(context);
    }

    public ApplicationsLoader(Context context, CharSequence keyword) {
        super(context, keyword);
    }

    public ApplicationsLoader(Context context, PackageManager pm) {
        super(context, pm);
    }

    public ApplicationsLoader(Context context, PackageManager pm, CharSequence keyword) {
        super(context, pm, keyword);
    }

    /**
     * The answer is false for every ApplicationInfo, whatever is passed in.
     */
    @Override
    protected boolean isFiltered(ApplicationInfo app) {
        return false;
    }

}
