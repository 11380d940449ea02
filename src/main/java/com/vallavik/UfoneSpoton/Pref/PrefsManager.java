package com.vallavik.UfoneSpoton.Pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app, such as "islogin" and "mobileNumber". init is called once by App.
 */
public class PrefsManager {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String read(String key) {
        return preferences.getString(key, "");
    }

    public static void write(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }
}
