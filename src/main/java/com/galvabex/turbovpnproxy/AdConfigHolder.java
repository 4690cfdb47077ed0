package com.galvabex.turbovpnproxy;

/**
 * Type of AdsConfigLoader.adConfigHolder, which nothing sets.
 */
public class AdConfigHolder {
}
