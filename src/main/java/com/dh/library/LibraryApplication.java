/*
 * Stores the running Application in a static field during onCreate, so getApplication returns null
 * until the platform has created the application.
 */
package com.dh.library;

import android.app.Application;

/**
 * 库的Application基类,保存应用实例供库内各处取用
 */
public class LibraryApplication extends Application {

    private static LibraryApplication application;

    public static LibraryApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
