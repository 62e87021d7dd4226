/*
 * Runs the scan round trip under Robolectric. MainActivity's scan button starts BarCodeScan for a
 * result, and made-up camera frames are fed to its preview callback. The decoded text is then
 * handed back to MainActivity by hand. frame builds NV21 buffers at the shadow camera's preview
 * size, which is the same layout that onPreviewFrame reads.
 */
package com.app.cdot.KYM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BarCodeScanTest {

    // an NV21 preview frame, white, with the bar code of the given text in its middle (none for null)
    static byte[] frame(Camera.Size size, String text) {
        // NV21 holds width×height luminance bytes plus half as many chroma bytes. For example,
        // 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // A chroma value of 128 is neutral. The decoder reads only the luminance plane in front of
        // it.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        if (text != null) {
            // Asking for 40 pixels less than the frame's width leaves the centred code about 20
            // pixels in from each side when it fits. Its height is half the frame's height.
            BitMatrix code = new Code128Writer().encode(text, BarcodeFormat.CODE_128, size.width - 40, size.height / 2);
            int left = (size.width - code.getWidth()) / 2;
            int top = (size.height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // A bar pixel becomes luminance 0 at row top + y of the first plane.
                        frame[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        return frame;
    }

    @Test
    public void scannedImeiComesBackIntoTheField() {
        MainActivity main = MainActivityTest.start().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.scanButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

        ActivityController<BarCodeScan> controller = Robolectric.buildActivity(BarCodeScan.class, started.intent).setup();
        BarCodeScan scan = controller.get();
        Camera camera = scan.camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A blank frame must not decode, so the activity has to stay open.
        shadowOf(camera).invokePreviewCallback(frame(size, null));
        assertFalse(scan.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame(size, LookupTest.VALID));
        assertTrue(scan.isFinishing());
        // Pausing runs onPause, which has to release the camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Robolectric does not pass the result back on its own, so BarCodeScan's result intent is
        // handed to MainActivity here.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals(LookupTest.VALID, main.imeiField.getText().toString());
        assertTrue(main.verifyButton.isEnabled());
    }
}
