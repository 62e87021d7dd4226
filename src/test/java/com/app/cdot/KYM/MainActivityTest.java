package com.app.cdot.KYM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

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
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void startPlacesOneSimButtonPerSlotAndKeepsThePseudoImei() {
        Context context = RuntimeEnvironment.getApplication();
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
        assertTrue(main.firstSimButton.getTop() >= field.getBottom());
        assertTrue(main.secondSimButton.getBottom() <= verify.getTop());
        assertTrue(main.firstSimButton.getRight() <= main.secondSimButton.getLeft());

        String pseudo = main.preferences.getString("randomIMEI", "");
        assertTrue(pseudo, pseudo.matches("\\d{15}"));
        assertEquals(pseudo, start().get().preferences.getString("randomIMEI", ""));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
    }

    @Test
    public void typingCountsDigitsAndEnablesVerifyAtFifteen() {
        MainActivity main = start().get();
        TextView counter = main.findViewById(R.id.LenDisplay);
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
}
