/*
 * On first start this shows the login form and requests fine location if it is not yet granted. A
 * non-blank number is stored together with the "islogin" flag, so later launches go straight to
 * Main. Both paths end in openMain.
 */
package com.vallavik.UfoneSpoton;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.vallavik.UfoneSpoton.Pref.PrefsManager;

/**
 * The launcher: opens Main when logged in, else logs in with a mobile number and asks for the
 * location permission that Main and LocationService assume.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // read gives an empty string for a key never written, so a fresh install or a cleared
        // store takes the login path; PrefsManager must already be set up by App.
        if (PrefsManager.read("islogin").equals("true")) {
            openMain();
            // Returning here keeps the login layout from being set on an activity that is already
            // finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The login button works whether the user grants or denies this request.
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        final EditText mobileNumberET = findViewById(R.id.mobileNumberET);
        findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNumber = mobileNumberET.getText().toString().trim();
                if (mobileNumber.isEmpty()) {
                    mobileNumberET.setError("Enter your mobile number");
                    return;
                }
                // The number is written before the flag; LocationService reads "mobileNumber" for
                // every fix it stores.
                PrefsManager.write("mobileNumber", mobileNumber);
                PrefsManager.write("islogin", "true");
                openMain();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, Main.class));
        // Finishing removes the login screen from the back stack, so pressing back in Main does
        // not show it again.
        finish();
    }
}
