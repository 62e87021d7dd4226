/*
 * Lets the user check an IMEI against a remote service and shows the returned status in a dialog.
 * The number can be typed, scanned into the text field, or read from a SIM slot. onCreate builds
 * one image button per reported phone slot, wires the 15-character rule on the field, opens the
 * History database and, on first launch, runs a chain of guided prompts. Every lookup path ends in
 * lookupImei, which validates the number and starts ImeiLookupTask; the task posts JSON over HTTPS
 * with the context from createSslContext, and onPostExecute renders the answer and stores it.
 * setControlsEnabled disables the inputs while a lookup, scan or prompt is running, and shared
 * preferences hold the server URL, the generated identifier, and the first-run and permission
 * flags.
 */
package com.app.cdot.KYM;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

public class MainActivity extends Activity {

    /**
     * Made visible by lookupImei and hidden again by onPostExecute on every path that reaches the
     * main thread.
     */
    public ProgressBar progressBar;
    /**
     * The field for a typed or scanned number; its text watcher drives both the verify button and
     * the character counter.
     */
    public EditText imeiField;
    /**
     * Holds serverUrl, randomIMEI, tutcont, camFlag and stateFlag; assigned first in onCreate
     * because the identifier generation reads it before any view exists.
     */
    public SharedPreferences preferences;
    /**
     * Set by findViewById after the slot buttons are created; the fields for slots beyond the
     * reported count stay null, and setControlsEnabled catches the resulting exception.
     */
    public ImageButton firstSimButton;
    public ImageButton secondSimButton;
    public ImageButton thirdSimButton;
    public ImageButton forthSimButton;
    public ImageButton scanButton;
    public ImageButton historyButton;
    public ImageButton infoButton;
    public Button verifyButton;
    public ImageButton tutorialButton;
    /**
     * Opened at the end of onCreate; onPostExecute inserts result rows into its History table.
     */
    public SQLiteDatabase database;

    public MainActivity() {
        new ArrayList<>();
    }

    /**
     * Static entry point so the background task can test connectivity through the activity
     * instance it is given.
     */
    public static boolean isConnected(MainActivity main) {
        return main.hasNetworkConnection();
    }

    // Reads the server's certificate over an unchecked connection and returns a TLS context that trusts only that certificate
    public static SSLContext createSslContext(MainActivity main) {

        // Exceptions that escape the inner catches, such as a malformed serverUrl or an
        // IOException from the connection, reach the outer handler and are rethrown unchecked, so
        // callers see them without a throws clause.
        try {
            // The server base comes from the serverUrl preference, with a built-in default when
            // the key is absent; ImeiLookupTask builds its request URL from the same key.
            URL url = new URL(main.preferences.getString("serverUrl", "https://203.0.113.10:8443"));
            System.out.println("url = " + url);
            SSLContext sslCtx = null;

            try {
                SSLContext trustAllCtx = SSLContext.getInstance("SSL");

                // accepts any certificate so that the server's own one can be read
                TrustManager tm = new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
                // This context only supplies the socket factory for the probing connection below;
                // the context that is returned is built separately further down.
                trustAllCtx.init(null, new TrustManager[]{tm}, new SecureRandom());
                System.out.println("sslCtx = " + trustAllCtx);

                Certificate cert = null;

                // openConnection does not connect yet, so the verifier and socket factory set next
                // still apply to this request.
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();


                System.out.println(" debug  1" + connection);
                connection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });
                System.out.println(" debug 3 ");
                connection.setSSLSocketFactory(trustAllCtx.getSocketFactory());
                System.out.println(" debug  4" + connection);
                // This first getResponseCode call sends the request; the call on the next line
                // reads the status that is already cached.
                System.out.println("code = " + connection.getResponseCode());

                // Certificates are only read after a 200 answer; for any other status cert stays
                // null when it reaches the key store.
                if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    System.out.println("connection = " + connection);

                    Certificate[] certificates = connection.getServerCertificates();
                    System.out.println("certificates = " + certificates);

                    // Index 0 is the first entry of the chain the peer presented, and it becomes
                    // the only entry of the key store below.
                    cert = certificates[0];
                }


                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                // Loading with a null stream creates an empty key store, and the store must be
                // loaded before any entry can be set.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", cert);

                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                // The trust managers from this factory take the single stored certificate as their
                // only anchor.
                tmf.init(keyStore);

                // A fresh TLS context is initialized with only the derived trust managers;
                // ImeiLookupTask uses the socket factory of this context for the real request.
                SSLContext ssl = SSLContext.getInstance("TLS");

                // Null key managers mean no client certificate is offered, and a null random
                // source selects the default one.
                ssl.init(null, tmf.getTrustManagers(), null);

