/*
 * Stores the application context in a static before reading the app settings, so code run during
 * that reading can already call getAppContext; before onCreate that returns null.
 */
package com.beldevo.launch;

import android.app.Application;
import android.content.Context;

import unnamed.CustomAppPathConfig;

/**
 * Keeps the application context for code without one and reads the app settings at start.
 */
public class LaunchApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        new CustomAppPathConfig().initCustomAppPath(this, getPackageName());
    }
}
