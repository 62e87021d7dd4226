// Stand-in for the IMEI verification server that the app calls, which can't be had here: a small HTTPS
// server on loopback with a self-signed key made at start by the JDK's keytool. GET / answers 200 (the
// app reads the certificate there); POST /KymRestAPI/online/validatedimeicertdata takes
// {"IMEInumber","UDID"} and answers the verdict as JSON, from the data in imei-data.txt beside this file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VerificationServer {

    private static final String DATA = "stubs/server/imei-data.txt";

    private final Set<String> blackList = new HashSet<>();
    private final Map<String, String[]> devices = new HashMap<>();
    private final Map<String, Integer> lookups = new HashMap<>();
    private int limit;
    private HttpsServer server;

    // starts on loopback at the given port (0: any free one)
    public VerificationServer(int port) throws Exception {
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            String[] words = line.split(" ", 2);
            if (words[0].equals("limit")) {
                limit = Integer.parseInt(words[1]);
            } else if (words[0].equals("black")) {
                blackList.add(words[1]);
            } else if (words[0].equals("device")) {
                String[] row = words[1].split("\\|");
                devices.put(row[0], row);
            }
        }
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        server.createContext("/", exchange -> answer(exchange, 200, "KYM verification server"));
        server.createContext("/KymRestAPI/online/validatedimeicertdata", this::validate);
        server.start();
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static SSLContext selfSigned() throws Exception {
        File store = File.createTempFile("kym-server", ".p12");
        store.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "365", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        store.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void validate(HttpExchange exchange) throws IOException {
        Map<?, ?> request;
        try {
            request = (Map<?, ?>) new JSONParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer(exchange, 400, "");
            return;
        }
        String imei = String.valueOf(request.get("IMEInumber"));
        JSONObject verdict = new JSONObject();
        verdict.put("IMEI", imei);
        verdict.put("Status", status(imei, String.valueOf(request.get("UDID")), verdict));
        answer(exchange, 200, verdict.toJSONString());
    }

    private String status(String imei, String udid, JSONObject verdict) {
        int count;
        synchronized (lookups) {
            count = lookups.merge(udid, 1, Integer::sum);
        }
        if (count > limit) {
            return "Maximum lookups reached for this device";
        }
        if (!imei.matches("\\d{15}") || !luhn(imei)) {
            return "Invalid IMEI";
        }
        if (blackList.contains(imei)) {
            return "Black Listed";
        }
        String[] device = devices.get(imei.substring(0, 8));
        if (device == null) {
            return "IMEI not found";
        }
        verdict.put("Manufacturer", device[1]);
        verdict.put("Brand Name", device[2]);
        verdict.put("Model Name", device[3]);
        verdict.put("Bands", device[4]);
        return "Valid";
    }

    // the check digit: doubling every second digit from the right, the sum is a multiple of 10
    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // starts the stand-in alone: java -cp ... server.VerificationServer [port]
    public static void main(String[] args) throws Exception {
        VerificationServer server = new VerificationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("verification server at " + server.url());
    }
}
