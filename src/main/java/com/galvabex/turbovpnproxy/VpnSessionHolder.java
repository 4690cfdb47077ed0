package com.galvabex.turbovpnproxy;

import de.blinkt.openvpn.core.OpenVPNThread;

/**
 * The engine's running session: its management thread and its process.
 */
public class VpnSessionHolder {
    public static OpenVPNThread vpnThread;
    public static OpenVPNThread vpnProcess;
}
