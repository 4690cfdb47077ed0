/*
 * Records the server host from the config, then starts OpenVPNService with the config text, the
 * country as the profile name, and the user and password as intent extras.
 */
package com.galvabex.turbovpnproxy;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Starts the VPN engine with an .ovpn config and the server's credentials.
 */
public class VpnLauncher {
    public static void startVpn(Context context, String config, String country, String user, String password) throws RemoteException {
        // Only the first line whose first whitespace-separated token is remote counts. For a line
        // of remote, host and 1194, serverIp becomes host, and a config without such a line leaves
        // serverIp unchanged.
        for (String line : config.split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length >= 2 && parts[0].equals("remote")) {
                IpHolder.serverIp = parts[1];
                break;
            }
        }
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_CONFIG, config);
        intent.putExtra(OpenVPNService.EXTRA_NAME, country);
        intent.putExtra(OpenVPNService.EXTRA_USER, user);
        intent.putExtra(OpenVPNService.EXTRA_PASSWORD, password);
        context.startService(intent);
    }
}
