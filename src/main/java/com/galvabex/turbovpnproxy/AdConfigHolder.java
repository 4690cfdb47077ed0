package com.galvabex.turbovpnproxy;

/**
 * Holds an ad-config answer for AdsConfigLoader.
 */
public class AdConfigHolder {
    public String response;
}
