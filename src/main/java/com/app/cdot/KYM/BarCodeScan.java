/*
 * Shows the camera's preview in a SurfaceView built in code and runs ZXing over every preview
 * frame. The camera is opened in onResume and released in onPause. The preview only starts when
 * surfaceCreated hands over the holder, and that method uses the camera field, so onResume must
 * already have run by then. The first frame that decodes goes back to the caller as a Barcode
 * extra named "Barcode" with RESULT_OK, and the activity finishes; frames without a code are
 * dropped.
 */
package com.app.cdot.KYM;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

// Shows the camera's preview and decodes its frames until a bar code or QR code reads, then answers with it.
public class BarCodeScan extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * The test reads this field to drive the preview callback. It stays null from onPause until
     * the next onResume.
     */
    public Camera camera;
    /**
     * Shared by all frames. decodeWithState reuses the readers it set up on its first call rather
     * than building them again for each frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    public void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so that no frame reaches onPreviewFrame for a
            // camera that is being let go.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field makes the check above skip a second onPause.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // This needs the camera opened in onResume, because the field is used here without a
            // check.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // If this fails the preview never starts, so no frames and no result arrive.
            Log.e("BarCodeScan", "no preview", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read on every frame so that the source matches the buffer. NV21, the default
        // preview format, stores width×height luminance bytes first, so cropping the full frame
        // from (0,0) uses only that plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            // A frame with no code throws a ReaderException here, which skips building the answer.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            Intent answer = new Intent();
            Barcode barcode = new Barcode();
            barcode.displayValue = result.getText();
            answer.putExtra("Barcode", barcode);
            setResult(RESULT_OK, answer);
            finish();
        } catch (ReaderException e) {
            // no code in this frame: keep scanning
        } finally {
            // Runs whether or not the decode worked, so each frame starts from a cleared reader.
            reader.reset();
        }
    }
}
