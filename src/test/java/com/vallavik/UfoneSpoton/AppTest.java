/*
 * Robolectric tests that run the activities, LocationService and the Play services stubs together.
 * openMain prepares the fake device and builds Main through resume; map fetches the stub GoogleMap
 * by idling the main looper; nextActivity reads the latest started activity. Preferences and the
 * database written in a test stay visible to the steps after it, and checkUpdate serves the update
 * JSON from a local HTTP server.
 */
package com.vallavik.UfoneSpoton;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sun.net.httpserver.HttpServer;
import com.vallavik.UfoneSpoton.DataBase.DataBaseHelper;
import com.vallavik.UfoneSpoton.Pref.PrefsManager;
import com.vallavik.UfoneSpoton.models.LocationModelForDB;
import com.vallavik.UfoneSpoton.services.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Every helper works on this application, so its package manager and system services are the
     * ones the shadows below change.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Passing true installs a package named com.google.android.gms; the GooglePlayServicesUtil
     * stub looks that package up and reports SERVICE_MISSING without it.
     */
    Main openMain(boolean playServices) {
        if (playServices) {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(app.getPackageManager()).installPackage(gms);
        }
        // These settings must be in place before the activity is built, because setup runs
        // onCreate through onResume in one go.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    GoogleMap map(Main main) {
        // The one-element array lets the lambda hand the map out; it stays null until the posted
        // callback runs.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The stub fragment posts onMapReady to the main looper, so idling the looper delivers the
        // map.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    String nextActivity(android.app.Activity activity) {
        // This throws when nothing was started, so callers use it only where a start is expected.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginNeedsANumberAndIsRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText number = login.findViewById(R.id.mobileNumberET);
        // Clicking with an empty field must set an error and leave the activity open.
        login.findViewById(R.id.loginBtn).performClick();
        assertNotNull(number.getError());
        assertFalse(login.isFinishing());

        // A number makes the click store the login, start Main and finish.
        number.setText("03001234567");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(Main.class.getName(), nextActivity(login));
        assertTrue(login.isFinishing());

        // A second launch in the same test finds "islogin" set to "true" and goes to Main without
        // the form.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Main.class.getName(), nextActivity(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void mapTypeSheetSetsTheType() {
        Main main = openMain(true);
        assertNotNull(main.getSupportActionBar());
        GoogleMap map = map(main);
        // The stub map starts at MAP_TYPE_NORMAL.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        // Each pair is a sheet button and the type expected after clicking it. okBtn expects
        // satellite to remain from the first round, so it must close the sheet without changing
        // the type.
        for (int[] button : new int[][]{{R.id.satelliteBtn, GoogleMap.MAP_TYPE_SATELLITE}, {R.id.okBtn, GoogleMap.MAP_TYPE_SATELLITE}}) {
            main.findViewById(R.id.mapType).performClick();
            // The sheet is taken as the newest dialog, so clicking mapType must open a fresh one
            // each round.
            Dialog sheet = ShadowDialog.getLatestDialog();
            sheet.findViewById(button[0]).performClick();
            assertEquals(button[1], map.getMapType());
            assertFalse(sheet.isShowing());
        }
    }

    @Test
    public void resumeStartsServiceOrAsksForWhatIsMissing() {
        // Without the Play services package, Main must show this alert and start no service.
        openMain(false);
        assertEquals("Google play service is not available , Please Update",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // getNextStartedService removes what it returns, so each null check sees only starts made
        // since the last read.
        assertNull(shadowOf(app).getNextStartedService());

        // With GPS off, Main must start nothing and show a dialog whose settingBtn opens the
        // location source settings.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Main main = openMain(true);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowDialog.getLatestDialog().findViewById(R.id.settingBtn).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Once GPS is on and Play services are present, resuming must start LocationService.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        openMain(true);
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void fixMovesMainsCameraAndIsStored() {
        // The number, a battery level of 80 and a WIFI network are set before any fix, because the
        // service reads them inside onLocationChanged.
        PrefsManager.write("mobileNumber", "03001234567");
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // getTypeName must give "WIFI" to match the stored row checked at the end.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // A Main that was only created gets a broadcast by hand before its map is ready; the test
        // only requires that this does not throw.
        Main main = Robolectric.buildActivity(Main.class).create().get();
        Bundle loc = new Bundle();
        loc.putString("updatedloc", "33.6/73.0");
        main.locationReceiver.onReceive(main, new Intent().putExtra("loc", loc));
        main = openMain(true);
        // The service that resume started is created and given one start command, which registers
        // its GPS listener.
        Robolectric.buildService(LocationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        GoogleMap map = map(main);
        // Fix times step by 60000 ms from this base, giving 1700000060000 and then 1700000120000.
        long time = 1700000000000L;
        for (double[] fix : new double[][]{{33.6, 73.0}, {31.5, 74.3}}) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setTime(time += 60000);
            location.setElapsedRealtimeNanos(time * 1000000);
            // simulateLocation feeds the service's listener; idling delivers the broadcast to
            // Main, which must move the camera to the fix at zoom 18 with my-location on.
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fix[0], map.getCameraPosition().target.latitude, 0);
            assertEquals(fix[1], map.getCameraPosition().target.longitude, 0);
            assertEquals(18, map.getCameraPosition().zoom, 0);
            assertTrue(map.isMyLocationEnabled());
        }
        // Two fixes give two rows. Row 1 is the second fix, joined as lat/lon/number/battery/type.
        List<LocationModelForDB> rows = new DataBaseHelper(app).getAllLocations();
        assertEquals(2, rows.size());
        LocationModelForDB row = rows.get(1);
        assertEquals("31.5/74.3/03001234567/80/WIFI", row.lat + "/" + row.lon + "/" + row.mobileNumber + "/" + row.battery + "/" + row.connectionType);
        // Only the shape of the time is checked, because the value depends on the default time
        // zone.
        assertTrue(row.time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /**
     * Builds a row with only lat and time set; every other field stays null.
     */
    LocationModelForDB row(String lat, String time) {
        LocationModelForDB model = new LocationModelForDB();
        model.lat = lat;
        model.time = time;
        return model;
    }

    @Test
    public void dataBaseHelperRules() {
        DataBaseHelper db = new DataBaseHelper(app);
        db.AddLocation(row("1", "2026-12-16 10:00:00"));
        db.AddLocation(row("2", "2026-12-16 10:00:00"));
        db.AddLocation(row("3", "2026-12-16T10:00:01"));
        db.AddLocation(row("4", "2026-12-16 10:00:02"));
        db.AddLocation(row("5", "2026-12-16 10:00:03"));
        // Of the five inserts, row 1 gives way to row 2, which has the same time, and row 3, with
        // "T" in its time, is refused, leaving 2, 4, 5. Deleting 10:00:02 then leaves 2, 5, so
        // index 1 is "5".
        assertEquals(3, db.getAllLocations().size());
        assertEquals("2", db.getAllLocations().get(0).lat);
        assertTrue(db.deleteLocation("2026-12-16 10:00:02"));
        assertEquals("5", db.getAllLocations().get(1).lat);
        assertTrue(db.deleteAllLocations());
        assertTrue(db.getAllLocations().isEmpty());
    }

    @Test
    public void logoutYesClearsEverything() {
        PrefsManager.write("islogin", "true");
        // Opening and closing a writable database makes the file exist before logout, so its
        // absence afterwards shows that logout deleted it.
        new DataBaseHelper(app).getWritableDatabase().close();
        Main main = openMain(true);
        shadowOf(main).clickMenuItem(R.id.actionLogout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", ((TextView) dialog.findViewById(R.id.dialogTextView)).getText().toString());
        // Yes must start LoginActivity, empty the preferences, delete .spotonUfone.db and stop
        // LocationService.
        dialog.findViewById(R.id.yesBtn).performClick();
        assertEquals(LoginActivity.class.getName(), nextActivity(main));
        assertEquals("", PrefsManager.read("islogin"));
        assertFalse(app.getDatabasePath(".spotonUfone.db").exists());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Serves the given versionCode at /version.json on port 8089, clicks App Update and polls up
     * to 100 times with a 50 ms sleep (about 5 s) for a dialog. Each poll idles the main looper so
     * that UpdateHelper's posted callback can run.
     */
    Dialog checkUpdate(Main main, int versionCode) throws Exception {
        String json = "{\"versionCode\": " + versionCode + ", \"url\": \"http://localhost:8089/app.apk\"}";
        HttpServer server = HttpServer.create(new InetSocketAddress(8089), 0);
        server.createContext("/version.json", exchange -> {
            // json.length() equals the byte count only because the JSON is all ASCII.
            exchange.sendResponseHeaders(200, json.length());
            exchange.getResponseBody().write(json.getBytes());
            exchange.close();
        });
        server.start();
        try {
            // The reset keeps a dialog from an earlier step from being taken for the new one.
            ShadowDialog.reset();
            shadowOf(main).clickMenuItem(R.id.actionAppUpdate);
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return ShadowDialog.getLatestDialog();
        } finally {
            // The server stops even when the wait fails, so the next call can bind the port again.
            server.stop(0);
        }
    }

    @Test
    public void appUpdateOffersNewerVersionOrSaysUpToDate() throws Exception {
        Main main = openMain(true);
        // Code 2 must count as newer and 1 as current, as the second call shows, so this sheet
        // offers the url and its settingBtn opens it.
        Dialog sheet = checkUpdate(main, 2);
        sheet.findViewById(R.id.settingBtn).performClick();
        assertEquals("http://localhost:8089/app.apk", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(sheet.isShowing());

        sheet = checkUpdate(main, 1);
        assertEquals("App is up to date.", ((TextView) sheet.findViewById(R.id.messageHeadTV)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.imageViewEnd).getVisibility());
        sheet.findViewById(R.id.okBtn).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aboutShowsVersionAndCommentIsSent() {
        Main main = openMain(true);
        shadowOf(main).clickMenuItem(R.id.actionabout);
        About about = Robolectric.buildActivity(About.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The expected text needs the app name "UfoneSpoton" and a version name of "1.0" in the
        // build.
        assertEquals("UfoneSpoton\nVersion 1.0", ((TextView) about.findViewById(R.id.aboutTV)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.actioncomment);
        Comment comment = Robolectric.buildActivity(Comment.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText text = comment.findViewById(R.id.commentET);
        comment.findViewById(R.id.sendBtn).performClick();
        assertNotNull(text.getError());

        text.setText("Reached the site");
        comment.findViewById(R.id.sendBtn).performClick();
        // The started activity is the chooser; the ACTION_SEND intent sits inside its
        // EXTRA_INTENT.
        Intent send = shadowOf(comment).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Reached the site", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(comment.isFinishing());
    }
}
