/*
 * Drives MainActivity's IMEI lookups end to end against a VerificationServer on a free loopback
 * port. Before each test, the server's URL and tutcont are written to the app's preferences, Wi-Fi
 * is marked connected, phone-state permission is granted, and then the activity is built. verify
 * types an IMEI, clicks verify, pumps the main looper until the progress bar hides, and returns
 * the dialog's message. historyRows counts the rows saved in the activity's database. Every test
 * gets a new server, so its per-device lookup counts start from zero.
 */
package com.app.cdot.KYM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.VerificationServer;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {

    /**
     * The tests expect VALID to come back Valid with its device details, and BLACK to come back
     * Black Listed.
     */
    static final String VALID = "352099001761481";
    static final String BLACK = "490154203237518";

    VerificationServer server;
    MainActivity main;

    @Before
    public void startServerAndApp() throws Exception {
        // Port 0 lets the system pick a free port; url() then reports the port that was chosen.
        server = new VerificationServer(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("com.app.cdot.KYM", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", server.url()).putInt("tutcont", 1).apply();
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void setNetwork(int type, NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // ShadowNetworkInfo wants a DetailedState, so the State's name is mapped across. For
        // example, CONNECTED becomes DetailedState.CONNECTED.
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
    }

    // waits until the lookup's answer is shown: the progress bar hides again
    static void awaitAnswer(MainActivity main) throws InterruptedException {
        // Sleeping lets work off the main thread move on, and idling then runs whatever it posted
        // to the main looper. The loop gives up after 30 seconds instead of hanging if the bar
        // never hides.
        long end = System.currentTimeMillis() + 30000;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (main.progressBar.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end);
    }

    static String verify(MainActivity main, String imei) throws InterruptedException {
        main.imeiField.setText(imei);
        main.verifyButton.performClick();
        awaitAnswer(main);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // Closing the dialog with its positive button and idling lets the next verify start with
        // no dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    static int historyRows(MainActivity main) {
        // try-with-resources closes the cursor even though only its count is read.
        try (Cursor rows = main.database.rawQuery("SELECT details FROM History", null)) {
            return rows.getCount();
        }
    }

    @Test
    public void validImeiShowsItsDeviceAndIsSaved() throws Exception {
        // The lookup must not replace the JVM-wide default hostname verifier, so the same object
        // has to be in place after the call.
        HostnameVerifier appWide = HttpsURLConnection.getDefaultHostnameVerifier();
        String message = verify(main, VALID);
        assertSame(appWide, HttpsURLConnection.getDefaultHostnameVerifier());
        assertTrue(message, message.contains("Manufacturer : Plain Phones Inc"));
        assertTrue(message, message.contains("Model Name : PP-2"));
        // One lookup gives one saved row.
        assertEquals(1, historyRows(main));
        assertTrue(main.scanButton.isEnabled());
    }

    @Test
    public void otherStatusesAreShownAndSavedButMaximumIsNot() throws Exception {
        assertTrue(verify(main, BLACK).contains("This IMEI is in Black List."));
        // This number differs from VALID only in its last digit. That breaks the IMEI check digit,
        // so the answer is Invalid IMEI; trim removes the whitespace around the message.
        assertEquals("Invalid IMEI", verify(main, "352099001761482").trim());
        assertEquals("IMEI not found", verify(main, "123456789012347").trim());
        // The Black Listed, invalid and not-found answers are each saved, giving 3 rows.
        assertEquals(3, historyRows(main));
        // The fourth lookup from this device is expected to reach the server's per-UDID limit.
        // That answer is shown but adds no row, so the count stays at 3.
        assertTrue(verify(main, VALID).contains("Maximum"));
        assertEquals(3, historyRows(main));
    }

    @Test
    public void nothingIsSentWithoutNetworkOrWithoutDigits() throws Exception {
        // With both Wi-Fi and mobile down, the click is expected to end in a toast without
        // reaching the server.
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        main.imeiField.setText(VALID);
        main.verifyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" No Internet Connection! ", ShadowToast.getTextOfLatestToast());

        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // Fifteen characters that are not all digits are rejected before any request: a toast
        // shows, the bar stays hidden and no dialog opens.
        main.imeiField.setText("35209900176148x");
        main.verifyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not an IMEI", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, main.progressBar.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the network drops after lookupImei's check, before the task runs
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        // The bar is shown here as a click would show it, so awaitAnswer has something to wait on
        // and the test can see it hide again.
        main.progressBar.setVisibility(View.VISIBLE);
        // The task is started directly with the IMEI and "1". This skips the network check in the
        // click path, so the failure has to come from the task itself.
        main.new ImeiLookupTask().execute(new String[]{VALID, "1"});
        awaitAnswer(main);
        assertEquals(" Server Not Responding ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, main.progressBar.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void wifiOnlyDeviceLooksUp() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network info at all, as on a Wi-Fi-only device; the lookup must still go
        // through on Wi-Fi.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertTrue(verify(main, VALID).contains("Model Name : PP-2"));
    }

    @Test
    public void stoppedServerIsNotAvailable() throws Exception {
        // Once the server stops, connections fail. A different toast than for a dropped network is
        // expected, and nothing is saved.
        server.stop();
        main.imeiField.setText(VALID);
        main.verifyButton.performClick();
        awaitAnswer(main);
        assertEquals("Service not available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, historyRows(main));
    }

    @Test
    public void simButtonAsksForThePhoneThenShowsHowToViewTheImeiAboveAndroidP() {
        // With phone state denied, the first SIM button is expected to toast and ask for the
        // permission with request code 0.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        main.firstSimButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not able to read IMEI", ShadowToast.getTextOfLatestToast());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Robolectric does not answer permission requests itself, so the grant is delivered by
        // hand after it is set.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // SDK_INT is left as it is here, and the expected answer is a dialog on how to view the
        // IMEI, not a lookup.
        assertEquals("View your Phone's IMEI", ((android.widget.TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
    }

    @Test
    public void simButtonOnAndroidPLooksUpThatSlot() throws Exception {
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The two slots hold different IMEIs, so the result shows which slot was read.
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setImei(0, BLACK);
        shadowOf(telephony).setImei(1, VALID);
        // SDK_INT is set to 28 before a new activity is built, so that activity takes the
        // slot-reading path; the main built in the setup used the unchanged SDK level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.secondSimButton.performClick();
        awaitAnswer(main);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The second SIM button is expected to look up slot 1's IMEI, VALID, and not slot 0's.
        assertTrue(message, message.contains("IMEI : " + VALID));
        assertFalse(main.progressBar.getVisibility() == View.VISIBLE);
    }

    @Test
    public void historyListsTheSavedLookupsNewestFirst() throws Exception {
        // The lookups run in this order, so newest-first puts BLACK at the top of the list.
        verify(main, VALID);
        verify(main, BLACK);
        main.historyButton.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        History history = Robolectric.buildActivity(History.class, opened).setup().get();
        // History sets its ListView as its content view, so the list is the content frame's only
        // child.
        ListView list = (ListView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        String newest = list.getAdapter().getItem(0).toString();
        // A row starts with SQLite's CURRENT_TIMESTAMP text (YYYY-MM-DD HH:MM:SS) and then the
        // details. (?s) lets the dot match across the blank line between them.
        assertTrue(newest, newest.matches("(?s)\\d{4}-\\d\\d-\\d\\d .*IMEI : " + BLACK + ".*Status : Black Listed"));
        assertTrue(list.getAdapter().getItem(1).toString().contains("Manufacturer : Plain Phones Inc"));
    }
}
