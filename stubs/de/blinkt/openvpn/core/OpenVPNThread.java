/* Stand-in for the OpenVPN engine (ics-openvpn's OpenVPNService), which no registry serves. It builds no tunnel
 * device: it reads the config it is given, connects to its "remote" host and port, signs in with the
 * user name and password, exchanges bytes with that peer and reports "connectionState" broadcasts
 * (WAIT, AUTH, CONNECTED; DISCONNECTED on stop or loss) with the duration and the bytes really
 * exchanged. */
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.os.SystemClock;

import com.galvabex.turbovpnproxy.LocalBroadcastRegistry;
import com.galvabex.turbovpnproxy.VpnConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Unlike ics-openvpn's OpenVPNThread, which runs the native openvpn process, run() speaks a line
 * protocol over one TCP socket: it sends the user name and password, needs an AUTH_OK line back,
 * then sends a PING each second and counts the echoes. A config with no remote, a bad port, a
 * refusal or a lost peer ends the loop and reports DISCONNECTED. stopVpn sets stopped before
 * closing the socket, so run() does not report DISCONNECTED a second time.
 */
public class OpenVPNThread implements Runnable {
    private final OpenVPNService service;
    private final String config;
    private final String user;
    private final String password;
    private volatile boolean stopped;
    private volatile Socket socket;
    private long bytesIn;
    private long bytesOut;

    public OpenVPNThread(OpenVPNService service, String config, String user, String password) {
        this.service = service;
        this.config = config;
        this.user = user;
        this.password = password;
    }

    @Override
    public void run() {
        String host = null;
        int port = 1194;
        for (String line : config.split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 2 && parts[0].equals("remote")) {
                host = parts[1];
                port = parts.length >= 3 ? Integer.parseInt(parts[2]) : 1194;
                break;
            }
        }
        report("WAIT", null);
        long started = SystemClock.elapsedRealtime();
        try (Socket s = new Socket()) {
            socket = s;
            if (host == null) {
                throw new IOException("config names no remote");
            }
            s.connect(new InetSocketAddress(host, port), 5000);
            report("AUTH", null);
            OutputStream out = s.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            send(out, user + "\n" + password + "\n");
            String answer = in.readLine();
            if (answer == null || !answer.equals("AUTH_OK")) {
                throw new IOException("authentication failed");
            }
            bytesIn += answer.length() + 1;
            VpnConstants.ipAddress = s.getInetAddress().getHostAddress();
            started = SystemClock.elapsedRealtime();
            report("CONNECTED", null);
            while (!stopped) {
                send(out, "PING " + SystemClock.elapsedRealtime() + "\n");
                String echo = in.readLine();
                if (echo == null) {
                    break;
                }
                bytesIn += echo.length() + 1;
                report(null, formatDuration(SystemClock.elapsedRealtime() - started));
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException | NumberFormatException e) {
            android.util.Log.i("OpenVPNThread", "tunnel ended: " + e.getMessage());
        }
        socket = null;
        if (!stopped) {
            report("DISCONNECTED", null);
        }
    }

    private void send(OutputStream out, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        out.write(data);
        out.flush();
        bytesOut += data.length;
    }

    private void report(String state, String duration) {
        Intent intent = new Intent("connectionState");
        if (state != null) {
            OpenVPNService.lastState = state;
            intent.putExtra("state", state);
        }
        if (duration != null) {
            intent.putExtra("duration", duration);
            intent.putExtra("lastPacketReceive", "0");
            intent.putExtra("byteIn", formatBytes(bytesIn));
            intent.putExtra("byteOut", formatBytes(bytesOut));
            intent.putExtra("totalCount", bytesIn + bytesOut);
        }
        LocalBroadcastRegistry.getInstance(service).sendBroadcast(intent);
    }

    static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    static String formatBytes(long bytes) {
        return bytes < 1024 ? bytes + " B" : String.format("%.1f kB", bytes / 1024.0);
    }

    /** Ends the tunnel and reports DISCONNECTED at once. */
    public void stopVpn() {
        if (stopped) {
            return;
        }
        stopped = true;
        report("DISCONNECTED", null);
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Ends the session and stops the service. */
    public void destroy() {
        stopVpn();
        service.stopSelf();
    }
}
