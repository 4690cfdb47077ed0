/*
 * Robolectric tests of the dashboard drawer and its entries, the notification permission result,
 * back handling on three screens, and the rate dialog reached through counted report visits. setUp
 * starts Host and selects the Canada server before it builds the dashboard. drawerOpen renders
 * frames so the drawer's slide can finish before its state is read. next takes the dashboard's
 * next started activity, so the intents are checked in launch order.
 */
package com.galvabex.turbovpnproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RatingBar;

import androidx.core.view.GravityCompat;

import com.galvabex.turbovpnproxy.Activity.GbvConectedReportActivity;
import com.galvabex.turbovpnproxy.Activity.GbvDashbordActivity;
import com.galvabex.turbovpnproxy.Activity.GbvServerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The store link that both share texts must contain.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.galvabex.turbovpnproxy";
    GbvDashbordActivity dashboard;

    @Before
    public void setUp() throws Exception {
        Host.start();
        GbvDashbordActivity.selectedServer = Host.server("Canada");
        dashboard = Robolectric.buildActivity(GbvDashbordActivity.class).setup().get();
    }

    /** Lets the drawer's slide run: frames pass and the screen is drawn. */
    boolean drawerOpen() {
        android.view.View decor = dashboard.getWindow().getDecorView();
        // One canvas is reused for every frame, and 60 frames of 16 each give the slide 960 of
        // clock time to settle.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            Host.idleFor(16);
            decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            decor.draw(canvas);
        }
        return dashboard.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    Intent next() {
        // getNextStartedActivity removes the intent it returns, so calls made in order see each
        // launch once.
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void drawerToggleHomeAndItsEntries() {
        // The toggle opens the drawer, a second toggle closes it, and Home closes an open drawer.
        dashboard.toggleIcon.performClick();
        assertTrue(drawerOpen());
        dashboard.toggleIcon.performClick();
        assertFalse(drawerOpen());
        dashboard.toggleIcon.performClick();
        dashboard.findViewById(R.id.GbvHome).performClick();
        assertFalse(drawerOpen());

        dashboard.findViewById(R.id.GbvServerLocation).performClick();
        // The server location entry starts the server screen for a result with request code 2.
        assertEquals(2, shadowOf(dashboard).getNextStartedActivityForResult().requestCode);

        dashboard.findViewById(R.id.GbvAppShare).performClick();
        // Share goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));

        dashboard.findViewById(R.id.GbvAppRate).performClick();
        // Rate opens the market scheme link for the package, while the policy entry opens the URL
        // from the string resource.
        assertEquals("market://details?id=com.galvabex.turbovpnproxy", next().getDataString());

        dashboard.findViewById(R.id.GbvAppPolicy).performClick();
        assertEquals(dashboard.getString(R.string.gbv_privacy_policy_url), next().getDataString());
    }

    @Test
    public void permissionResultGrantedOrDeniedForGood() {
        String[] permission = {Manifest.permission.POST_NOTIFICATIONS};
        // The app's permission state is set to agree with each result that is passed in.
        shadowOf(Host.app()).grantPermissions(permission);
        dashboard.onRequestPermissionsResult(7, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted successfully", ShadowToast.getTextOfLatestToast());

        shadowOf(Host.app()).denyPermissions(permission);
        // A denial, with the permission still denied, brings up a dialog whose positive button
        // opens this app's details page in Settings.
        dashboard.onRequestPermissionsResult(7, permission, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(denied.isShowing());
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> false, 50);
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.galvabex.turbovpnproxy", settings.getDataString());
    }

    @Test
    public void backClosesTheDrawerFirstThenLeavesAndTheOtherScreensGoBack() {
        dashboard.toggleIcon.performClick();
        assertTrue(drawerOpen());
        // The first back only closes the open drawer and the screen stays; the second back
        // finishes it.
        dashboard.onBackPressed();
        assertFalse(drawerOpen());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());

        GbvServerActivity servers = Robolectric.buildActivity(GbvServerActivity.class).setup().get();
        servers.findViewById(R.id.Gbvback).performClick();
        assertTrue(servers.isFinishing());

        GbvConectedReportActivity report = Robolectric.buildActivity(GbvConectedReportActivity.class).setup().get();
        // click_back is called with a null view and must still finish the report.
        report.click_back(null);
        assertTrue(report.isFinishing());
    }

    /** Opens connected reports until a visit is counted (the report counts about half of them). */
    Dialog countedVisit(int before) {
        // Builds reports until counter moves past before, then requires it to be exactly before +
        // 1. The visit's dialog is returned only if, after 1000 of idling, a dialog newer than the
        // one present at counting is showing; otherwise the result is null.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());
        // If the count never rises, the assertion below fails. At a one-in-two chance per visit,
        // 60 misses in a row come up about once in 1.15 * 10^18 runs.
        for (int visit = 0; visit < 60 && prefs.getInt("counter", 0) == before; visit++) {
            Robolectric.buildActivity(GbvConectedReportActivity.class).setup();
        }
        assertEquals(before + 1, prefs.getInt("counter", 0));
        Dialog shown = ShadowDialog.getLatestDialog();
        Host.idleFor(1000);
        Dialog latest = ShadowDialog.getLatestDialog();
        // Comparing with the dialog present when the visit was counted leaves out any dialog
        // opened before it.
        return latest != shown && latest != null && latest.isShowing() ? latest : null;
    }

    @Test
    public void rateDialogFromTheSecondCountedVisitAndItsButtons() {
        // The first counted visit shows nothing. From the second one on the rate dialog appears,
        // and each of its four actions is tried on a fresh dialog.
        assertNull("first counted visit shows nothing", countedVisit(0));
        Dialog rate = countedVisit(1);
        assertTrue(rate.isShowing());

        rate.findViewById(R.id.rl_rate_now).performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=com.galvabex.turbovpnproxy",
                shadowOf(Host.app()).getNextStartedActivity().getDataString());

        rate = countedVisit(2);
        rate.findViewById(R.id.rl_rate_never).performClick();
        assertFalse(rate.isShowing());
        // rl_rate_never must store FiftyFlag as false; the read defaults to true, so an unset flag
        // would fail here.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(Host.app()).getBoolean("FiftyFlag", true));

        rate = countedVisit(3);
        rate.findViewById(R.id.rate_share).performClick();
        assertFalse(rate.isShowing());
        Intent share = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));

        rate = countedVisit(4);
        ((RatingBar) rate.findViewById(R.id.rate_now)).setRating(5);
        // Besides setting the bar, the listener held by RateDialogViews.ratingBar is called
        // directly with 5 and fromUser true, and a rating of 5 must open the market link.
        RateDialogViews.ratingBar.getOnRatingBarChangeListener().onRatingChanged(RateDialogViews.ratingBar, 5, true);
        assertEquals("market://details?id=com.galvabex.turbovpnproxy",
                shadowOf(Host.app()).getNextStartedActivity().getDataString());
    }
}
