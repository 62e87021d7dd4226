/*
 * Repeats LookupTest's setup and then renders the started activity's whole window into a bitmap.
 * Native graphics mode makes draw produce real pixels, so the PNG shows what the screen would look
 * like.
 */
package com.app.cdot.KYM;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.VerificationServer;

// The start command (README): MainActivity inside Robolectric, its host here, pointed at the verification
// server stand-in, as it starts once its tutorial was seen (a first start shows the tutorial over the screen);
// saves a PNG of the screen under target/ and prints its path.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        VerificationServer server = new VerificationServer(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("com.app.cdot.KYM", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", server.url()).putInt("tutcont", 1).apply();
        LookupTest.setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds of looper time let delayed work posted at start run before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = main.getWindow().getDecorView();
        // The bitmap is sized to the decor view as setup laid it out. A width or height of zero
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create
        // folders, so target/ must already exist.
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file);
        server.stop();
    }
}
