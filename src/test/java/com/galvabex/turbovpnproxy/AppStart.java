/*
 * Walks the launch chain by following each started activity until the dashboard opens. It then
 * connects, returns from the report, disconnects through the confirm dialog and opens the server
 * list. Each show call draws the decor view into a 1080x1920 bitmap, with the latest showing
 * dialog centred on top of it, and writes a numbered PNG.
 */
package com.galvabex.turbovpnproxy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvabex.turbovpnproxy.Activity.GbvDashbordActivity;
import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric from its launcher activity against the backend
 * stand-in, as a user would: launch, connect, disconnect, the server list. Each screen that opens
 * is printed and saved as target/screens/NN-Name.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Counts saved screens; it is incremented before the file name is formatted, so the first file
     * is 01.
     */
    int shot = 0;

    @Test
    public void start() throws Exception {
        Host.start();
        System.out.println("Backend stand-in at " + Host.backend.baseUrl());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(GbvSplashActivity.class).setup();
        show(screen.get());
        // Each pass waits up to 30000 for the current screen to start another activity and then
        // follows it. A screen that starts nothing fails the assertion with its class name.
        while (!(screen.get() instanceof GbvDashbordActivity)) {
            // The lambda needs an effectively final variable, and screen is reassigned below, so
            // current holds this pass's controller.
            ActivityController<? extends Activity> current = screen;
            assertTrue("no next screen after " + current.get().getClass().getSimpleName(),
                    Host.waitFor(() -> shadowOf(current.get()).peekNextStartedActivity() != null, 30000));
            screen = Host.follow(current);
            show(screen.get());
        }
        GbvDashbordActivity dashboard = (GbvDashbordActivity) screen.get();
        // Waits up to 10000 for the server icon to hold a BitmapDrawable before the first
        // dashboard shot.
        Host.waitFor(() -> dashboard.selectedServerIcon.getDrawable() instanceof BitmapDrawable, 10000);
        System.out.println("  server: " + dashboard.selectedServerText.getText());
        show(dashboard);

        // Waits for the selected country's .ovpn file in the cache directory before clicking
        // connect.
        File config = new File(dashboard.getCacheDir(), GbvDashbordActivity.selectedServer.country + ".ovpn");
        Host.waitFor(config::exists, 10000);
        dashboard.findViewById(R.id.GbvConnect).performClick();
        System.out.println("  VPN consent granted: " + Host.grantVpnConsent(dashboard));
        Host.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null, 15000);
        System.out.println("  " + ((TextView) dashboard.findViewById(R.id.GbvConnectText)).getText());
        // After the connection is given time, the started activity is followed as the report
        // screen, drawn, and left with back.
        Host.idleFor(3000);
        Host.waitFor(() -> false, 300);
        ActivityController<? extends Activity> report = Host.follow(screen);
        Host.waitFor(() -> false, 300);
        show(report.get());
        report.get().onBackPressed();
        Host.waitFor(() -> false, 300);
        // Nothing drives the dashboard's controller after back, so it is restarted and resumed by
        // hand before the next shot.
        screen.restart().resume();
        Host.waitFor(() -> false, 1500);
        show(dashboard);

        // A second click while connected opens the latest dialog, and its positive button leads to
        // the next report screen, which is followed the same way.
        dashboard.findViewById(R.id.GbvConnect).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        show("Disconnect dialog", confirm.getWindow().getDecorView());
        ((android.app.AlertDialog) confirm).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> false, 300);
        report = Host.follow(screen);
        Host.waitFor(() -> false, 300);
        show(report.get());
        report.get().onBackPressed();
        screen.restart().resume();

        // GbvServerClick starts the server screen, which is followed and drawn after 1000.
        dashboard.findViewById(R.id.GbvServerClick).performClick();
        ActivityController<? extends Activity> servers = Host.follow(screen);
        Host.waitFor(() -> false, 1000);
        show(servers.get());
    }

    void show(Activity activity) throws Exception {
        Host.waitFor(() -> false, 200);
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    /**
     * The decor view is always measured, laid out and drawn at exactly 1080x1920. A showing dialog
     * is then drawn on top at 9/10 of the width, 972, with its height capped at the screen and
     * centred: a dialog 600 high lands 54 from the left and 660 from the top.
     */
    void show(String name, View view) throws Exception {
        System.out.println("Screen: " + name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one that is already closed, so only a dialog that is still
        // showing is drawn over the screen.
        View target = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : view;
        int width = 1080, height = 1920;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        if (target != view) {
            target.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            target.layout(0, 0, target.getMeasuredWidth(), target.getMeasuredHeight());
            canvas.translate(width / 20f, (height - target.getMeasuredHeight()) / 2f);
            target.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // A file name is the two-digit shot number and the name, so the third shot of the
        // dashboard is 03-GbvDashbordActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
