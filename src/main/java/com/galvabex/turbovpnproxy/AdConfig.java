/*
 * Holds the ad unit ids and show flags as process-wide static strings, all empty until filled. A
 * singleton reads and writes string and boolean keys in the app's default preferences. Other code
 * compares the flags with exact strings, such as FirstAct testing splashAppOpenShow for "yes".
 */
package com.galvabex.turbovpnproxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * Ad unit ids and flags from the server's ad config, with their saved copies in the default
 * preferences.
 */
public class AdConfig {
    /**
     * Shared instance; its preferences handle is cached on first use.
     */
    public static final AdConfig instance = new AdConfig();
    public SharedPreferences sharedPreferences;

    public static String appOpenAdsId = "";
    public static String splashAppOpenAdsId = "";
    public static String interstitialId = "";
    public static String interstitialExtraId = "";
    public static String bannerId = "";
    public static String bannerExtraId = "";
    public static String nativeId = "";
    public static String nativeExtraId = "";
    public static String nativeBannerId = "";
    public static String nativeBannerExtraId = "";

    public static String onlineSplashAppOpen = "";
    public static String splashAppOpenShow = "";
    public static String splashInterShow = "";
    public static String splashSkipFlag = "";
    public static String updateNow = "";
    public static String playstoreLink = "";
    public static String maxAdContentRating = "";

    public static boolean interstitialInitStarted = false;
    public static boolean showConnectedReport = false;
    public static boolean showDisconnectedReport = false;

    public SharedPreferences preferences(Context context) {
        // Fetched on the first call and kept. The default preferences are per app, so the context
        // passed on later calls does not matter.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return sharedPreferences;
    }

    public String getAdKey(Context context, String key) {
        // A missing key yields "", the same value the static fields start with.
        return preferences(context).getString(key, "");
    }

    public void saveString(Context context, String key, String value) {
        // apply writes to disk in the background and returns at once; the new value can be read in
        // memory right away.
        preferences(context).edit().putString(key, value).apply();
    }

    public void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * True when a network is connected or connecting.
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return info != null && info.isConnectedOrConnecting();
    }
}
