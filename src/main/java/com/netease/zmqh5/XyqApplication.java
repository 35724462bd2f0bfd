package com.netease.zmqh5;

import android.app.Application;

/**
 * The application: it registers the lifecycle handler that logs foreground and background.
 */
public class XyqApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationLifeCycleHandler handler = new ApplicationLifeCycleHandler();
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);
    }
}
