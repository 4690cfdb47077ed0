package com.galvabex.turbovpnproxy;

public class VpnConstants {
    /**
     * Address of the server the tunnel is connected to, set by the engine.
     */
    public static String ipAddress = "";
}
