/*
 * Shows the app name and the installed version name on one text view; if the package lookup fails,
 * the stack trace is printed and the text ends at "Version " with nothing after it.
 */
package com.vallavik.UfoneSpoton;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.aboutTV)).setText(getString(R.string.app_name) + "\nVersion " + versionName);
    }
}
