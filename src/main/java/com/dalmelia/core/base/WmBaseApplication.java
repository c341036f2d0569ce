/*
 * Application class that stores itself in a static field during onCreate, so getInstance returns
 * null until the app has been created; isDebugMode starts true.
 */
package com.dalmelia.core.base;

import android.app.Application;

/**
 * 框架基础应用
 */
public class WmBaseApplication extends Application {
    private boolean isDebugMode = true;
    private static WmBaseApplication instance = null;

    public static WmBaseApplication getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        initApp();
        super.onCreate();
    }

    private void initApp() {
        instance = this;
    }


    public boolean isDebugMode() {
        return isDebugMode;
    }

}
