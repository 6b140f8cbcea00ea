/*
 * Stores itself in onCreate, so getInstance returns null until then; Android runs content
 * providers' onCreate before the application's.
 */
package com.mivorio.dev678369.app809638;

import android.app.Application;

/**
 * The application; gives code without a context of its own (providers, static helpers) one.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
