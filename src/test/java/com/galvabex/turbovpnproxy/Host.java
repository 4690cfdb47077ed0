/*
 * Lets tests run the app under Robolectric the way the OS would. start() is called before each
 * test: it runs one local BackendServer per JVM, sets a system property so the app sends its
 * requests there, puts every static field the app keeps back to its starting value, and writes the
 * "Key" preference. The main looper only moves when waitFor or idleFor advances it. Both of these
 * also take the service intents the app has queued and run each OpenVPNService intent through
 * startServices. launchUntil and follow move from screen to screen by reading the intent the
 * current activity started and building that class.
 */
package com.galvabex.turbovpnproxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;


import com.galvabex.turbovpnproxy.Activity.GbvDashbordActivity;
import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;
import com.galvabex.turbovpnproxy.Ads.SplashOpenAds;
import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVpnService;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Does the host's part as Android would: the backend stand-in, the "Key" preference, time on the
 * main looper, the services the app starts, and the activities it opens.
 */
public final class Host {
    /**
     * The backend is built with this key and start() writes the same value as the "Key"
     * preference, so the two match unless a test overwrites the preference.
     */
    public static final String KEY = "local-backend-key";
    /**
     * Null until the first start(); after that it is shared by every test in the JVM.
     */
    public static BackendServer backend;
    /**
     * Never reset by resetApp. startServices pre-increments it, so the first start command gets id
     * 1 and each later one, in any test, gets a new id.
     */
    public static int startId = 0;

