/*
 * Shows a message with an OK button that only dismisses the alert; the context must be able to
 * show a window.
 */
package com.vallavik.UfoneSpoton.utils;

import android.app.AlertDialog;
import android.content.Context;

public class Utils {

    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
