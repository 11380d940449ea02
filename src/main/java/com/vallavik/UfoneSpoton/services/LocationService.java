/*
 * A foreground service with a low-importance notification registers one GPS listener on its first
 * start command and removes it in onDestroy. Each fix goes two ways: a "LOCATIONUPDATES" broadcast
 * whose "loc" bundle holds "lat/lon", and a row with network type, the stored mobile number,
 * battery percent and fix time, saved through DataBaseHelper.
 */
package com.vallavik.UfoneSpoton.services;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.vallavik.UfoneSpoton.DataBase.DataBaseHelper;
import com.vallavik.UfoneSpoton.Pref.PrefsManager;
import com.vallavik.UfoneSpoton.R;
import com.vallavik.UfoneSpoton.models.LocationModelForDB;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Foreground service that follows the GPS position: each fix is broadcast as "LOCATIONUPDATES"
 * to Main and stored through DataBaseHelper.
 */
public class LocationService extends Service {

    /**
     * This stays null until the first start command, so its null check tells whether updates were
     * already requested.
     */
    private LocationManager locationManager;

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Bundle bundle = new Bundle();
            // For example, latitude 33.6 and longitude 73.0 give "33.6/73.0"; receivers must split
            // the value on the slash.
            bundle.putString("updatedloc", location.getLatitude() + "/" + location.getLongitude());
            Intent intent = new Intent("LOCATIONUPDATES");
            intent.putExtra("loc", bundle);
            sendBroadcast(intent);

            LocationModelForDB model = new LocationModelForDB();
            model.lat = String.valueOf(location.getLatitude());
            model.lon = String.valueOf(location.getLongitude());
            NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, and that case is stored
            // as "NONE"; otherwise the type name, such as "WIFI", is stored.
            model.connectionType = network == null ? "NONE" : network.getTypeName();
            model.mobileNumber = PrefsManager.read("mobileNumber");
            // Capacity is the charge in percent, so a battery at 80% is stored as "80".
            model.battery = String.valueOf(((BatteryManager) getSystemService(Context.BATTERY_SERVICE))
                    .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            // The time comes from the fix itself, not from the current clock, in the device's time
            // zone; Locale.US keeps the digits ASCII in every locale.
            model.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
            // A new helper is made for each fix. The write runs on the main thread, because the
            // listener was registered from onStartCommand without a looper.
            new DataBaseHelper(LocationService.this).AddLocation(model);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    @SuppressLint("MissingPermission")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the "location" channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("location", "Location tracking", NotificationManager.IMPORTANCE_LOW));
        }
        // Reusing notification id 1 means repeated start commands update one notification instead
        // of adding more.
        startForeground(1, new NotificationCompat.Builder(this, "location")
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Tracking your location")
                .build());
        // Started again on every Main.onResume; the updates are requested only once.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // With a 5000 ms minimum interval and a 0 m minimum distance, updates are paced by
            // time alone. Without ACCESS_FINE_LOCATION this call throws SecurityException; the
            // lint check is only suppressed.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
        }
        // START_STICKY lets the system recreate the service after it is killed and call this
        // method again with a null intent, which the method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            // Without removing the listener, the manager would keep delivering fixes to the
            // destroyed service.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
