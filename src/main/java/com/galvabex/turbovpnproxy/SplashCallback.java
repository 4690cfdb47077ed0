package com.galvabex.turbovpnproxy;

/**
 * Implemented by the splash screen, which AdsConfigLoader applies the ad config for.
 */
public interface SplashCallback {
}