    /** Starts the backend once per JVM, points the app's URLs at it and resets the app's state. */
    public static BackendServer start() throws Exception {
        // Only the first call builds and starts the server; later tests reuse the running instance
        // and its base URL.
        if (backend == null) {
            backend = new BackendServer(BackendServer.DEFAULT_DATA, KEY);
            backend.start();
        }
        // Takes adConfigs from a newly built server on DEFAULT_DATA, so the running server's ad
        // configs go back to the default data's values before each test.
        backend.adConfigs = new BackendServer(BackendServer.DEFAULT_DATA, KEY).adConfigs;
        // The app reads its backend base URL from this property, which is why a test can point it
        // elsewhere afterwards.
        System.setProperty(BackendSettings.PROPERTY, backend.baseUrl());
        resetApp();
        // commit() writes synchronously, so the key is stored before the activity that the test
        // builds next reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("Key", KEY).commit();
        return backend;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's static state as a fresh process has it. */
    public static void resetApp() {
        // The thread is stopped before its reference is dropped; once the field is nulled nothing
        // here could reach it.
        if (VpnSessionHolder.vpnThread != null) {
            VpnSessionHolder.vpnThread.stopVpn();
        }
        VpnSessionHolder.vpnThread = null;
        VpnSessionHolder.vpnProcess = null;
        OpenVPNService.lastState = "";
        GbvSplashActivity.serverList.clear();
        GbvSplashActivity.appKey = "";
        GbvSplashActivity.adLoadFailed = false;
        GbvSplashActivity.isSplashDone = false;
        GbvSplashActivity.dialogVisible = false;
        GbvSplashActivity.instance = null;
        AdsConfigLoader.waitingForAds = true;
        AdsConfigLoader.timeoutRunnable = null;
        AdsConfigLoader.adsReady = false;
        SplashOpenAds.appOpenAd = null;
        SplashOpenAds.isLoadingAd = false;
        SplashOpenAds.isShowingAd = false;
        SplashOpenAds.instance = null;
        VMAppOpenAds.appOpenAd = null;
        VMAppOpenAds.isShowingAd = false;
        InterstitialAdManager.interstitialAd = null;
        InterstitialAdManager.loadFailed = false;
        InterstitialAdManager.isShowing = false;
        // The pacing counters go back to zero and the limits to 2 clicks and 4 shows, so every
        // test sees the same interstitial schedule.
        InterstitialAdManager.clickCount = 0;
        InterstitialAdManager.showThreshold = 2;
        InterstitialAdManager.firstShowDone = false;
        InterstitialAdManager.retryScheduled = false;
        InterstitialAdManager.shownCount = 0;
        InterstitialAdManager.maxShowCount = 4;
        InterstitialAdManager2.interstitialAd = null;
        InterstitialAdManager2.loadFailed = false;
        // Only the cached preferences reference is cleared; the AdConfig instance object itself is
        // kept.
        AdConfig.instance.sharedPreferences = null;
        // Chained assignment: every id named on this line ends up as "".
        AdConfig.appOpenAdsId = AdConfig.splashAppOpenAdsId = AdConfig.interstitialId = AdConfig.interstitialExtraId = "";
        AdConfig.bannerId = AdConfig.bannerExtraId = AdConfig.nativeId = AdConfig.nativeExtraId = "";
        AdConfig.nativeBannerId = AdConfig.nativeBannerExtraId = "";
        AdConfig.splashAppOpenShow = AdConfig.updateNow = AdConfig.playstoreLink = "";
        AdConfig.interstitialInitStarted = false;
        AdConfig.showConnectedReport = false;
        AdConfig.showDisconnectedReport = false;
        // With this null and the server list empty, the dashboard shows "Select server", as
        // LaunchTest checks.
        GbvDashbordActivity.selectedServer = null;
    }

    /** The backend's server of that name, as the app's list holds it. */
    public static DownloadTask server(String name) throws Exception {
        // Reads the backend's current list and maps its JSON keys the way the app's list holds
        // them: Name to country, Image to flag, Ovpn, Username and Password.
        org.json.JSONArray data = backend.serverList().getJSONArray("Data");
        for (int i = 0; i < data.length(); i++) {
            org.json.JSONObject entry = data.getJSONObject(i);
            // The name must match exactly, including case, and the first matching entry is
            // returned.
            if (entry.getString("Name").equals(name)) {
                DownloadTask server = new DownloadTask();
                server.country = name;
                server.flag = entry.getString("Image");
                server.ovpn = entry.getString("Ovpn");
                server.ovpnUserName = entry.getString("Username");
                server.ovpnUserPassword = entry.getString("Password");
                return server;
            }
        }
        // An unknown name throws, with the name as the message.
        throw new IllegalArgumentException(name);
    }

    /** Lets the main looper, the app's threads and its services run until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is in wall-clock time. Looper time moves only in 10 ms steps, while the
        // app's background threads keep running during the real sleeps.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Each pass idles the looper first and then checks, so a condition that is already
            // true still costs one 10 ms step.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            startServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The deadline is checked after the condition, so one last check always happens after
            // the time has run out.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports the wait as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Turns the device's network on or off. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means an active, connected Wi-Fi network; offline means no active network at all.
        // No broadcast is sent, so tests send CONNECTIVITY_ACTION themselves when they need one.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Starts the splash as the launcher does and follows the screens it opens until the given one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launchUntil(Class<T> target, long timeoutMillis) throws Exception {
        // setup() runs create, start and resume. Each pass waits for the current screen to start
        // another one and then follows it, until the screen is of the target class.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(GbvSplashActivity.class).setup();
        while (!target.isInstance(screen.get())) {
            // Effectively final copy, so the lambda can capture it.
            ActivityController<? extends Activity> current = screen;
            if (!waitFor(() -> shadowOf(current.get()).peekNextStartedActivity() != null, timeoutMillis)) {
                throw new AssertionError("no screen after " + current.get().getClass().getSimpleName());
            }
            screen = follow(current);
        }
        // The loop only exits when the screen is an instance of target, so the unchecked cast
        // holds.
        return (ActivityController<T>) screen;
    }

    /** Lets the given time pass on the main looper. */
    public static void idleFor(long millis) {
        // Advances looper time by exactly millis and runs the tasks that become due; no real time
        // passes for background threads. idleFor(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        startServices();
    }

    /** Starts the services the app asked for, as Android would. */
    public static void startServices() {
        Intent intent;
        // Drains the whole queue of started services. Intents for other classes are taken off the
        // queue and dropped.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(OpenVPNService.class.getName())) {
                // Each start gets a new service instance, created and then given flags 0 and the
                // next startId.
                Robolectric.buildService(OpenVPNService.class, intent).create().startCommand(0, ++startId);
            }
        }
    }

    /** The user grants the VPN consent that the activity asked for; later prepare calls need none. */
    public static boolean grantVpnConsent(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // && binds tighter than ||. No intent, or an explicit intent for one of the app's own
        // classes, means there is no consent screen, and the intent stays queued. An intent with
        // no component counts as the consent request.
        if (next == null || next.getComponent() != null && next.getComponent().getClassName().startsWith("com.galvabex")) {
            return false;
        }
        // Taken off the queue so that follow never opens it later as a screen.
        shadowOf(activity).getNextStartedActivity();
        // A null prepare result tells VpnService.prepare callers that consent is already given.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        return true;
    }

    /** Opens the activity that the given one started, pausing and stopping the starter as Android does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(ActivityController<? extends Activity> from) throws ClassNotFoundException {
        // This pops the intent. A missing intent or one without a component returns null.
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        // Pause, start the new screen, then stop: the same order Android uses, where the new
        // activity resumes before the old one stops. Only a finishing starter is destroyed;
        // otherwise it stays stopped as if it were on the back stack.
        from.pause();
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        from.stop();
        if (from.get().isFinishing()) {
            from.destroy();
        }
        return controller;
    }
}
