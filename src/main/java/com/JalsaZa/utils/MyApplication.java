/*
 * Initializes the Baidu Map SDK once, when the process starts, before any activity uses it.
 */
package com.JalsaZa.utils;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(getApplicationContext());
    }
}
