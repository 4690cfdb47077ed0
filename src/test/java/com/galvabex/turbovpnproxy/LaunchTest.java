/*
 * Runs the splash screen against the local backend and checks the launch flow. The tests cover
 * loading and parsing the server list, storing ad ids, the offline and forced-update dialogs, the
 * key check, and reaching the dashboard when the backend cannot be reached. Before each test,
 * Host.start resets the app's static state and writes the matching key. Tests switch the network
 * with Host.setOnline and move looper time with Host.waitFor and Host.idleFor, so that requests
 * finish and delayed tasks run.
 */
package com.galvabex.turbovpnproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.galvabex.turbovpnproxy.Activity.FirstAct;
import com.galvabex.turbovpnproxy.Activity.GbvDashbordActivity;
import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;
import com.galvabex.turbovpnproxy.Ads.SplashOpenAds;
import com.galvabex.turbovpnproxy.ExClass.GbvMyInternetStatusReceiver;
import com.galvabex.turbovpnproxy.Usebleclass.GbvMyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Tests that change the backend config, the key or the network depend on this reset and get
     * their own fresh state.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void launchGoesFromSplashThroughFirstActToTheDashboard() throws Exception {
        ActivityController<GbvSplashActivity> splash = Robolectric.buildActivity(GbvSplashActivity.class).setup();
        GbvMyApplication app = (GbvMyApplication) Host.app();
        // The application object has its app-open ad helper by the time the splash is set up, and
        // the process lifecycle has reached STARTED.
        assertNotNull(app.appOpenAds);
        assertEquals(Lifecycle.State.STARTED, ProcessLifecycleOwner.sInstance.mRegistry.getCurrentState());

        // The splash requests its next screen only after its backend calls have finished, so the
        // checks that follow can read their results.
        assertTrue(Host.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 15000));
        // The default data holds three servers with Canada first. Its flag and config entries end
        // in paths under the backend, and its username and password arrive unchanged.
        assertEquals(3, GbvSplashActivity.serverList.size());
        DownloadTask canada = GbvSplashActivity.serverList.get(0);
        assertEquals("Canada", canada.country);
        assertTrue(canada.flag.endsWith("/flags/canada.png"));
        assertTrue(canada.ovpn.endsWith("/ovpn/canada.ovpn"));
        assertEquals("vpn-ca", canada.ovpnUserName);
        assertEquals("maple-7421", canada.ovpnUserPassword);

        // The interstitial id from the backend config is held in AdConfig and also saved under
        // "google_interstitial". The firsttime_load flag marks that the ids have been saved.
        assertEquals("ca-app-pub-1000000000000001/1000000003", AdConfig.interstitialId);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(AdConfig.interstitialId, prefs.getString("google_interstitial", ""));
        assertTrue(prefs.getBoolean("firsttime_load", false));
        assertEquals(30000, InterstitialAdManager.timeoutMs);
        assertEquals("no", AdConfig.updateNow);
        // The splash app-open ad was shown, then dismissed, and the splash is left once.
        assertTrue(SplashOpenAds.isShowingAd);
        assertNull(SplashOpenAds.appOpenAd);
        assertTrue(splash.get().isFinishing());

        // The splash is finishing, so follow also destroys it.
        ActivityController<FirstAct> first = Host.follow(splash);
        assertTrue(first.get() instanceof FirstAct);
        assertTrue(Host.waitFor(() -> shadowOf(first.get()).peekNextStartedActivity() != null, 5000));
        ActivityController<GbvDashbordActivity> dashboard = Host.follow(first);
        // FirstAct finishes itself once it has started the dashboard.
        assertTrue(first.get().isFinishing());
        String shown = dashboard.get().selectedServerText.getText().toString();
        // Which of the three servers the dashboard picks is not fixed, so any of their names
        // passes.
        assertTrue(shown, shown.matches("Canada|Germany|Japan"));
    }

    @Test
    public void laterLaunchReadsTheSavedAdIds() {
        // Sets up what an earlier launch would have saved. Being offline keeps any backend
        // response from overwriting it, and the banner id must already be loaded from preferences
        // when setup returns.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("firsttime_load", true)
                .putString("google_banner", "ca-app-pub-1/2").commit();
        Host.setOnline(false);
        Robolectric.buildActivity(GbvSplashActivity.class).setup();
        assertEquals("ca-app-pub-1/2", AdConfig.bannerId);
    }

    @Test
    public void offlineDialogOkWithTheNetworkBackDismissesAndLoads() throws Exception {
        Host.setOnline(false);
        ActivityController<GbvSplashActivity> splash = Robolectric.buildActivity(GbvSplashActivity.class).setup();
        // The splash shows this dialog during setup when there is no network, and the static
        // dialogVisible flag follows it.
        Dialog offline = splash.get().offlineDialog;
        assertTrue(offline.isShowing());
        assertTrue(GbvSplashActivity.dialogVisible);

        // OK checks the network again, so while offline the dialog stays up.
        offline.findViewById(R.id.buttonOk).performClick();
        assertTrue("OK without network keeps the dialog", offline.isShowing());
        Host.setOnline(true);
        // Once online, OK dismisses the dialog, clears the flag and starts loading, and adsReady
        // is set by the time the next screen is requested.
        offline.findViewById(R.id.buttonOk).performClick();
        assertFalse(offline.isShowing());
        assertFalse(GbvSplashActivity.dialogVisible);
        assertTrue(Host.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 10000));
        assertTrue(AdsConfigLoader.adsReady);
    }

    @Test
    public void networkBroadcastWithTheOfflineDialogShowingLoadsOnceAndGoesOn() throws Exception {
        Host.setOnline(false);
        ActivityController<GbvSplashActivity> splash = Robolectric.buildActivity(GbvSplashActivity.class).setup();
        Dialog offline = splash.get().offlineDialog;
        // The receiver sees no network yet. idleFor(0) runs the tasks already due before the
        // check.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idleFor(0);
        assertTrue("still offline: the dialog stays", offline.isShowing());
        Host.setOnline(true);
        // After this broadcast the dialog closes and the launch continues to FirstAct.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 10000));
        assertFalse(offline.isShowing());
        assertEquals(FirstAct.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroying the splash must unregister its GbvMyInternetStatusReceiver; the check goes
        // through every receiver registered on the application.
        splash.pause().stop().destroy();
        assertTrue(shadowOf(Host.app()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver instanceof GbvMyInternetStatusReceiver));

        // Online, the sticky broadcast arrives on registering: the app data is loaded only once.
        ShadowLog.clear();
        Host.app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Robolectric.buildActivity(GbvSplashActivity.class).setup();
        Host.idleFor(100);
        assertEquals(1, ShadowLog.getLogsForTag(AdsConfigLoader.logTag).stream()
                .filter(log -> log.msg.startsWith("LoadAppData")).count());
    }

    @Test
    public void offlineSkipGoesOnToFirstActAndNoAdCallbackNavigatesAgain() {
        Host.setOnline(false);
        ActivityController<GbvSplashActivity> splash = Robolectric.buildActivity(GbvSplashActivity.class).setup();
        // Skip leaves at once for FirstAct even though the device is offline.
        splash.get().offlineDialog.findViewById(R.id.buttonSkip).performClick();
        assertTrue(splash.get().isFinishing());
        assertEquals(FirstAct.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // A late splash ad request fails (no id); its delayed fallback must not navigate again.
        AdsConfigLoader.initSplashAds();
        // 4000 ms of looper time gives any delayed fallback time to run; a null next intent shows
        // that no second start happened.
        Host.idleFor(4000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateShowsAFixedDialogWhoseButtonOpensTheStoreLink() throws Exception {
        // Both values are set for the app's package before the first splash loads its config.
        Host.backend.setConfig("com.galvabex.turbovpnproxy", "updatenow", "yes");
        Host.backend.setConfig("com.galvabex.turbovpnproxy", "playstore_link", "https://store.example/app");
        ActivityController<GbvSplashActivity> first = Robolectric.buildActivity(GbvSplashActivity.class).setup();
        assertTrue(Host.waitFor(() -> "yes".equals(AdConfig.updateNow), 10000));
        // The first splash is torn down once updateNow is "yes". The second one must show the
        // dialog during setup, using the value the first launch loaded.
        first.pause().stop().destroy();

        ActivityController<GbvSplashActivity> splash = Robolectric.buildActivity(GbvSplashActivity.class).setup();
        Dialog update = splash.get().updateDialog;
        assertTrue(update.isShowing());
        // It must be the newest dialog, so nothing is shown on top of it, and it cannot be
        // cancelled, so back does not close it.
        assertSame(update, ShadowDialog.getLatestDialog());
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.btnUpdateApp).performClick();
        Intent store = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/app", store.getDataString());
    }

    @Test
    public void wrongKeyLeavesTheServerListAsItWas() {
        // A marker entry put in before launch: with the wrong key the list must still hold exactly
        // this object.
        DownloadTask kept = new DownloadTask();
        kept.country = "Kept";
        GbvSplashActivity.serverList.add(kept);
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("Key", "not-the-key").commit();
        Robolectric.buildActivity(GbvSplashActivity.class).setup();
        // Waits for the log line the app writes when the server-list response arrives, so the
        // check below runs after the response has been handled.
        assertTrue(Host.waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("DQP__").stream()
                .anyMatch(log -> log.msg.startsWith("--onResponse.isSuccessful")), 10000));
        assertEquals(1, GbvSplashActivity.serverList.size());
        assertSame(kept, GbvSplashActivity.serverList.get(0));
    }

    @Test
    public void backendFailuresStillReachTheDashboardAndBackIsIgnored() throws Exception {
        int closedPort;
        // Port 0 lets the OS choose a free port. Closing the socket leaves a port with nothing
        // listening on it, so the app's requests fail to connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(BackendSettings.PROPERTY, "http://127.0.0.1:" + closedPort);
        ActivityController<GbvSplashActivity> splash = Robolectric.buildActivity(GbvSplashActivity.class).setup();
        // Back is ignored on the splash: the activity does not start finishing.
        splash.get().onBackPressed();
        assertFalse(splash.get().isFinishing());
        // The condition is never true; this only gives the failing requests about 500 ms of real
        // time while the looper moves, and the false result is ignored.
        Host.waitFor(() -> false, 500);
        // 11 s of looper time lets the splash's delayed steps run, so it goes on without backend
        // data.
        Host.idleFor(11000);
        ActivityController<FirstAct> first = Host.follow(splash);
        assertTrue(first.get() instanceof FirstAct);
        ActivityController<GbvDashbordActivity> dashboard = Host.follow(first);
        // With no servers loaded, the dashboard's server label shows its "Select server" text.
        assertEquals("Select server", ((TextView) dashboard.get().findViewById(R.id.Gbvselected_server)).getText().toString());
    }
}
