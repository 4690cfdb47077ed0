/* Stand-in for the OpenVPN engine (ics-openvpn's OpenVPNService), which no registry serves. It builds no tunnel
 * device: it reads the config it is given, connects to its "remote" host and port, signs in with the
 * user name and password, exchanges bytes with that peer and reports "connectionState" broadcasts
 * (WAIT, AUTH, CONNECTED; DISCONNECTED on stop or loss) with the duration and the bytes really
 * exchanged. */
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;

public class OpenVPNService extends VpnService {
    public static final String EXTRA_CONFIG = "de.blinkt.openvpn.CONFIG";
    public static final String EXTRA_NAME = "de.blinkt.openvpn.NAME";
    public static final String EXTRA_USER = "de.blinkt.openvpn.USER";
    public static final String EXTRA_PASSWORD = "de.blinkt.openvpn.PASSWORD";
    /** The last state reported. */
    public static String lastState = "";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getStringExtra(EXTRA_CONFIG) == null) {
            return START_NOT_STICKY;
        }
        OpenVPNThread running = com.galvabex.turbovpnproxy.VpnSessionHolder.vpnThread;
        if (running != null) {
            running.stopVpn();
        }
        OpenVPNThread thread = new OpenVPNThread(this, intent.getStringExtra(EXTRA_CONFIG),
                intent.getStringExtra(EXTRA_USER), intent.getStringExtra(EXTRA_PASSWORD));
        com.galvabex.turbovpnproxy.VpnSessionHolder.vpnThread = thread;
        com.galvabex.turbovpnproxy.VpnSessionHolder.vpnProcess = thread;
        new Thread(thread, "OpenVPNThread").start();
        return START_NOT_STICKY;
    }
}
