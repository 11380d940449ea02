/*
 * Calls PrefsManager.init once per process start, before any activity reads or writes settings.
 */
package com.vallavik.UfoneSpoton;

import android.app.Application;

import com.vallavik.UfoneSpoton.Pref.PrefsManager;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsManager.init(this);
    }
}
