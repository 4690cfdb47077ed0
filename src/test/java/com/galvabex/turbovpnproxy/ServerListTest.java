/*
 * Tests the server picker and how the dashboard responds to a pick. The cases are downloading a
 * config to the cache, switching and connecting, a failed download keeping the current server,
 * search filtering, refusing a blank query, fetching when the shared list is empty, and the
 * offline retry. The shared list is GbvSplashActivity.serverList, which tests fill from the
 * backend through Host.server. Host.start runs before each test. The RecyclerView is measured and
 * laid out by hand so that its rows have view holders.
 */
package com.galvabex.turbovpnproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.turbovpnproxy.Activity.GbvDashbordActivity;
import com.galvabex.turbovpnproxy.Activity.GbvServerActivity;
import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;

import de.blinkt.openvpn.core.OpenVPNService;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Lays the list out straight away, so row() can read its view holders.
     */
    GbvServerActivity openServers() {
        GbvServerActivity servers = Robolectric.buildActivity(GbvServerActivity.class).setup().get();
        layout(servers.serverRecyclerView);
        return servers;
    }

    /**
     * A RecyclerView creates view holders only during layout; without this,
     * findViewHolderForAdapterPosition returns null.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * The position must be among the rows laid out on the 1080 by 1920 area.
     */
    static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.GbvItemName)).getText().toString();
    }

    /** Picks a row in a new server list and hands its result to the dashboard, as Android does. */
    static void pick(GbvDashbordActivity dashboard, String name) throws Exception {
        // The dashboard opens the picker for a result with request code 2. Its intent is used to
        // build the picker, every row whose text equals the name is clicked, and the picker's
        // result is handed back to the dashboard.
        ShadowActivity.IntentForResult request = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        GbvServerActivity servers = Robolectric.buildActivity(GbvServerActivity.class, request.intent).setup().get();
        layout(servers.serverRecyclerView);
        for (int i = 0; i < servers.serverAdapter.getItemCount(); i++) {
            if (row(servers.serverRecyclerView, i).equals(name)) {
                servers.serverRecyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // If no row matched, the picker is not finishing and this assertion fails.
        assertTrue(servers.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(servers).getResultCode());
        shadowOf(dashboard).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(servers).getResultIntent());
    }

    @Test
    public void pickedServerIsDownloadedSwitchedToAndConnected() throws Exception {
        // With only Canada in the list, the dashboard selects it and downloads Canada.ovpn into
        // its cache directory.
        GbvSplashActivity.serverList.add(Host.server("Canada"));
        GbvDashbordActivity dashboard = Robolectric.buildActivity(GbvDashbordActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> new File(dashboard.getCacheDir(), "Canada.ovpn").exists(), 10000));
        GbvSplashActivity.serverList.add(Host.server("Germany"));
        GbvSplashActivity.serverList.add(Host.server("Japan"));
        // prepare now returns null, so connecting needs no consent screen.
        ShadowVpnService.setPrepareResult(null);

        dashboard.findViewById(R.id.GbvServerClick).performClick();
        pick(dashboard, "Germany");
        // Right after the pick the selection is still Canada. It switches to Germany only after
        // Germany's config has downloaded and the connection is up.
        assertEquals("Canada", GbvDashbordActivity.selectedServer.country);
        assertTrue(Host.waitFor(() -> dashboard.isConnected, 10000));
        assertEquals("Germany", GbvDashbordActivity.selectedServer.country);
        assertEquals("Germany", dashboard.selectedServerText.getText().toString());
        assertTrue(new File(dashboard.getCacheDir(), "Germany.ovpn").exists());

        // Cached config while connected: stop, then connect again 500 ms later.
        dashboard.drawerLayout.findViewById(R.id.GbvServerLocation).performClick();
        pick(dashboard, "Canada");
        assertEquals("Canada", dashboard.selectedServerText.getText().toString());
        // 400 ms after the pick the old connection is stopped and no new state has been reported;
        // the next 100 ms reaches the 500 ms reconnect.
        Host.idleFor(400);
        assertTrue(OpenVPNService.lastState.isEmpty());
        Host.idleFor(100);
        assertTrue(Host.waitFor(() -> dashboard.isConnected, 10000));
        // Connecting stores the server under "s_ip" in the "mypref_server" preferences.
        assertTrue(dashboard.getSharedPreferences("mypref_server", 0).contains("s_ip"));
    }

    @Test
    public void failedDownloadLeavesTheCurrentServer() throws Exception {
        GbvSplashActivity.serverList.add(Host.server("Canada"));
        GbvDashbordActivity dashboard = Robolectric.buildActivity(GbvDashbordActivity.class).setup().get();
        // The config URL points at a file that the backend does not serve, so the download fails.
        DownloadTask broken = Host.server("Japan");
        broken.ovpn = Host.backend.baseUrl() + "/ovpn/missing.ovpn";
        // The result carries the server as Gson JSON in the "server" extra, the form that the
        // picker's result delivers.
        Intent data = new Intent().putExtra("server", new Gson().toJson(broken));
        dashboard.findViewById(R.id.GbvServerClick).performClick();
        // getNextStartedActivity pops the picker request that the click started, and the result is
        // delivered for that request.
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivity(), Activity.RESULT_OK, data);
        // The failure is logged with an "errMsg-" message under the "vpn1---" tag. After it, the
        // selection and label still show Canada and no new screen has been started.
        assertTrue(Host.waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("vpn1---").stream()
                .anyMatch(log -> log.msg.startsWith("errMsg-")), 10000));
        assertEquals("Canada", GbvDashbordActivity.selectedServer.country);
        assertEquals("Canada", dashboard.selectedServerText.getText().toString());
        assertTrue(shadowOf(dashboard).peekNextStartedActivity() == null);
    }

    @Test
    public void searchFiltersIgnoringCaseAndCloseOrLeavingRestoresTheList() throws Exception {
        for (String name : new String[]{"Canada", "Germany", "Japan"}) {
            GbvSplashActivity.serverList.add(Host.server(name));
        }
        ActivityController<GbvServerActivity> controller = Robolectric.buildActivity(GbvServerActivity.class).setup();
        GbvServerActivity servers = controller.get();
        assertEquals(3, servers.serverAdapter.getItemCount());
        servers.findViewById(R.id.Gbv_search).performClick();
        assertEquals(View.VISIBLE, servers.searchLayout.getVisibility());
        // Each text change filters at once: "GER" matches "Germany" regardless of case.
        servers.searchEditText.setText("GER");
        assertEquals(1, servers.serverAdapter.getItemCount());
        assertEquals("Germany", servers.serverAdapter.servers.get(0).country);

        // Closing the search hides its layout and brings back all three rows.
        servers.findViewById(R.id.Gbvsclose).performClick();
        assertEquals(View.GONE, servers.searchLayout.getVisibility());
        assertEquals(3, servers.serverAdapter.getItemCount());

        servers.findViewById(R.id.Gbv_search).performClick();
        servers.searchEditText.setText("ja");
        // Pausing clears the query, hides the search and restores the full list.
        controller.pause();
        assertEquals("", servers.searchEditText.getText().toString());
        assertEquals(View.GONE, servers.searchLayout.getVisibility());
        assertEquals(3, servers.serverAdapter.getItemCount());
    }

    @Test
    public void blankQueryIsRefused() {
        GbvServerActivity servers = openServers();
        servers.searchEditText.setText("   ");
        // A query of only spaces sent with the search action shows the refusal toast and no search
        // runs.
        servers.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter some text！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptySharedListIsFetchedAndDecrypted() {
        // With the shared list empty, the picker fetches and decodes the list itself, filling the
        // shared list.
        GbvServerActivity servers = openServers();
        assertTrue(Host.waitFor(() -> GbvSplashActivity.serverList.size() == 3, 10000));
        // Laid out again because the rows arrive after the first layout; Japan is third, in the
        // backend's order.
        layout(servers.serverRecyclerView);
        assertEquals(3, servers.serverRecyclerView.getAdapter().getItemCount());
        assertEquals("Japan", row(servers.serverRecyclerView, 2));
    }

    @Test
    public void offlineShowsTheProgressLayoutAndRetryTriesAgain() throws Exception {
        // The single server already in the shared list is what the list shows once the retry
        // succeeds.
        GbvSplashActivity.serverList.add(Host.server("Canada"));
        Host.setOnline(false);
        GbvServerActivity servers = openServers();
        // Offline, the progress layout takes the list's place, and a retry while still offline
        // keeps it.
        assertEquals(View.VISIBLE, servers.progressLayout.getVisibility());
        assertEquals(View.GONE, servers.serverRecyclerView.getVisibility());
        servers.findViewById(R.id.GbvRetryButton).performClick();
        assertEquals(View.VISIBLE, servers.progressLayout.getVisibility());

        Host.setOnline(true);
        servers.findViewById(R.id.GbvRetryButton).performClick();
        assertEquals(View.GONE, servers.progressLayout.getVisibility());
        assertEquals(View.VISIBLE, servers.serverRecyclerView.getVisibility());
        assertEquals(1, servers.serverRecyclerView.getAdapter().getItemCount());
    }
}
