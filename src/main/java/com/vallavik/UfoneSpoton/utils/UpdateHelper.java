/*
 * Compares the versionCode in a JSON document fetched from update_url with the installed one, off
 * the main thread. Calls must go in order: with(context), then onUpdateCheck to set the callback,
 * then check(). The callback is invoked without a null test, so it must be set before check runs.
 */
package com.vallavik.UfoneSpoton.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vallavik.UfoneSpoton.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Asks the update server (string update_url) for {"versionCode": N, "url": "..."}.
 */
public class UpdateHelper {

    public interface OnUpdateCheckListener {
        void onUpdateCheckListener(String urlApp);
    }

    private final Context context;
    private OnUpdateCheckListener onUpdateCheckListener;

    private UpdateHelper(Context context) {
        this.context = context;
    }

    public static UpdateHelper with(Context context) {
        return new UpdateHelper(context);
    }

    /**
     * Returns this so the call can be chained straight into check().
     */
    public UpdateHelper onUpdateCheck(OnUpdateCheckListener onUpdateCheckListener) {
        this.onUpdateCheckListener = onUpdateCheckListener;
        return this;
    }

    /**
     * Tells the listener on the main thread "updated" when N is not above the installed
     * versionCode, else the url; a failure is only logged.
     */
    public void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The stream is closed by try-with-resources, even when parsing throws.
                try (InputStream in = new URL(context.getString(R.string.update_url)).openStream()) {
                    // The "\\A" delimiter makes the Scanner return the whole body as one token; an
                    // empty body makes next() throw, which lands in the catch below.
                    JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    int installed = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    // For example, a server versionCode of 2 with 1 installed gives the url, and 1
                    // with 1 installed gives "updated".
                    final String urlApp = json.getInt("versionCode") > installed ? json.getString("url") : "updated";
                    // The result is posted to the main looper so the listener can touch views.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onUpdateCheckListener.onUpdateCheckListener(urlApp);
                        }
                    });
                } catch (Exception e) {
                    // Network, JSON and package lookup errors all end here, and then the listener
                    // gets no call at all.
                    Log.e("UpdateHelper", "Update check failed", e);
                }
            }
        }).start();
    }
}
