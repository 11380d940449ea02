/*
 * Shows a map that follows location updates pushed by LocationService and offers menu actions for
 * about, comment, logout and update checks. onCreate asks for exemption from battery optimization,
 * requests the map asynchronously and registers a receiver for "LOCATIONUPDATES" broadcasts, which
 * onDestroy unregisters. Each onResume starts the location service when Google Play services is
 * available and GPS is on, and otherwise shows a prompt. Broadcast coordinates are saved in latold
 * and longold, and once onMapReady has set mMap the camera moves to them. Logout clears the login
 * flag, deletes the local database and stops the service.
 */
package com.vallavik.UfoneSpoton;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.vallavik.UfoneSpoton.DataBase.DataBaseHelper;
import com.vallavik.UfoneSpoton.Pref.PrefsManager;
import com.vallavik.UfoneSpoton.services.LocationService;
import com.vallavik.UfoneSpoton.utils.UpdateHelper;
import com.vallavik.UfoneSpoton.utils.Utils;

public class Main extends AppCompatActivity implements OnMapReadyCallback, UpdateHelper.OnUpdateCheckListener {

    /**
     * Null until onMapReady runs; the receiver skips all map work while it is null.
     */
    private GoogleMap mMap;

    Marker now;
    /**
     * Most recent coordinates parsed from a broadcast, kept even when the map is not ready yet.
     */
    Double latold = 0.0, longold = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The exemption check exists only from API 23, so older devices skip the system prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // The system dialog opens only while the app is still subject to battery optimization,
            // so it does not reappear once granted.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);

            }
        }
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Calls onMapReady on this activity when the map can be used.
        mapFragment.getMapAsync(this);

        // The receiver is a field set before onCreate runs, so registration happens on every
        // creation and matches the unregister in onDestroy.
        if (locationReceiver != null) {
            IntentFilter intentFilter = new IntentFilter("LOCATIONUPDATES");
            registerReceiver(locationReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(locationReceiver);
        super.onDestroy();
    }

    BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent) {
            // The sender puts a bundle under "loc" whose "updatedloc" string is latitude and
            // longitude joined by a slash; for "12.5/45.25" latold becomes 12.5 and longold 45.25.
            // A missing bundle, a string without a slash or a non-numeric part throws here.
            Bundle bundle = intent.getBundleExtra("loc");
            String loc = bundle.getString("updatedloc");
            String[] split = loc.split("/");
            latold = Double.valueOf(split[0]);
            longold = Double.valueOf(split[1]);

            if (mMap == null)
                return;
            // The lint suppression covers this call, which needs location permission at run time.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMapToolbarEnabled(false);
            mMap.getUiSettings().setZoomControlsEnabled(false);
            LatLng latLng = new LatLng(latold, longold);
            // Removes every marker and shape before recentering, so nothing drawn earlier survives
            // an update.
            mMap.clear();
            CameraUpdate yourLocation =
                    CameraUpdateFactory.newLatLngZoom(latLng, 18);
            mMap.animateCamera(yourLocation);
        }
    };

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Storing the map lets the receiver start moving the camera on the next broadcast.
        mMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The map-type button opens a bottom sheet whose three buttons switch between normal,
        // satellite and terrain views; each choice and the OK button close the sheet.
        findViewById(R.id.mapType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Main.this, R.style.BottomSheetDialogTheme);
                View localSheet = LayoutInflater.from(Main.this).inflate(R.layout.layout_maptype_bottom_sheet, null, false);
                localSheet.findViewById(R.id.defaultBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        bottomSheetDialog.dismiss();
                    }
                });
                localSheet.findViewById(R.id.satelliteBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        bottomSheetDialog.dismiss();
                    }
                });
                localSheet.findViewById(R.id.terrainBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        bottomSheetDialog.dismiss();
                    }
                });
                localSheet.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                    }
                });
                bottomSheetDialog.setContentView(localSheet);
                bottomSheetDialog.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the settings screen, so the GPS
        // check and the service start repeat each time.
        if (checkIfGooglePlayEnabled()) {
            if (GpsIsTurnOn()) {
                Intent service = new Intent(this, LocationService.class);
                // From API 26 a background start needs startForegroundService, and the service
                // must then call startForeground shortly after starting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(service);
                } else {
                    startService(service);
                }
            } else {
                showSetting();
            }
        } else {
            // Without usable Google Play services the service is not started; only this dialog is
            // shown.
            Utils.showDialog(this, "Google play service is not available , Please Update");
        }
    }


    private void showSetting() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Main.this, R.style.BottomSheetDialogTheme);
        View localSheet = LayoutInflater.from(Main.this).inflate(R.layout.layout_location_bottom_sheet, null, false);
        localSheet.findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
                bottomSheetDialog.dismiss();
            }
        });
        localSheet.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(localSheet);
        // Not cancelable, so the sheet closes only through its two buttons.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();

    }

    /**
     * Only the GPS provider is checked, so a device with just network location enabled still gets
     * the settings prompt.
     */
    private boolean GpsIsTurnOn() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private boolean checkIfGooglePlayEnabled() {
        // Any result other than SUCCESS, such as an outdated or disabled install, counts as
        // unavailable.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) ==
                ConnectionResult.SUCCESS;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the about item returns true directly; the other items run their action and then
        // fall through to the superclass call.
        if (id == R.id.actionabout) {
            startActivity(new Intent(this, About.class));
            return true;
        }
        if (id == R.id.actioncomment) {
            startActivity(new Intent(this, Comment.class));
        }
        if (id == R.id.actionLogout) {
            showDialogLogout();
        }
        if (id == R.id.actionAppUpdate) {
            // The result arrives later through onUpdateCheckListener on this activity.
            UpdateHelper.with(this)
                    .onUpdateCheck(this)
                    .check();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialogLogout() {
        View view = LayoutInflater.from(this).inflate(R.layout.confirmation_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        ((TextView) view.findViewById(R.id.dialogTextView)).setText("Are you sure you want to logout?");
        Button yesBtn = view.findViewById(R.id.yesBtn);
        yesBtn.setText("Yes");
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsManager.write("islogin", "false");
                Intent intent = new Intent(Main.this, LoginActivity.class);
                // CLEAR_TOP removes activities above an existing login screen in the task, and
                // finish closes this one so back does not return to the map.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // After the screen change, the local database file is deleted and the location
                // service is stopped, which removes stored fixes and ends tracking.
                DataBaseHelper dataBaseHelper = new DataBaseHelper(Main.this);
                dataBaseHelper.deleteDatabase(Main.this);
                stopService(new Intent(Main.this, LocationService.class));
                PrefsManager.clear();
                alertDialog.dismiss();
            }
        });
        Button noBtn = view.findViewById(R.id.noBtn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onUpdateCheckListener(final String urlApp) {
        // The listener receives either the literal "updated", meaning no newer version, or the
        // link to open for the update.
        if (urlApp.equals("updated")) {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Main.this, R.style.BottomSheetDialogTheme);
            View localSheet = LayoutInflater.from(Main.this).inflate(R.layout.layout_sync_bottom_sheet, null, false);
            localSheet.findViewById(R.id.imageViewEnd).setVisibility(View.VISIBLE);
            TextView messageTV = localSheet.findViewById(R.id.messageTV);
            // The sync message is set but hidden, so only the up-to-date heading shows.
            messageTV.setVisibility(View.GONE);
            messageTV.setText("Please wait and let the app sync data.\nIt would take about a minute");
            ((TextView) localSheet.findViewById(R.id.messageHeadTV)).setText("App is up to date.");
            // In this sheet both the setting and OK buttons only close it.
            Button settingBtn = localSheet.findViewById(R.id.settingBtn);
            settingBtn.setVisibility(View.VISIBLE);
            settingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });
            ImageView okBtn = localSheet.findViewById(R.id.okBtn);
            okBtn.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });
            bottomSheetDialog.setContentView(localSheet);
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.show();
        } else {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(Main.this, R.style.BottomSheetDialogTheme);
            View localSheet = LayoutInflater.from(Main.this).inflate(R.layout.layout_appupdate_bottom_sheet, null, false);
            localSheet.findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the browsable category hands the update link to a browser
                    // or another app that can open it.
                    Intent myIntent = new Intent();
                    myIntent.setAction(Intent.ACTION_VIEW);
                    myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    myIntent.setData(Uri.parse(urlApp));
                    startActivity(myIntent);
                    bottomSheetDialog.dismiss();
                }
            });
            localSheet.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog.dismiss();
                }
            });
            bottomSheetDialog.setContentView(localSheet);
            // Unlike the up-to-date sheet, this one stays cancelable.
            bottomSheetDialog.show();
        }
    }
}
