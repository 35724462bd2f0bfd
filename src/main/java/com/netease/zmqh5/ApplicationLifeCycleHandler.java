/*
 * Tracks whether the app's UI has gone to the background and logs each activity lifecycle step by
 * the activity's local class name. When onTrimMemory reports TRIM_MEMORY_UI_HIDDEN, a static flag
 * is set, and the next activity resume clears it and logs the return to the foreground. The other
 * callbacks only log or do nothing, and none of them takes effect until an instance is registered
 * with the Application.
 */
package com.netease.zmqh5;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * Handle application lifecycle. This is a stub implementation handler. If you
 * need to do some stuff within application level, write code then.
 */
public class ApplicationLifeCycleHandler implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Static, so one value is shared by every instance; onTrimMemory is the only place that sets
     * it and onActivityResumed the only place that clears it.
     */
    private static boolean isInBackground = false;
    private static final String TAG = ApplicationLifeCycleHandler.class.getSimpleName();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "HM.onActivityCreated: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "HM.onActivityStarted: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "HM.onActivityResumed: " + activity.getLocalClassName());
        // The foreground message is logged only on the first resume after a UI_HIDDEN trim, not on
        // every switch between activities.
        if (isInBackground) {
            Log.d(TAG, "HM.app went to foreground");
            //the app went foreground.
            isInBackground = false;
        }
    }

    
    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "HM.onActivityPaused: " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "HM.onActivityStopped: " + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "HM.onActivityDestroyed: " + activity.getLocalClassName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels, such as memory pressure while the UI is still visible, leave the flag
        // untouched.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            //the app went background.
            Log.d(TAG, "HM.app went to background");
            isInBackground = true;
        }
    }
}
