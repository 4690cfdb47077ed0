/*
 * Robolectric tests that drive the VPN dashboard through connect, traffic, disconnect, consent,
 * restore and error paths, and check the report screens it opens. Each test fills the static
 * GbvSplashActivity.serverList through openDashboard and builds the dashboard with a full
 * lifecycle. It then taps the connect button and polls with Host.waitFor until background results
 * show in views, shared preferences, started intents or OpenVPNService.lastState. The tests assign
 * static state such as GbvDashbordActivity.selectedServer and OpenVPNService.lastState directly.
 */
package com.galvabex.turbovpnproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galvabex.turbovpnproxy.Activity.GbvConectedReportActivity;
import com.galvabex.turbovpnproxy.Activity.GbvDashbordActivity;
import com.galvabex.turbovpnproxy.Activity.GbvDisconectedReportActivity;
import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;

import de.blinkt.openvpn.core.OpenVPNService;

@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    /**
     * Kept in a field so a test can drive later lifecycle steps (restart, resume, destroy) on the
     * same activity instance.
     */
    ActivityController<GbvDashbordActivity> controller;
    GbvDashbordActivity dashboard;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Both ids have the ca-app-pub-<digits>/<digits> form; the banner test overwrites bannerId
        // with a malformed id to force a failed load.
        AdConfig.bannerId = "ca-app-pub-1/5";
        AdConfig.bannerExtraId = "ca-app-pub-1/6";
    }

    /**
     * Servers are added before the activity is built so it sees them at creation; with no names
     * nothing is added, which the no-server test relies on.
     */
    void openDashboard(String... servers) throws Exception {
        for (String name : servers) {
            GbvSplashActivity.serverList.add(Host.server(name));
        }
        controller = Robolectric.buildActivity(GbvDashbordActivity.class).setup();
        dashboard = controller.get();
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    void tapConnect() {
        dashboard.findViewById(R.id.GbvConnect).performClick();
    }

    @Test
    public void connectTrafficThenDisconnectOpenBothReports() throws Exception {
        openDashboard("Canada");
        assertEquals("Canada", text(R.id.Gbvselected_server));
        File config = new File(dashboard.getCacheDir(), "Canada.ovpn");
        // The tap waits for the downloaded Canada.ovpn in the cache dir, since a server without
        // its config file starts no VPN service.
        assertTrue(Host.waitFor(config::exists, 10000));

        tapConnect();
        assertTrue(Host.grantVpnConsent(dashboard));
        // Peeking leaves the connected-report intent queued rather than consuming it.
        assertTrue(Host.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null, 10000));
        assertEquals("TAP TO DISCONNECT", text(R.id.GbvConnectText));
        assertEquals("VPN Connected Successfully", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dashboard);
        assertEquals("Canada", prefs.getString("CountryName", ""));
        assertEquals(GbvDashbordActivity.selectedServer.flag, prefs.getString("CountryFlag", ""));
        assertEquals("127.0.0.1", prefs.getString("ipAddress", ""));
        assertEquals("Canada", new Gson().fromJson(dashboard.preferences.getString("SaveServer", ""), DownloadTask.class).country);
        assertEquals("127.0.0.1", dashboard.getSharedPreferences("mypref_server", 0).getString("s_ip", ""));

        // The pattern rejects "0 B", so this keeps polling until a nonzero byte count shows, which
        // proves traffic went through the tunnel.
        assertTrue(Host.waitFor(() -> text(R.id.GbvDownSpeed).matches("[1-9]\\d* B"), 10000));
        // Lets two seconds of clock pass so the duration timer has ticked at least once before it
        // is read.
        Host.idleFor(2000);
        assertTrue(Host.waitFor(() -> !text(R.id.GbvDuration).equals("00:00:00"), 10000));
        assertEquals(text(R.id.GbvDuration), prefs.getString("CounterTimer", ""));

        ActivityController<GbvConectedReportActivity> connected = Host.follow(controller);
        assertEquals("127.0.0.1", connected.get().cityIp.getText().toString());
        assertEquals("Canada", connected.get().cityName.getText().toString());
        // The condition is never true, so this only lets 100 ms pass and the result is ignored; it
        // gives the placeholder ad time to arrive.
        Host.waitFor(() -> false, 100);
        assertEquals(View.VISIBLE, connected.get().adLayout.getVisibility());
        assertTrue(Host.waitFor(() -> connected.get().cityFlag.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 5000));
        connected.get().onBackPressed();
        assertTrue(connected.get().isFinishing());
        // Restarting and resuming must not launch a second report, even though the connection
        // state is delivered again.
        controller.restart().resume();
        assertNull("one report per connect", shadowOf(dashboard).getNextStartedActivity());
        LocalBroadcastRegistry registry = LocalBroadcastRegistry.getInstance(dashboard);
        // Exactly one receiver is expected for the connectionState action, so a resume that
        // registered again without unregistering would make this 2.
        assertEquals("resuming again keeps one receiver", 1, registry.actions.get("connectionState").size());

        // Captured at tap time; the disconnect report's Duration extra must equal this value.
        String duration = text(R.id.GbvDuration);
        tapConnect();
        // While connected, a tap opens a confirmation dialog instead of disconnecting at once; the
        // positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null, 5000));
        Intent report = shadowOf(dashboard).peekNextStartedActivity();
        assertEquals(GbvDisconectedReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(duration, report.getStringExtra("Duration"));
        assertTrue(report.getStringExtra("DownloadSpeed").matches("[1-9]\\d* B"));
        // An empty lastState means the tunnel is down.
        assertTrue(Host.waitFor(() -> OpenVPNService.lastState.isEmpty(), 10000));
        assertEquals("TAP TO CONNECT", text(R.id.GbvConnectText));
        assertFalse(dashboard.isConnected);

        ActivityController<GbvDisconectedReportActivity> disconnected = Host.follow(controller);
        assertEquals(duration, disconnected.get().duration.getText().toString());
        assertEquals("Canada", disconnected.get().cityName.getText().toString());
        disconnected.get().click_back(null);
        assertTrue(disconnected.get().isFinishing());
        // Destroying the dashboard must unregister its receiver, both from the action list and
        // from the receiver map.
        controller.destroy();
        assertTrue(registry.actions.get("connectionState").isEmpty());
        assertFalse(registry.receivers.containsKey(dashboard.stateReceiver));
    }

    @Test
    public void noAnswersTheConfirmDialogAndKeepsTheTunnel() throws Exception {
        openDashboard("Germany");
        Host.waitFor(() -> new File(dashboard.getCacheDir(), "Germany.ovpn").exists(), 10000);
        // A null prepare result means consent is already granted, so the tap connects without
        // opening the consent screen.
        ShadowVpnService.setPrepareResult(null);
        tapConnect();
        assertTrue(Host.waitFor(() -> dashboard.isConnected, 10000));
        tapConnect();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Waits 300 ms so any disconnect work from the answer has a chance to run before the
        // checks.
        Host.waitFor(() -> false, 300);
        assertTrue(dashboard.isConnected);
        assertEquals("CONNECTED", OpenVPNService.lastState);
    }

    @Test
    public void reopeningWhileConnectedRestoresTheServerWithoutToastOrReport() throws Exception {
        DownloadTask japan = Host.server("Japan");
        // A saved Japan server, together with lastState CONNECTED, must win over Canada, the only
        // server in the list.
        Host.app().getSharedPreferences("Activity.GbvDashbordActivity", 0).edit().putString("SaveServer", new Gson().toJson(japan)).commit();
        OpenVPNService.lastState = "CONNECTED";
        openDashboard("Canada");
        assertEquals("Japan", text(R.id.Gbvselected_server));
        assertEquals("TAP TO DISCONNECT", text(R.id.GbvConnectText));
        assertTrue(dashboard.isConnected);
        Host.waitFor(() -> false, 200);
        // Restoring an existing connection must raise neither the success toast nor the connected
        // report.
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void connectNeedsANetworkAndAServer() throws Exception {
        openDashboard();
        tapConnect();
        // With nothing added to the list, the server check fails first.
        assertEquals("Please select server first", ShadowToast.getTextOfLatestToast());

        GbvDashbordActivity.selectedServer = Host.server("Canada");
        // Going offline is checked only after a server is chosen; no service may start.
        Host.setOnline(false);
        tapConnect();
        assertEquals("you have no internet connection !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).peekNextStartedService());
    }

    @Test
    public void consentResultConnectsAndAMissingConfigChangesNothing() throws Exception {
        openDashboard("Canada");
        Host.waitFor(() -> new File(dashboard.getCacheDir(), "Canada.ovpn").exists(), 10000);
        tapConnect();
        ShadowActivity.IntentForResult consent = shadowOf(dashboard).getNextStartedActivityForResult();
        // Consent is requested with request code 1, and the engine must not start until the result
        // comes back.
        assertEquals(1, consent.requestCode);
        assertNull(shadowOf(Host.app()).peekNextStartedService());
        // Sending RESULT_OK to the consent request starts OpenVPNService with the user name and
        // the config text as extras.
        shadowOf(dashboard).receiveResult(consent.intent, android.app.Activity.RESULT_OK, null);
        Intent engine = shadowOf(Host.app()).getNextStartedService();
        assertEquals(OpenVPNService.class.getName(), engine.getComponent().getClassName());
        assertEquals("vpn-ca", engine.getStringExtra(OpenVPNService.EXTRA_USER));
        assertTrue(engine.getStringExtra(OpenVPNService.EXTRA_CONFIG).contains("remote 127.0.0.1 "));

        DownloadTask missing = Host.server("Germany");
        // Renaming the country leaves no matching Nowhere.ovpn, and the earlier service intent was
        // already consumed, so a null peek means no new start.
        missing.country = "Nowhere";
        GbvDashbordActivity.selectedServer = missing;
        dashboard.loadOvpnAndConnect();
        assertNull(shadowOf(Host.app()).peekNextStartedService());
    }

    @Test
    public void connectedReportWithoutIpAndAFailedBannerRetriesOnceWithTheBackup() throws Exception {
        GbvDashbordActivity.selectedServer = Host.server("Canada");
        // An empty stored s_ip must produce the "Server IP not found" text.
        Host.app().getSharedPreferences("mypref_server", 0).edit().putString("s_ip", "").commit();
        // A malformed id makes the first banner load fail, so the report falls back to
        // bannerExtraId.
        AdConfig.bannerId = "not-an-ad-unit";
        Intent intent = new Intent(Host.app(), GbvConectedReportActivity.class).putExtra("CountryName", "Canada");
        GbvConectedReportActivity report = Robolectric.buildActivity(GbvConectedReportActivity.class, intent).setup().get();
        assertEquals("Server IP not found", report.cityIp.getText().toString());
        Host.waitFor(() -> false, 100);
        // Two children are expected after one failed load and the backup load.
        assertEquals(2, report.bannerLayout.getChildCount());
        assertTrue(report.adRetried);
        assertEquals(View.VISIBLE, report.adLayout.getVisibility());
    }
}
