package com.vallavik.UfoneSpoton;

import android.app.Application;

import com.vallavik.UfoneSpoton.Pref.PrefsManager;

/**
 * Sets up PrefsManager before any activity or service, so a service restarted without an
 * activity has it too.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsManager.init(this);
    }
}
