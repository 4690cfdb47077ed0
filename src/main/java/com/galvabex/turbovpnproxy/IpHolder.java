package com.galvabex.turbovpnproxy;

public class IpHolder {
    /**
     * Host of the "remote" line of the config last started.
     */
    public static String serverIp = "";
}
