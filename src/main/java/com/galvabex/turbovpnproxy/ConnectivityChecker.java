package com.galvabex.turbovpnproxy;

/**
 * The dashboard's network checker; the network checks themselves go through AdConfig.isOnline.
 */
public class ConnectivityChecker {
}