                Log.d("debug", String.valueOf(ssl));
                sslCtx = ssl;

            } catch (NoSuchAlgorithmException e) {

                // Each of these leaves sslCtx null and returns it. ImeiLookupTask then fails on
                // getSocketFactory inside its own try block, so the lookup yields an empty string,
                // which is reported as service not available.
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            return sslCtx;

        } catch (Throwable throwable) {
            // The helper's declared return type lets this line be written as a throw, so the
            // compiler accepts that the method ends here; the call itself always throws.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Shows the about layout in a dialog whose single OK button only dismisses it; the View
     * parameter lets it serve as a click handler.
     */
    @SuppressLint("ResourceAsColor")
    public void  aboutUs(View view){

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View alertView = inflater.inflate(R.layout.about,null);
        builder.setView(alertView);
        builder.setPositiveButton("OK", null);
        builder.show();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {


        // Read before super.onCreate because the identifier generation below needs it and touches
        // no views.
        preferences = getSharedPreferences("com.app.cdot.KYM", MODE_PRIVATE);

        // Above API 28 (P) no hardware identifier is read. A random number is generated once and
        // reused, and it is sent as the second value for lookups of the typed number.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String IMEI = preferences.getString("randomIMEI", "9876543210");
            if (IMEI.matches("9876543210")) {
                long randomNumber;
                Random random = new Random();
                // Math.abs of Long.MIN_VALUE stays negative, so the remainder can be negative and
                // fails the range test. Any value below the 14-digit bound is redrawn too.
                // Accepted values are 99999999999999 or any 15-digit number: a remainder of
                // 123456789012345 is kept, while 12345 is drawn again.
                randomNumber = Math.abs(random.nextLong());
                randomNumber %= 1000000000000000L;
                while (!((randomNumber >= 99999999999999L) && (randomNumber <= 999999999999999L))) {
                    randomNumber = Math.abs(random.nextLong());
                    randomNumber %= 1000000000000000L;
                }
                Log.i("random Number ... ", String.valueOf(randomNumber));
                // The branch only runs while the stored value still equals the default for a
                // missing key, so later launches keep the first generated number.
                preferences.edit().putString("randomIMEI", String.valueOf(randomNumber)).apply();
            }
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imeiField = (EditText) findViewById(R.id.IMEI);


        verifyButton = (Button) findViewById(R.id.verifyButton);


        tutorialButton = (ImageButton) findViewById(R.id.tutorial);

        TelephonyManager ts = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);


        Log.i("count le rha hai", "count le rha hai");

        Log.i("Build.VERSION.SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        Log.i("Build.VERSION_CODES.O", String.valueOf(Build.VERSION_CODES.O));
        // getPhoneCount exists from API 23 (M); older devices get the single-slot layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int phoneCount = ts.getPhoneCount();

            Log.i("count le rha hai", String.valueOf(phoneCount));
            if (phoneCount == 1) {
                addSingleSimButton();

            } else if (phoneCount == 2) {
                // The two-slot case builds its buttons in code; each gets a fixed resource id so
                // getImeisForButton can map it back to slot 0 or 1.
                final ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.constraintLayout);

                final a.b.b.c_2 constraintSet = new a.b.b.c_2();
                constraintSet.b(layout);
                final ImageButton simButton1 = new ImageButton(MainActivity.this);
                final ImageButton simButton2 = new ImageButton(MainActivity.this);

                simButton1.setImageResource(R.mipmap.ic_sim_gold);
                // The id must be set before the constraints below read it through getId, and it is
                // the value getImeisForButton switches on.
                simButton1.setId(R.id.firstSimButton);
                // With no background drawable only the icon image shows.
                simButton1.setBackgroundDrawable(null);


                // A click reads the identifiers for this button's slot and passes them to
                // lookupImei, which validates them and starts the network request.
                simButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookupImei(getImeisForButton(simButton1));
                        Log.i("jai mata di", "The index is");
                    }

                });

                simButton2.setImageResource(R.mipmap.ic_sim_gold);
                simButton2.setId(R.id.secondSimButton);
                simButton2.setBackgroundDrawable(null);


                simButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookupImei(getImeisForButton(simButton2));
                        Log.i("jai mata di", "The index is");
                    }

                });


                // Labels are plain TextViews; their ids also come from resources so the
                // constraints can refer to them.
                TextView simText1 = new TextView(this);
                simText1.setText("Sim 1");
                TextView simText2 = new TextView(this);
                simText2.setText("Sim 2");

                // sides: 1 left, 2 right, 3 top, 4 bottom; target 0 is the parent; a size of -2 wraps the content
                constraintSet.c(simButton1.getId(), 3, imeiField.getId(), 4, 0);
                constraintSet.c(simButton1.getId(), 4, verifyButton.getId(), 3, 0);
                constraintSet.c(simButton1.getId(), 2, simButton2.getId(), 1, 0);
                constraintSet.c(simButton1.getId(), 1, 0, 1, 0);

                // Views are added one by one as their constraints are declared, and the whole set
                // is applied to the layout after the last label.
                layout.addView(simButton1);
                constraintSet.e(simButton1.getId(), -2);
                constraintSet.d(simButton1.getId(), -2);

                simText1.setId(R.id.firstSimText);
                layout.addView(simText1);
                constraintSet.c(simText1.getId(), 3, simButton1.getId(), 4, 0);
                constraintSet.c(simText1.getId(), 1, simButton1.getId(), 1, 0);
                constraintSet.c(simText1.getId(), 2, simButton1.getId(), 2, 0);
                constraintSet.e(simText1.getId(), -2);
                constraintSet.d(simText1.getId(), -2);

                constraintSet.c(simButton2.getId(), 3, imeiField.getId(), 4, 0);
                constraintSet.c(simButton2.getId(), 4, verifyButton.getId(), 3, 0);
                constraintSet.c(simButton2.getId(), 1, simButton1.getId(), 2, 0);
                constraintSet.c(simButton2.getId(), 2, 0, 2, 0);

                layout.addView(simButton2);
                constraintSet.e(simButton2.getId(), -2);
                constraintSet.d(simButton2.getId(), -2);

                simText2.setId(R.id.secondSimText);
                layout.addView(simText2);
                constraintSet.c(simText2.getId(), 3, simButton2.getId(), 4, 0);
                constraintSet.c(simText2.getId(), 1, simButton2.getId(), 1, 0);
                constraintSet.c(simText2.getId(), 2, simButton2.getId(), 2, 0);
                constraintSet.e(simText2.getId(), -2);
                constraintSet.d(simText2.getId(), -2);


                constraintSet.a(layout);
                layout.setConstraintSet(null);
                // The fields are looked up by id only after the views were added, so findViewById
                // finds the buttons created here; with two slots the third and fourth fields
                // remain null.
                firstSimButton = (ImageButton) findViewById(R.id.firstSimButton);
                secondSimButton = (ImageButton) findViewById(R.id.secondSimButton);

            } else if (phoneCount == 3) {
                // Same construction as the two-slot case, except that the middle button refers to
                // both neighbours in its constraints while only the outer buttons refer to the
                // parent.
                final ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.constraintLayout);
                final a.b.b.c_2 constraintSet = new a.b.b.c_2();
                constraintSet.b(layout);
                final ImageButton simButton1 = new ImageButton(MainActivity.this);
                final ImageButton simButton2 = new ImageButton(MainActivity.this);
                final ImageButton simButton3 = new ImageButton(MainActivity.this);


                simButton1.setImageResource(R.mipmap.ic_sim_gold);
                simButton1.setId(R.id.firstSimButton);
                simButton1.setBackgroundDrawable(null);
                simButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookupImei(getImeisForButton(simButton1));
                        Log.i("jai mata di", "The index is");

                    }
                });

                simButton2.setImageResource(R.mipmap.ic_sim_gold);
                simButton2.setId(R.id.secondSimButton);
                simButton2.setBackgroundDrawable(null);
                simButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookupImei(getImeisForButton(simButton2));
                        Log.i("jai mata di", "The index is");

                    }
                });
                simButton3.setImageResource(R.mipmap.ic_sim_gold);
                simButton3.setId(R.id.thirdSimButton);
                simButton3.setBackgroundDrawable(null);
                simButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookupImei(getImeisForButton(simButton3));
                        Log.i("jai mata di", "The index is");

                    }
                });

                TextView simText1 = new TextView(this);
                simText1.setText("Sim 1");
                TextView simText2 = new TextView(this);
                simText2.setText("Sim 2");
                TextView simText3 = new TextView(this);
                simText3.setText("Sim 3");

                //add sim 1
                constraintSet.c(simButton1.getId(), 3, imeiField.getId(), 4, 0);
                constraintSet.c(simButton1.getId(), 4, verifyButton.getId(), 3, 0);
                constraintSet.c(simButton1.getId(), 2, simButton2.getId(), 1, 0);
                constraintSet.c(simButton1.getId(), 1, 0, 1, 0);

                layout.addView(simButton1);
                constraintSet.e(simButton1.getId(), -2);
                constraintSet.d(simButton1.getId(), -2);


                simText1.setId(R.id.firstSimText);
                layout.addView(simText1);
                constraintSet.c(simText1.getId(), 3, simButton1.getId(), 4, 0);
                constraintSet.c(simText1.getId(), 1, simButton1.getId(), 1, 0);
                constraintSet.c(simText1.getId(), 2, simButton1.getId(), 2, 0);
                constraintSet.e(simText1.getId(), -2);
                constraintSet.d(simText1.getId(), -2);


                //add sim 2
                constraintSet.c(simButton2.getId(), 3, imeiField.getId(), 4, 0);
                constraintSet.c(simButton2.getId(), 4, verifyButton.getId(), 3, 0);
                constraintSet.c(simButton2.getId(), 1, simButton1.getId(), 2, 0);
                constraintSet.c(simButton2.getId(), 2, simButton3.getId(), 1, 0);

                layout.addView(simButton2);
                constraintSet.e(simButton2.getId(), -2);
                constraintSet.d(simButton2.getId(), -2);

                simText2.setId(R.id.secondSimText);
                layout.addView(simText2);
                constraintSet.c(simText2.getId(), 3, simButton2.getId(), 4, 0);
                constraintSet.c(simText2.getId(), 1, simButton2.getId(), 1, 0);
                constraintSet.c(simText2.getId(), 2, simButton2.getId(), 2, 0);
                constraintSet.e(simText2.getId(), -2);
                constraintSet.d(simText2.getId(), -2);


                //add sim 3
                constraintSet.c(simButton3.getId(), 3, imeiField.getId(), 4, 0);
                constraintSet.c(simButton3.getId(), 4, verifyButton.getId(), 3, 0);
                constraintSet.c(simButton3.getId(), 1, simButton2.getId(), 2, 0);
                constraintSet.c(simButton3.getId(), 2, 0, 2, 0);

                layout.addView(simButton3);
                constraintSet.e(simButton3.getId(), -2);
                constraintSet.d(simButton3.getId(), -2);

                simText3.setId(R.id.thirdSimText);
                layout.addView(simText3);
                constraintSet.c(simText3.getId(), 3, simButton3.getId(), 4, 0);
                constraintSet.c(simText3.getId(), 1, simButton3.getId(), 1, 0);
                constraintSet.c(simText3.getId(), 2, simButton3.getId(), 2, 0);
                constraintSet.e(simText3.getId(), -2);
                constraintSet.d(simText3.getId(), -2);

                constraintSet.a(layout);
                layout.setConstraintSet(null);
                firstSimButton = (ImageButton) findViewById(R.id.firstSimButton);
                secondSimButton = (ImageButton) findViewById(R.id.secondSimButton);
                thirdSimButton = (ImageButton) findViewById(R.id.thirdSimButton);


            } else if (phoneCount == 4) {

                // The four-slot case chains four buttons the same way: the first and last refer to
                // the parent and the two middle ones to their neighbours.
                final ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.constraintLayout);
                final a.b.b.c_2 constraintSet = new a.b.b.c_2();
                constraintSet.b(layout);
                final ImageButton simButton1 = new ImageButton(MainActivity.this);
                final ImageButton simButton2 = new ImageButton(MainActivity.this);
                final ImageButton simButton3 = new ImageButton(MainActivity.this);
                final ImageButton simButton4 = new ImageButton(MainActivity.this);

                simButton1.setImageResource(R.mipmap.ic_sim_gold);
                simButton1.setId(R.id.firstSimButton);
                simButton1.setBackgroundDrawable(null);
                simButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookupImei(getImeisForButton(simButton1));
                        Log.i("jai mata di", "The index is");

                    }
                });
                simButton2.setImageResource(R.mipmap.ic_sim_gold);
                simButton2.setId(R.id.secondSimButton);
                simButton2.setBackgroundDrawable(null);
                simButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookupImei(getImeisForButton(simButton2));
                        Log.i("jai mata di", "The index is");

                    }
                });

                simButton3.setImageResource(R.mipmap.ic_sim_gold);
                simButton3.setId(R.id.thirdSimButton);
                simButton3.setBackgroundDrawable(null);
                simButton3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookupImei(getImeisForButton(simButton3));
                        Log.i("jai mata di", "The index is");

                    }
                });

                simButton4.setImageResource(R.mipmap.ic_sim_gold);
                simButton4.setId(R.id.forthSimButton);
                simButton4.setBackgroundDrawable(null);
                simButton4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lookupImei(getImeisForButton(simButton4));
                        Log.i("jai mata di", "The index is");

                    }
                });

                TextView simText1 = new TextView(this);
                simText1.setText("Sim 1");
                TextView simText2 = new TextView(this);
                simText2.setText("Sim 2");
                TextView simText3 = new TextView(this);
                simText3.setText("Sim 3");
                TextView simText4 = new TextView(this);
                simText4.setText("Sim 4");

                //add sim1
                constraintSet.c(simButton1.getId(), 3, imeiField.getId(), 4, 0);
                constraintSet.c(simButton1.getId(), 4, verifyButton.getId(), 3, 0);
                constraintSet.c(simButton1.getId(), 2, simButton2.getId(), 1, 0);
                constraintSet.c(simButton1.getId(), 1, 0, 1, 0);

                layout.addView(simButton1);
                constraintSet.e(simButton1.getId(), -2);
                constraintSet.d(simButton1.getId(), -2);


                simText1.setId(R.id.firstSimText);
                layout.addView(simText1);
                constraintSet.c(simText1.getId(), 3, simButton1.getId(), 4, 0);
                constraintSet.c(simText1.getId(), 1, simButton1.getId(), 1, 0);
                constraintSet.c(simText1.getId(), 2, simButton1.getId(), 2, 0);
                constraintSet.e(simText1.getId(), -2);
                constraintSet.d(simText1.getId(), -2);

                //add sim2
                constraintSet.c(simButton2.getId(), 3, imeiField.getId(), 4, 0);
                constraintSet.c(simButton2.getId(), 4, verifyButton.getId(), 3, 0);
                constraintSet.c(simButton2.getId(), 1, simButton1.getId(), 2, 0);
                constraintSet.c(simButton2.getId(), 2, simButton3.getId(), 1, 0);

                layout.addView(simButton2);
                constraintSet.e(simButton2.getId(), -2);
                constraintSet.d(simButton2.getId(), -2);

                simText2.setId(R.id.secondSimText);
                layout.addView(simText2);
                constraintSet.c(simText2.getId(), 3, simButton2.getId(), 4, 0);
                constraintSet.c(simText2.getId(), 1, simButton2.getId(), 1, 0);
                constraintSet.c(simText2.getId(), 2, simButton2.getId(), 2, 0);
                constraintSet.e(simText2.getId(), -2);
                constraintSet.d(simText2.getId(), -2);

                //add sim3
                constraintSet.c(simButton3.getId(), 3, imeiField.getId(), 4, 0);
                constraintSet.c(simButton3.getId(), 4, verifyButton.getId(), 3, 0);
                constraintSet.c(simButton3.getId(), 1, simButton2.getId(), 2, 0);
                constraintSet.c(simButton3.getId(), 2, simButton4.getId(), 1, 0);

                layout.addView(simButton3);
                constraintSet.e(simButton3.getId(), -2);
                constraintSet.d(simButton3.getId(), -2);

                simText3.setId(R.id.thirdSimText);
                layout.addView(simText3);
                constraintSet.c(simText3.getId(), 3, simButton3.getId(), 4, 0);
                constraintSet.c(simText3.getId(), 1, simButton3.getId(), 1, 0);
                constraintSet.c(simText3.getId(), 2, simButton3.getId(), 2, 0);
                constraintSet.e(simText3.getId(), -2);
                constraintSet.d(simText3.getId(), -2);

                //add sim4
                constraintSet.c(simButton4.getId(), 3, imeiField.getId(), 4, 0);
                constraintSet.c(simButton4.getId(), 4, verifyButton.getId(), 3, 0);
                constraintSet.c(simButton4.getId(), 1, simButton3.getId(), 2, 0);
                constraintSet.c(simButton4.getId(), 2, 0, 2, 0);

                layout.addView(simButton4);
                constraintSet.e(simButton4.getId(), -2);
                constraintSet.d(simButton4.getId(), -2);

                simText4.setId(R.id.forthSimText);
                layout.addView(simText4);
                constraintSet.c(simText4.getId(), 3, simButton4.getId(), 4, 0);
                constraintSet.c(simText4.getId(), 1, simButton4.getId(), 1, 0);
                constraintSet.c(simText4.getId(), 2, simButton4.getId(), 2, 0);
                constraintSet.e(simText4.getId(), -2);
                constraintSet.d(simText4.getId(), -2);

                constraintSet.a(layout);
                layout.setConstraintSet(null);

                // Only this branch sets all four slot fields, the one case where
                // setControlsEnabled reaches every slot button without an exception.
                firstSimButton = (ImageButton) findViewById(R.id.firstSimButton);
                secondSimButton = (ImageButton) findViewById(R.id.secondSimButton);
                thirdSimButton = (ImageButton) findViewById(R.id.thirdSimButton);
                forthSimButton = (ImageButton) findViewById(R.id.forthSimButton);


            } else {
                // Counts of 0 or above 4 fall back to a single button for slot 0.
                addSingleSimButton();
            }

        } else {

            addSingleSimButton();

        }

        // These buttons come from the layout file and must be found before setControlsEnabled uses
        // them just below.
        scanButton = (ImageButton) findViewById(R.id.scanButton);
        historyButton = (ImageButton) findViewById(R.id.historyButton);
        infoButton = (ImageButton) findViewById(R.id.infoButton);


        // tutcont stays 0 until the last tutorial prompt finishes, so the permission request and
        // prompts run automatically only until the tutorial has been completed once.
        if (preferences.getInt("tutcont", 0) == 0) {

            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    ||
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) || shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    // Both branches send the same request with code 1. onRequestPermissionsResult
                    // maps code 1 to secondSimButton, but with two permissions neither of its
                    // retry branches runs.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 1);

                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, 1);
                }
            }
            Log.i("debug", "inside shssared");
            // Controls stay disabled while the prompts run, and the final prompt re-enables them.
            setControlsEnabled(false);
            showTutorial();
        } else {

            Log.i("debug", "inside else");

            setControlsEnabled(true);

        }


        // The verify button starts disabled and is only switched by the text watcher;
        // setControlsEnabled never touches it.
        verifyButton.setEnabled(false);
        verifyButton.setAlpha(.5f);
        imeiField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                TextView textView = (TextView) findViewById(R.id.LenDisplay);
                // The counter shows the current length against 15, for example 9/15 after nine
                // characters.
                textView.setText(String.valueOf(editable.toString().length()) + "/15");

                // Exactly 15 characters enables verify and hides the keyboard; 14 or 16 disable it
                // again. Content is not checked here, since lookupImei rejects non-digits later.
                if (editable.toString().length() == 15) {
                    textView.setTextColor(Color.parseColor("#2ABD13"));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();

                    verifyButton.setEnabled(true);
                    verifyButton.setAlpha(1.0f);
                    // getCurrentFocus returns null when no view holds focus, and the keyboard is
                    // then left alone.
                    if (view != null) {

                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    verifyButton.setAlpha(.5f);
                    verifyButton.setEnabled(false);
                    textView.setTextColor(MainActivity.this.getResources().getColor(R.color.colorAccent));
                }
            }
        });

        // The table is created on first run. dateTime has a default, but inserts always pass an
        // explicitly formatted time, and SQLite does not enforce the VARCHAR length.
        database = openOrCreateDatabase("History", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS History(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, dateTime DATETIME DEFAULT CURRENT_TIMESTAMP, details VARCHAR(1000));");


    }


    @Override
    public void onRequestPermissionsResult(int resquestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(resquestCode, permissions, grantResults);
        Log.i("Info", Arrays.toString(permissions));
        Log.i("Info", Arrays.toString(grantResults));
        View view = null;

        // Codes 0 to 3 pick the button whose slot asked for phone access, so a granted request can
        // redo that lookup; any other code leaves view null.
        switch (resquestCode) {
            case 3: {
                view = findViewById(R.id.forthSimButton);
                break;
            }
            case 2: {
                view = findViewById(R.id.thirdSimButton);
                break;
            }
            case 1: {
                view = findViewById(R.id.secondSimButton);
                break;
            }
            case 0: {
                view = findViewById(R.id.firstSimButton);
                break;
            }
        }

        // An empty grantResults, as when the request is interrupted, leaves allAccepted true;
        // permissions is then empty as well, so neither retry below runs.
        boolean allAccepted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allAccepted = false;
                break;
            }
        }
        if (allAccepted) {
            // Retries only follow single-permission requests. A camera grant restarts the scan,
            // and a phone-state grant reruns the lookup for the slot named by the request code.
            if (permissions.length == 1 && permissions[0].equals(Manifest.permission.CAMERA)) {

                getScannedImei(findViewById(R.id.scanButton));
            }
            if (permissions.length == 1 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                lookupImei(getImeisForButton(view));
            }
            Log.i("Info", "User has given permission");
            return;
        } else {
            // Only the first requested permission is inspected. For the combined request from
            // onCreate that is CAMERA, so a phone-state refusal in that request is not handled
            // here.
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                Log.i("Info", "User rejected camera permission");

                // While a rationale may still be shown the user can be asked again later, so
                // nothing is done.
                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    Log.i("Info", "alag User denied camera do nothing");
                } else {
                    // camFlag starts at 0, so the first refusal that lands here only sets the
                    // flag, and the settings dialog appears from the next such refusal on.
                    // stateFlag below works the same way for phone access.
                    if (preferences.getInt("camFlag", 0) != 0)
                        showPermissionSettingsDialog("To scan a Bar Code from your phone's Camera, allow KYM to access your Camera. Tap Settings > Permissions, and Turn Camera permission on.");
                    preferences.edit().putInt("camFlag", 1).apply();
                    Log.i("Info", "open settings 1");
                }
            }
            if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
                Log.i("Info", "User rejected state permission");

                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    Log.i("Info", "thalag User denied state do nothing");
                } else {
                    if (preferences.getInt("stateFlag", 0) != 0)
                        showPermissionSettingsDialog("To check your phone's IMEI status, allow KYM to access your Phone. Tap Settings > Permissions, and Turn Phone permission on.");
                    preferences.edit().putInt("stateFlag", 1).apply();
                    Log.i("Info", "open settings 2");
                }
            }
        }
    }

    /**
     * Creates one button and label for slot 0. It is used when the slot count is 1, not available,
     * or outside 1 to 4, so firstSimButton exists on every path for the tutorial prompt that
     * targets it.
     */
    public void addSingleSimButton() {
        final ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.constraintLayout);
        final a.b.b.c_2 constraintSet = new a.b.b.c_2();
        constraintSet.b(layout);
        final ImageButton simButton = new ImageButton(MainActivity.this);
        simButton.setImageResource(R.mipmap.ic_sim_gold);
        simButton.setId(R.id.firstSimButton);
        simButton.setBackgroundDrawable(null);
        simButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                lookupImei(getImeisForButton(simButton));
                Log.i("jai mata di", "The index is");

            }
        });
        TextView simText = new TextView(this);
        simText.setText("Sim 1");

        // sides: 1 left, 2 right, 3 top, 4 bottom; target 0 is the parent; a size of -2 wraps the content
        constraintSet.c(simButton.getId(), 3, imeiField.getId(), 4, 0);
        constraintSet.c(simButton.getId(), 4, verifyButton.getId(), 3, 0);
        constraintSet.c(simButton.getId(), 1, 0, 1, 0);
        constraintSet.c(simButton.getId(), 2, 0, 2, 0);
        layout.addView(simButton);
        constraintSet.e(simButton.getId(), -2);
        constraintSet.d(simButton.getId(), -2);


        simText.setId(R.id.firstSimText);
        layout.addView(simText);
        constraintSet.c(simText.getId(), 3, simButton.getId(), 4, 0);
        constraintSet.c(simText.getId(), 1, simButton.getId(), 1, 0);
        constraintSet.c(simText.getId(), 2, simButton.getId(), 2, 0);
        constraintSet.e(simText.getId(), -2);
        constraintSet.d(simText.getId(), -2);


        constraintSet.a(layout);
        layout.setConstraintSet(null);
        // Only firstSimButton is set; the other slot fields stay null.
        firstSimButton = (ImageButton) findViewById(R.id.firstSimButton);
    }


    /**
     * Each prompt's listener creates and shows the next one when the prompt finishes or the user
     * taps outside its target. The order is scan, verify, first SIM, history, info, tutorial. Only
     * the last prompt re-enables the controls and records tutcont.
     */
    public void showTutorial() {

        Log.d("debug", "in add tuto");

        PromptOptions<MaterialTapTargetPrompt.Builder> scanPrompt = new MaterialTapTargetPrompt.Builder(this);
        scanPrompt.setTarget(R.id.scanButton);
        scanPrompt.setPrimaryText("Scan IMEI from here");
        scanPrompt.setSecondaryText("Can be a BarCode or QR Code");
        scanPrompt.setBackButtonDismissEnabled(true);
        scanPrompt.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
            @Override
            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                    PromptOptions<MaterialTapTargetPrompt.Builder> verifyPrompt = new MaterialTapTargetPrompt.Builder(MainActivity.this);
                    verifyPrompt.setTarget(R.id.verifyButton);
                    verifyPrompt.setPrimaryText("Click here to get Results");
                    verifyPrompt.setSecondaryText("Only active when you enter in IMEI field");
                    verifyPrompt.setBackButtonDismissEnabled(true);
                    verifyPrompt.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                        @Override
                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                            if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                                PromptOptions<MaterialTapTargetPrompt.Builder> simPrompt = new MaterialTapTargetPrompt.Builder(MainActivity.this);
                                // Targets the first slot button, which exists whichever slot
                                // branch onCreate took.
                                simPrompt.setTarget(R.id.firstSimButton);
                                simPrompt.setPrimaryText("Click here to get your Phone " + "'s IMEI result");
                                simPrompt.setBackButtonDismissEnabled(true);
                                simPrompt.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                    @Override
                                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                        if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                                            PromptOptions<MaterialTapTargetPrompt.Builder> historyPrompt = new MaterialTapTargetPrompt.Builder(MainActivity.this);
                                            historyPrompt.setTarget(R.id.historyButton);
                                            historyPrompt.setPrimaryText("History");
                                            historyPrompt.setSecondaryText("Get list of your searched IMEIs here");
                                            historyPrompt.setBackButtonDismissEnabled(true);
                                            historyPrompt.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                                @Override
                                                public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                                    if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                                                        PromptOptions<MaterialTapTargetPrompt.Builder> infoPrompt = new MaterialTapTargetPrompt.Builder(MainActivity.this);
                                                        infoPrompt.setTarget(R.id.infoButton);
                                                        infoPrompt.setPrimaryText("About Us");
                                                        infoPrompt.setBackButtonDismissEnabled(true);
                                                        infoPrompt.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                                            @Override
                                                            public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                                                if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                                                                    PromptOptions<MaterialTapTargetPrompt.Builder> tutorialPrompt = new MaterialTapTargetPrompt.Builder(MainActivity.this);
                                                                    tutorialPrompt.setTarget(R.id.tutorial);
                                                                    tutorialPrompt.setPrimaryText("Click to watch Tutorial again");
                                                                    tutorialPrompt.setBackButtonDismissEnabled(true);
                                                                    tutorialPrompt.setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                                                                        @Override
                                                                        public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                                                                            if (state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED || state == MaterialTapTargetPrompt.STATE_FINISHED) {
                                                                                Log.d("debug", "in add tuto");
                                                                                setControlsEnabled(true);
                                                                                // Storing 1 stops onCreate from starting the
                                                                                // tutorial on later launches; watchTutorial can
                                                                                // still start it.
                                                                                preferences.edit().putInt("tutcont", 1).apply();
                                                                            }
                                                                        }
                                                                    });
                                                                    tutorialPrompt.show();
                                                                }
                                                            }
                                                        });
                                                        infoPrompt.show();
                                                    }
                                                }
                                            });
                                            historyPrompt.show();
                                        }
                                    }
                                });
                                simPrompt.show();
                            }

                        }
                    });
                    verifyPrompt.show();
                }
            }
        });
        scanPrompt.show();


    }


    /**
     * imei holds two values: [0] is the number to check and [1] is sent alongside it as UDID.
     * Above API 28 getImeisForButton returns "-1" as the second value, because slot identifiers
     * are not read there, so the user is told how to find the number and type it instead.
     */
    public void lookupImei(final String[] imei) {


        final String imei1 = imei[0];
        final String imei2 = imei[1];
        // matches is a whole-string regex test, so only the exact text -1 takes this branch.
        if (imei2.matches("-1")) {

            AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);

            builder2.setPositiveButton("OK", null);
            builder2.setMessage("1. Go to your Phone\'s Settings .\n2. Further go to About Phone .\n3. View your Phone\'s IMEI and type it in the TextFeild .\n4. Get results for your Phone\'s IMEI .");
            TextView title = new TextView(this);
            title.setText("View your Phone\'s IMEI");
            title.setPadding(10, 50, 10, 20);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.parseColor("#4658B8"));
            title.setTextSize(22);
            builder2.setCustomTitle(title);
            builder2.show();
            return;
        } else {
            // Checks run in the order network, empty, digits, and each failure re-enables the
            // controls. For example, the empty pair returned while permission is pending passes
            // the -1 test, then shows "Not able to read IMEI" if the device is online.
            if (!((MainActivity.this).hasNetworkConnection())) {
                String NoInternet = " No Internet Connection! ";
                Toast toast = Toast.makeText(MainActivity.this, NoInternet, Toast.LENGTH_LONG);
                toast.show();
                setControlsEnabled(true);
                return;
            }
            if (imei1.equals("")) {
                String invalid_data = "Not able to read IMEI";
                Toast toast = Toast.makeText(MainActivity.this, invalid_data, Toast.LENGTH_LONG);
                toast.show();
                setControlsEnabled(true);
                return;
            }
            {

                // Only digits are checked, not length, so an all-digit value of any length read
                // from a slot still goes to the server.
                for (int i = 0; i < imei1.length(); i++) {
                    if (!Character.isDigit(imei1.charAt(i))) {
                        String not_an_imei = "Not an IMEI";
                        Toast toast = Toast.makeText(MainActivity.this, not_an_imei, Toast.LENGTH_SHORT);
                        toast.show();
                        setControlsEnabled(true);
                        return;
                    }
                }


                // Controls stay disabled and the progress bar visible until onPostExecute, or the
                // main-thread runnable in the offline case, ends the lookup.
                MainActivity.this.setControlsEnabled(false);
                Log.i("createDetailsAlert", "inside get sim details 1 " + imei1);

                progressBar.setVisibility(View.VISIBLE);
                Log.i("createDetailsAlert", "inside get sim details 2 " + imei1);
                ImeiLookupTask lookupTask = new ImeiLookupTask();
                // execute takes Object varargs, and a String[] is passed as that array itself, so
                // doInBackground can cast its parameter back to String[].
                lookupTask.execute(new String[]{imei1, imei2});
            }
        }
    }

    /**
     * When the user taps Settings, opens this app's system settings page, built from the package
     * name; setCancelable(false) means only the two buttons close the dialog.
     */
    public void showPermissionSettingsDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }


    /**
     * Counts Wi-Fi or mobile as available when either is connected or still connecting.
     * getNetworkInfo returns null for a type the device lacks, hence the null checks. A network
     * that is still connecting passes, and the request may then fail and give an empty result.
     */
    public final boolean hasNetworkConnection() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        getBaseContext();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);


        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING))
            haveConnectedWifi = true;


        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING ||
                cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED))
            haveConnectedMobile = true;
        return haveConnectedWifi || haveConnectedMobile;
    }

    /**
     * Runs the lookup off the main thread. doInBackground returns null when offline, the response
     * body on success, and an empty string when the server sends a status other than 200 or any
     * exception occurs; onPostExecute turns that into a dialog or a toast.
     */
    public class ImeiLookupTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String[] array = (String[]) objects;
            // Index 0 is the number being checked and index 1 the accompanying identifier, in the
            // order lookupImei passes them.
            String UDID = array[1];
            String imeinumber = array[0];
            Log.i("yahan aa rha hai IMEI 1", imeinumber);
            Log.i("yahan aa rha hai IMEI 2", UDID);
            String imeiDetails = "";


            // Connectivity is tested again here because it may have changed since lookupImei
            // checked it.
            if (!MainActivity.isConnected(MainActivity.this)) {
                // Toasts and view changes must run on the main thread, so they are posted to its
                // looper. The null returned next makes onPostExecute only hide the progress bar
                // and leaves re-enabling to this runnable.
                Handler handler = new Handler(MainActivity.this.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        String NoInternet = " Server Not Responding ";
                        Toast toastinternet = Toast.makeText(MainActivity.this, NoInternet, Toast.LENGTH_LONG);
                        toastinternet.show();
                        setControlsEnabled(true);
                    }
                });
                return null;
            } else {
                try {
                    Log.d("calling gsma api", "calling gsma api");
                    // Runs on every lookup, so each request first makes a probing connection to
                    // the server base to read its certificate; any failure there lands in the
                    // catch below and leaves an empty result.
                    SSLContext sslcontext = createSslContext(MainActivity.this);

                    URL urlToRequest = null;


                    // The path is appended to the same serverUrl base that createSslContext
                    // probed.
                    urlToRequest = new URL(preferences.getString("serverUrl", "https://203.0.113.10:8443") + "/KymRestAPI/online/validatedimeicertdata");
                    HttpsURLConnection connection = (HttpsURLConnection) urlToRequest.openConnection();
                    connection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    });
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);

                    String auth = "YOUR_API_USER" + ":" + "YOUR_API_PASSWORD";
                    // NO_WRAP keeps the Base64 output on one line so no newline enters the header
                    // value.
                    String encodedAuth = "Basic" + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                    connection.setRequestProperty("Authorozation", encodedAuth);

                    // Headers and the socket factory are set before getOutputStream, which opens
                    // the connection; anything set after that point would not affect this request.
                    connection.setSSLSocketFactory(sslcontext.getSocketFactory());
                    Log.d("debug", String.valueOf(connection));

                    OutputStream os = connection.getOutputStream();
                    Log.d("debug", "Yassssss");
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // The body is a JSON object with IMEInumber and UDID as string members,
                    // written as UTF-8.
                    JSONObject json_Imei_details = new JSONObject();
                    json_Imei_details.put("IMEInumber", imeinumber);
                    json_Imei_details.put("UDID", UDID);
                    writer.write(String.valueOf(json_Imei_details));

                    writer.flush();
                    // Closing the writer completes the request body before the response is read.
                    writer.close();
                    os.close();
                    Log.d("debug", "debug");
                    // getResponseMessage already waits for the response; the getResponseCode calls
                    // that follow return the same cached status.
                    System.out.println(connection.getResponseMessage());
                    System.out.println(connection.getResponseCode());
                    // Any other status leaves imeiDetails empty, which onPostExecute reports as
                    // service not available.
                    if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                        Log.d("debug", "debug***********");

                        InputStream inputs = connection.getInputStream();
                        // The response is decoded as ISO-8859-1, and its lines are joined without
                        // separators, which leaves JSON parsing unaffected.
                        BufferedReader reader = new BufferedReader(new InputStreamReader((inputs), "iso-8859-1"));
                        String inputLine;

                        while ((inputLine = reader.readLine()) != null) {
                            imeiDetails += inputLine;
                        }

                        System.out.println("Check" + imeiDetails);
                    }

                    Log.d("debug", "Yassssss");
                    Log.i("result displaying", imeiDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return imeiDetails;
            }

        }


        @SuppressLint("ResourceAsColor")
        @Override
        public void onPostExecute(Object object) {


            // The cast holds because doInBackground returns either a String or null on every path.
            String result = (String) object;

            super.onPostExecute(result);
            // null only comes from the offline branch, whose runnable already re-enabled the
            // controls.
            if (result == null) {
                progressBar.setVisibility(View.INVISIBLE);
                return;
            }

            Calendar calendar = Calendar.getInstance();
            // The history timestamp uses the zone looked up by the ID IST and the pattern
            // year-month-day, two spaces, then 24-hour time; it is stored explicitly instead of
            // relying on the column default.
            calendar.setTimeZone(TimeZone.getTimeZone("IST"));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            simpleDateFormat.setTimeZone(calendar.getTimeZone());
            String dateTimeStr = String.valueOf(simpleDateFormat.format(calendar.getTime()));

            Log.i("Info is here ", result);

            // A body containing the text Status is taken as a result object; an empty body means
            // the request failed, and any other text is reported as a server problem.
            if (result.contains("Status")) {
                String imei = "";
                String returnedStaus = "";
                String returnedBrand = "";
                String returnedManufacturer = "";
                String returnedBands = "";
                String returnedModel = "";

                try {
                    JSONParser jsonParser = new JSONParser();
                    JSONObject parsedInfo;
                    try {
                        // parse(Reader) declares IOException, so that exception is wrapped as a
                        // ParseException and one catch handles both.
                        parsedInfo = (JSONObject) jsonParser.parse(new StringReader(result));
                    } catch (IOException ioException) {
                        throw new ParseException(-1, ParseException.ERROR_UNEXPECTED_EXCEPTION, ioException);
                    }
                    // Each value is cast to String, so every key must hold a string. Keys such as
                    // "Brand Name" contain a space and must match the server's names exactly.
                    imei = (String) parsedInfo.get("IMEI");
                    returnedStaus = (String) parsedInfo.get("Status");
                    returnedManufacturer = (String) parsedInfo.get("Manufacturer");
                    returnedBrand = (String) parsedInfo.get("Brand Name");
                    returnedModel = (String) parsedInfo.get("Model Name");
                    returnedBands = (String) parsedInfo.get("Bands");
                } catch (ParseException pE) {
                    pE.printStackTrace();
                }


                // trim allows surrounding whitespace, so " Valid " counts while "valid" does not.
                if (returnedStaus.trim().equals("Valid")) {

                    // The same HTML string is both shown and stored, so History rows hold markup.
                    final String details = "<b><font color='#4658B8'>IMEI : </font></b>" + imei + "<br /><br /><b><font color='#4658B8'>Manufacturer : </font></b>" + returnedManufacturer + "<br /><br /><b><font color='#4658B8'>Bands : </font></b>" + returnedBands + "<br /><br /><b><font color='#4658B8'>Brand Name : </font></b>" + returnedBrand + "<br /><br /><b><font color='#4658B8'>Model Name : </font></b>" + returnedModel;
                    Log.i("createDetailsAlert", details);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);
                    // FROM_HTML_MODE_LEGACY requires API 24 (N); older devices use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setMessage(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        builder.setMessage(Html.fromHtml(details));
                    }

                    // The custom title replaces the default one and shows Result bold, centered
                    // and in the accent colour.
                    TextView title = new TextView(MainActivity.this);
                    title.setText("Result");
                    SpannableString ss1 = new SpannableString("Result");
                    ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
                    title.setText(ss1);
                    title.setPadding(0, 50, 0, 10);
                    title.setGravity(Gravity.CENTER);
                    title.setTextColor(MainActivity.this.getResources().getColor(R.color.colorAccent));
                    title.setTextSize(20);

                    builder.setCustomTitle(title);

                    // The dialog can only be left with OK, whose handler re-enables the controls
                    // that lookupImei disabled.
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setControlsEnabled(true);
                            dialog.cancel();
                        }
                    });

                    builder.show();
                    Log.i("empty waale ye hein ", imei + " " + returnedManufacturer + " " + returnedBrand + " " + returnedModel);
                    // A row is saved only when all six fields are non-empty, so partial answers
                    // are shown but not kept.
                    if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(returnedBands) && !TextUtils.isEmpty(returnedBrand) && !TextUtils.isEmpty(returnedManufacturer) && !TextUtils.isEmpty(returnedModel) && !TextUtils.isEmpty(returnedStaus)) {
                        database.execSQL("INSERT INTO History (dateTime,details) VALUES(?,?);", new Object[]{dateTimeStr, details});
                    }


                } else {
                    // Non-valid results use red labels and keep only the number and the status.
                    final String details = "<b><font color='#FF0000'>IMEI : </font></b>" + imei + "<br /><br /><b><font color='#FF0000'>Status : </font></b>" + returnedStaus;
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AlertDialogTheme);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // details contains the status, so any status containing Black gets the
                        // fixed list warning; every other status is shown on its own, trimmed.
                        if (details.contains("Black")) {
                            Log.i("retuernedStaus", "Black");

                            builder.setMessage(Html.fromHtml("<h4 style='text-align:center'><font color='#FF0000'>This IMEI is in Black List.<br><br>Warning: Donot use this device without permission<font color='#FF0000'></h4>", Html.FROM_HTML_MODE_LEGACY));
                        } else
                            builder.setMessage(Html.fromHtml("<h2 style='text-align:center'><font color='#FF0000'>" + returnedStaus.trim() + "<font color='#FF0000'></h2>", Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        if (details.contains("Black")) {
                            Log.i("retuernedStaus", "Black");

                            builder.setMessage(Html.fromHtml("<h4 style='text-align:center'><font color='#FF0000'>This IMEI is in Black List.<br><br>Warning: Donot use this device without permission<font color='#FF0000'></h4>"));
                        } else
                            builder.setMessage(Html.fromHtml("<h2 style='text-align:center'><font color='#FF0000'>" + returnedStaus.trim() + "<font color='#FF0000'></h2>"));
                    }

                    TextView title = new TextView(MainActivity.this);
                    title.setText("Result");
                    SpannableString ss1 = new SpannableString("Result");
                    ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, ss1.length(), 0);
                    title.setText(ss1);
                    title.setPadding(0, 50, 0, 10);
                    title.setGravity(Gravity.CENTER);
                    title.setTextColor(MainActivity.this.getResources().getColor(R.color.colorAccent));
                    title.setTextSize(20);

                    builder.setCustomTitle(title);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setControlsEnabled(true);
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    Log.i("empty waale ye hein ", imei + " " + returnedManufacturer + " " + returnedBrand + " " + returnedModel);
                    // Non-valid results are stored unless the number or status is empty or the
                    // status contains Maximum.
                    if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(returnedStaus) && !returnedStaus.contains("Maximum")) {
                        database.execSQL("INSERT INTO History (dateTime,details) VALUES(?,?);", new Object[]{dateTimeStr, details});
                    }


                }

            } else if (result.equals("")) {

                // Neither fallback shows a dialog whose OK button could re-enable the controls, so
                // each branch does it here.
                Toast.makeText(MainActivity.this, "Service not available", Toast.LENGTH_SHORT).show();
                setControlsEnabled(true);
            } else {
                Toast.makeText(MainActivity.this, "Something wrong with the server", Toast.LENGTH_SHORT).show();
                setControlsEnabled(true);
            }


            // The progress bar is hidden on every non-null path, including after a result dialog
            // has been shown.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Checks the number typed in the field. The second value is the stored random identifier above
     * API 28, slot 0's identifier on API 23 to 28, or the device id below 23. Without phone-state
     * permission it asks with code 0 and stops, so a later grant runs the first slot's lookup, not
     * the typed number's.
     */
    public void getReadSimDetails(View view) {

        EditText inputImei = (EditText) findViewById(R.id.IMEI);
        String imei = String.valueOf(inputImei.getText());


        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String GetImeiNumber = "";


            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);


            {
                // Above API 28 the second value is never -1 on this path, so lookupImei does not
                // show the instructions dialog for typed numbers.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    GetImeiNumber = preferences.getString("randomIMEI", "9876543210");
                } else

                if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT <= 28) {
                    // getImei(0) always reads slot 0 here, whichever slot buttons exist.
                    GetImeiNumber = telephonyManager.getImei(0);
                    Log.i("GetImeiNumber pura>=26", GetImeiNumber);
                    Log.i("this is the sdkid 1", String.valueOf(Build.VERSION.SDK_INT));
                } else if (Build.VERSION.SDK_INT < 26 && Build.VERSION.SDK_INT >= 23) {
                    GetImeiNumber = telephonyManager.getDeviceId(0);

                    Log.i("GetImeiNnaya 23-26", GetImeiNumber);
                } else if (Build.VERSION.SDK_INT < 23) {
                    GetImeiNumber = telephonyManager.getDeviceId();

                    Log.i("GetImeiNumber naya <23", GetImeiNumber);
                }
            }


            lookupImei(new String[]{imei, GetImeiNumber});
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        }
    }

    /**
     * Without camera permission it requests it with code 1 and returns with controls still
     * disabled, and a grant restarts this method from onRequestPermissionsResult. Otherwise it
     * starts BarCodeScan for result 9001 and re-enables the controls at once, because
     * startActivityForResult returns immediately.
     */
    public void getScannedImei(View view) {
        setControlsEnabled(false);

        Log.i("ye hai bhai view", String.valueOf(view));

        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            return;
        } else {
            setControlsEnabled(false);
            Intent intent = new Intent(this, BarCodeScan.class);
            startActivityForResult(intent, 9001);
            setControlsEnabled(true);
        }


    }


    /**
     * Starts the History activity with no extras.
     */
    public void goToHistory(View view) {
        Log.d("debug", "history ");
        Intent intent = new Intent(this, History.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 9001 is handled here. A successful scan puts the barcode's displayValue
        // into the field, which triggers the text watcher, so verify is enabled only if the value
        // has 15 characters.
        if (requestCode == 9001) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    imeiField.setText(barcode.displayValue);
                }
            }

        } else
            super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        setControlsEnabled(true);
    }

    /**
     * Replays the prompt chain; the controls come back only when its last prompt is passed.
     */
    public void watchTutorial(View view) {


        setControlsEnabled(false);
        showTutorial();

    }

    /**
     * Maps the button id to slot index 0 to 3, with any other id giving 0, and returns the
     * identifier of that slot followed by the identifier of slot 0. Above API 28 both values are
     * -1, which lookupImei turns into instructions.
     */
    public String[] getImeisForButton(View view) {
        int index = 0;
        switch (view.getId()) {
            case R.id.firstSimButton:
                index = 0;
                break;
            case R.id.secondSimButton:
                index = 1;
                break;
            case R.id.thirdSimButton:
                index = 2;
                break;
            case R.id.forthSimButton:
                index = 3;
                break;
        }

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String GetImeiNumber1 = "", GetImeiNumber2 = "";


            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);


            {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    // No identifier is read from the telephony service on these versions.
                    GetImeiNumber1 = GetImeiNumber2 = "-1";
                } else if (Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT <= 28) {

                    // The first value comes from the clicked slot and the second always from slot
                    // 0, so for the first button both are the same.
                    GetImeiNumber1 = telephonyManager.getImei(index);
                    GetImeiNumber2 = telephonyManager.getImei(0);
                    Log.i("GetImeiNumber pura>=26", GetImeiNumber1);
                    Log.i("this is the sdkid 1", String.valueOf(Build.VERSION.SDK_INT));

                } else if (Build.VERSION.SDK_INT < 26 && Build.VERSION.SDK_INT >= 23) {
                    GetImeiNumber1 = telephonyManager.getDeviceId(index);
                    GetImeiNumber2 = telephonyManager.getDeviceId(0);

                    Log.i("GetImeiNnaya 23-26", GetImeiNumber1);


                } else if (Build.VERSION.SDK_INT < 23) {
                    // Below API 23 there is no per-slot call, so both values are the single device
                    // id.
                    GetImeiNumber1 = telephonyManager.getDeviceId();
                    GetImeiNumber2 = telephonyManager.getDeviceId();

                    Log.i("GetImeiNumber naya <23", GetImeiNumber1);

                }
            }


            return new String[]{GetImeiNumber1, GetImeiNumber2};
        } else {
            // The slot index doubles as the request code so onRequestPermissionsResult can find
            // the button again. The empty pair makes lookupImei stop with a message for now.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, index);
            return new String[]{"", ""};
        }
    }

    /**
     * Toggles every input except verify, which only the text watcher controls. Slot fields are set
     * in order, so the first null one throws a NullPointerException, caught here, after every
     * existing slot button has been switched. For example, with two slots the third field throws
     * and the fourth is never reached.
     */
    public void setControlsEnabled(Boolean enabled) {
        scanButton.setEnabled(enabled);
        historyButton.setEnabled(enabled);
        infoButton.setEnabled(enabled);
        imeiField.setEnabled(enabled);
        tutorialButton.setEnabled(enabled);

        try {
            firstSimButton.setEnabled(enabled);
            secondSimButton.setEnabled(enabled);
            thirdSimButton.setEnabled(enabled);
            forthSimButton.setEnabled(enabled);
        } catch (Exception E) {
            Log.i("buttons not present", "Some Error here");
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // unchanged and no RuntimeException is ever returned.
        throw (T) thrown;
    }

}
