/* Stand-in for the app's backend (the server-list API, the ad-config API and the file host), which
 * cannot be reached from here. A small HTTP server on 127.0.0.1 that reads its data from
 * stubs/backend-data: it answers GET /vpnservers/v2/ with the server list encrypted with its key
 * (the form AppShareUtil.decrypt reads), POST /firebase/api/ with the ad config of the posted
 * package_name, serves /ovpn/ and /flags/ files, and listens as the VPN peer that the .ovpn files
 * name as their "remote": it checks the user name and password, then echoes every line. */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public static final Path DEFAULT_DATA = Paths.get("stubs", "backend-data");
    public final Path dataDir;
    public final String key;
    public JSONObject adConfigs;
    private HttpServer http;
    private ServerSocket vpnPeer;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public BackendServer(Path dataDir, String key) throws IOException, JSONException {
        this.dataDir = dataDir;
        this.key = key;
        adConfigs = new JSONObject(read("adconfig.json"));
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        vpnPeer = new ServerSocket(0, 50, loopback);
        executor.execute(this::acceptPeers);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/vpnservers/v2/", exchange -> answer(exchange, 200, "text/plain", encrypt(serverList().toString())));
        http.createContext("/firebase/api/", this::adConfig);
        http.createContext("/ovpn/", exchange -> answer(exchange, 200, "application/x-openvpn-profile",
                read("ovpn/" + fileName(exchange)).replace("{{VPN_PORT}}", String.valueOf(vpnPeer.getLocalPort()))));
        http.createContext("/flags/", exchange -> {
            Path file = dataDir.resolve("flags").resolve(fileName(exchange));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        http.setExecutor(executor);
        http.start();
    }

    public void stop() {
        http.stop(0);
        try {
            vpnPeer.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
    }

    /** The base URL, for the "turbovpn.backend" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Sets one entry of a package's ad config, adding the package when it has none. */
    public void setConfig(String packageName, String name, String value) throws JSONException {
        JSONArray config = adConfigs.optJSONArray(packageName);
        if (config == null) {
            config = new JSONArray();
            adConfigs.put(packageName, config);
        }
        for (int i = 0; i < config.length(); i++) {
            if (config.getJSONObject(i).getString("key").equals(name)) {
                config.getJSONObject(i).put("value", value);
                return;
            }
        }
        config.put(new JSONObject().put("key", name).put("value", value));
    }

    public JSONObject serverList() {
        try {
            return new JSONObject(read("servers.json").replace("{{BASE}}", baseUrl()));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of salt (16 bytes), IV (12 bytes) and AES-GCM ciphertext; key by PBKDF2-HMAC-SHA256. */
    public String encrypt(String plain) {
        try {
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[16];
            byte[] iv = new byte[12];
            random.nextBytes(salt);
            random.nextBytes(iv);
            byte[] aesKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(key.toCharArray(), salt, 10000, 256)).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[28 + sealed.length];
            System.arraycopy(salt, 0, out, 0, 16);
            System.arraycopy(iv, 0, out, 16, 12);
            System.arraycopy(sealed, 0, out, 28, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void adConfig(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONArray config = adConfigs.optJSONArray(new JSONObject(body).optString("package_name"));
            JSONArray data = new JSONArray();
            if (config != null) {
                data.put(new JSONObject().put("config", config));
            }
            answer(exchange, 200, "application/json", new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            answer(exchange, 400, "text/plain", "bad request");
        }
    }

    private void acceptPeers() {
        while (!vpnPeer.isClosed()) {
            try {
                Socket peer = vpnPeer.accept();
                executor.execute(() -> servePeer(peer));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void servePeer(Socket peer) {
        try (Socket socket = peer) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            String user = in.readLine();
            String password = in.readLine();
            boolean known = false;
            JSONArray servers = serverList().getJSONArray("Data");
            for (int i = 0; i < servers.length(); i++) {
                JSONObject server = servers.getJSONObject(i);
                known |= server.getString("Username").equals(user) && server.getString("Password").equals(password);
            }
            out.write((known ? "AUTH_OK\n" : "AUTH_FAILED\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            String line;
            while (known && (line = in.readLine()) != null) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | JSONException ignored) {
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    private static String fileName(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void answer(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
