package com.talvitia.intellectmaster;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the static helpers (SharedUtil, ApiRetrofit).
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
