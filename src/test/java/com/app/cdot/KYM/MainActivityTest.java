/*
 * Checks MainActivity without a server: where the SIM buttons sit, the pseudo IMEI kept in
 * preferences, the digit counter that enables verify, the about dialog, the six-step tutorial and
 * the camera-permission paths. start runs Robolectric's setup, which creates, starts, resumes and
 * shows the activity, and BarCodeScanTest reuses it. Nothing here writes tutcont first, and the
 * tutorial test relies on it starting at 0.
 */
package com.app.cdot.KYM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static ActivityController<MainActivity> start() {
        // setup runs create, start, postCreate, resume and visible in that order, so the views are
        // laid out when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void startPlacesOneSimButtonPerSlotAndKeepsThePseudoImei() {
        Context context = RuntimeEnvironment.getApplication();
        // The phone count has to be set before start, since the buttons are expected to be placed
        // as the activity starts.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneCount(2);
        ActivityController<MainActivity> controller = start();
        MainActivity main = controller.get();

        TextView sim1 = main.findViewById(R.id.firstSimText);
        TextView sim2 = main.findViewById(R.id.secondSimText);
        assertEquals("Sim 1", sim1.getText().toString());
        assertEquals("Sim 2", sim2.getText().toString());
        assertNotNull(main.firstSimButton);
        assertNotNull(main.secondSimButton);
        View field = main.findViewById(R.id.IMEI);
        View verify = main.findViewById(R.id.verifyButton);
        // In layout order, both SIM buttons lie between the IMEI field and the verify button, with
        // the first to the left of the second.
        assertTrue(main.firstSimButton.getTop() >= field.getBottom());
        assertTrue(main.secondSimButton.getBottom() <= verify.getTop());
        assertTrue(main.firstSimButton.getRight() <= main.secondSimButton.getLeft());

        String pseudo = main.preferences.getString("randomIMEI", "");
        assertTrue(pseudo, pseudo.matches("\\d{15}"));
        // A second start must read back the value already stored and not draw a new one.
        assertEquals(pseudo, start().get().preferences.getString("randomIMEI", ""));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // At start the activity is expected to ask for a permission with request code 1;
        // secondRefusalOffersTheSettings answers with that same code.
        assertEquals(1, asked.requestCode);
    }

    @Test
    public void typingCountsDigitsAndEnablesVerifyAtFifteen() {
        MainActivity main = start().get();
        TextView counter = main.findViewById(R.id.LenDisplay);
        // With 14 digits the counter reads 14/15 and verify stays off. The 15th digit turns verify
        // on and colours the counter #2ABD13.
        main.imeiField.setText("35209900176148");
        assertEquals("14/15", counter.getText().toString());
        assertFalse(main.verifyButton.isEnabled());
        main.imeiField.setText("352099001761481");
        assertEquals("15/15", counter.getText().toString());
        assertEquals(Color.parseColor("#2ABD13"), counter.getCurrentTextColor());
        assertTrue(main.verifyButton.isEnabled());
    }

    @Test
    public void aboutShowsTheAboutViewWithOk() {
        MainActivity main = start().get();
        main.infoButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) shadowOf(dialog).getView()).getText().toString().startsWith("KYM"));
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Scans the decor view's children from the top-most down and returns the first whose class is
     * named PromptView, or null when none is showing.
     */
    static View prompt(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i).getClass().getSimpleName().equals("PromptView")) {
                return decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void tutorialGoesThroughSixPromptsThenStoresTutcont() {
        MainActivity main = start().get();
        for (int step = 0; step < 6; step++) {
            // Each prompt is expected to appear within 2 seconds of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            View shown = prompt(main);
            assertNotNull("prompt " + step, shown);
            // tutcont must stay 0 until the last prompt is done.
            assertEquals(0, main.preferences.getInt("tutcont", 0));
            if (step % 2 == 0) {
                // tapped outside the prompt
                shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            } else {
                // the target itself: the prompt finishes
                int[] at = new int[2];
                // Indexed by step, so only odd entries are used. Steps 1, 3 and 5 tap the verify
                // button, the history button and the tutorial view.
                View target = main.findViewById(new int[]{R.id.scanButton, R.id.verifyButton, R.id.firstSimButton, R.id.historyButton, R.id.infoButton, R.id.tutorial}[step]);
                target.getLocationInWindow(at);
                // getLocationInWindow gives the top-left corner in window coordinates, so adding
                // half the width and height lands on the target's centre.
                shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only after all six prompts are done is tutcont expected to be 1, with the scan button
        // and the field enabled.
        assertEquals(1, main.preferences.getInt("tutcont", 0));
        assertTrue(main.scanButton.isEnabled());
        assertTrue(main.imeiField.isEnabled());
    }

    @Test
    public void grantedCameraGoesOnToTheScan() {
        MainActivity main = start().get();
        main.scanButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by hand. After it, BarCodeScan is expected to start for request
        // code 9001.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BarCodeScan.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(9001, scan.requestCode);
    }

    @Test
    public void secondRefusalOffersTheSettings() {
        MainActivity main = start().get();
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The first denial on code 1 is expected to show no dialog.
        main.onRequestPermissionsResult(1, camera, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second denial is expected to show a dialog naming the camera. Its positive button
        // opens this app's details page in Settings.
        main.onRequestPermissionsResult(1, camera, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Camera"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.app.cdot.KYM", settings.getData().toString());
    }
}
