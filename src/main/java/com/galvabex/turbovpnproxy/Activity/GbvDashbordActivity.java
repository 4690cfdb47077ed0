/*
 * Runs the main VPN screen. It picks a server, prefetches that server's .ovpn profile into the
 * cache directory, starts or stops the OpenVPN tunnel, and mirrors connection broadcasts in the
 * UI. On a fresh create it chooses a random server from GbvSplashActivity.serverList, or restores
 * the saved server when OpenVPNService already reports a connection. A connect tap goes through
 * startVpn, then VpnService consent (request 1) or straight to loadOvpnAndConnect, which hands the
 * profile text to VpnLauncher. Each "connectionState" broadcast delivered to stateReceiver,
 * registered in onResume, feeds onVpnStateChanged and updateStatus. The static flags
 * shouldUpdateState, connectedReportPending and showConnectedToast, together with
 * AdConfig.showConnectedReport, decide when a connect shows its toast and opens the connected
 * report.
 */
package com.galvabex.turbovpnproxy.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galvabex.turbovpnproxy.Btn_Animation.GbvVpnLoadingButton;
import com.galvabex.turbovpnproxy.R;
import com.google.gson.Gson;
import com.galvabex.turbovpnproxy.Cache;
import com.galvabex.turbovpnproxy.ConnectivityChecker;
import com.galvabex.turbovpnproxy.HttpClientAdapter;
import com.galvabex.turbovpnproxy.ServerPrefsHolder;
import androidx.core.content.PermissionChecker;
import com.galvabex.turbovpnproxy.Priority;
import com.galvabex.turbovpnproxy.InterstitialAdManager;
import com.galvabex.turbovpnproxy.RequestOptions;
import com.galvabex.turbovpnproxy.PolicyClickListener;
import androidx.core.app.ActivityCompat;
import com.galvabex.turbovpnproxy.AppShareUtil;
import com.galvabex.turbovpnproxy.GlideManager;
import com.galvabex.turbovpnproxy.VpnConstants;
import com.galvabex.turbovpnproxy.LocalBroadcastRegistry;
import com.galvabex.turbovpnproxy.DigestUpdater;
import com.galvabex.turbovpnproxy.AppAlertDialog;
import com.galvabex.turbovpnproxy.BaseActivity;
import com.galvabex.turbovpnproxy.DownloadListener;
import com.galvabex.turbovpnproxy.RequestBuilder;
import com.galvabex.turbovpnproxy.NativeAdErrorListener;
import com.galvabex.turbovpnproxy.ImageRequestManager;
import com.galvabex.turbovpnproxy.ActivityLogListener;
import com.galvabex.turbovpnproxy.VpnDownloadListener;
import com.galvabex.turbovpnproxy.DownloadConfig;
import com.galvabex.turbovpnproxy.VpnLauncher;
import com.galvabex.turbovpnproxy.VpnSessionHolder;
import com.galvabex.turbovpnproxy.SettingsClickListener;
import com.galvabex.turbovpnproxy.NativeAdLoadedListener;
import com.galvabex.turbovpnproxy.AdConfig;
import com.galvabex.turbovpnproxy.LayoutListener;
import com.galvabex.turbovpnproxy.UiModeSignature;
import com.galvabex.turbovpnproxy.IpHolder;
import com.galvabex.turbovpnproxy.DownloadTask;
import com.galvabex.turbovpnproxy.SignatureCache;
import com.galvabex.turbovpnproxy.FileDownloader;
import com.galvabex.turbovpnproxy.DownloadRequest;
import com.galvabex.turbovpnproxy.VersionSignature;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.navigation.NavigationView;
import com.yandex.metrica.YandexMetrica;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class GbvDashbordActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    public ImageView toggleIcon;
    public ImageView selectedServerIcon;
    public TextView selectedServerText, downSpeedText, upSpeedText;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public NavigationView navigationView;
    public GbvVpnLoadingButton connectButton;

    public ConnectivityChecker connectivityChecker;
    public FrameLayout adContainer;
    public TextView disconnectButton, connectText, durationText, downSpeedGoneText, upSpeedGoneText;
    public RelativeLayout adLayout;
    public SharedPreferences serverSharedPrefs;
    public SharedPreferences preferences;

    public ServerPrefsHolder serverPrefsHolder;
    public LinearLayout connectItem, serverClickItem, homeItem, serverLocationItem, appShareItem, appRateItem, policyItem;
    /**
     * Decides whether a tap connects or asks to disconnect. onCreate seeds it from
     * OpenVPNService.lastState. A "CONNECTED" state or a successful stopVpn changes it afterwards.
     */
    public boolean isConnected = false;
    public boolean isPaused = false;
    /**
     * True from onPause until the next onResume. While true, a CONNECTED state still updates the
     * UI and prefs but does not open the connected report.
     */
    public boolean isInBackground = false;
    public SharedPreferences.Editor prefsEditor;
    public VpnSessionHolder vpnSessionHolder = new VpnSessionHolder();
    public OpenVPNService vpnService = new OpenVPNService();
    /**
     * onCreate sets this to false when the tunnel is already up. That way the CONNECTED replay at
     * the end of onCreate skips the toast, the saved prefs and the report. The CONNECTED case sets
     * it back to true, so later broadcasts do that work.
     */
    public static boolean shouldUpdateState = true;
    /**
     * Static, so GbvServerActivity results, the download path, onStop and the state handling all
     * see one server. It stays null when the splash list is empty and no server has been picked.
     */
    public static DownloadTask selectedServer;
    public static String logTag = GbvDashbordActivity.class.getName();
    /**
     * stateReceiver sets this to true just before handling each broadcast. onCreate, connect taps
     * and updateStatus("connecting") reset it to false. It is still true at CONNECTED only if that
     * state came from a broadcast with no "connecting" step after it inside the same handling.
     */
    public static boolean connectedReportPending = false;
    /**
     * Armed by a connect tap or a server change. It is cleared by the first CONNECTED handled
     * while shouldUpdateState is true, so each connect shows at most one "connected" toast.
     */
    public static boolean showConnectedToast = false;
    /**
     * The one key the layout listener is kept under, so each onResume replaces the earlier one.
     */
    public static final LayoutListener.Callback layoutListenerKey = new LayoutListener.Callback() {
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbv_dashbord);
        // Starts the interstitial load only while AdConfig.interstitialInitStarted is false.
        if (!AdConfig.interstitialInitStarted) {
            InterstitialAdManager.loadAd(this);
        }

        // These activity-private prefs hold the "SaveServer" JSON written on CONNECTED. onCreate
        // reads it back when the tunnel is already up.
        preferences = getPreferences(Context.MODE_PRIVATE);

        connectButton = findViewById(R.id.GbvConnectLoading);
        connectItem = findViewById(R.id.GbvConnect);

        selectedServerIcon = findViewById(R.id.GbvselectedServerIcon);
        selectedServerText = findViewById(R.id.Gbvselected_server);

        // A separate prefs file whose editor stores the server IP under "s_ip" from updateStatus
        // and loadOvpnAndConnect.
        serverSharedPrefs = getSharedPreferences("mypref_server", MODE_PRIVATE);
        prefsEditor = serverSharedPrefs.edit();
        serverPrefsHolder = new ServerPrefsHolder(this);
        Random random = new Random();
        // Picks a server at random. For example, with 4 servers nextInt(4) yields an index from 0
        // to 3. prepareServerConfig then downloads that server's profile in the background. If the
        // tunnel turns out to be up, this choice is replaced by the saved one further down.
        if (GbvSplashActivity.serverList.size() > 0) {
            int rand = random.nextInt(GbvSplashActivity.serverList.size());
            selectedServer = GbvSplashActivity.serverList.get(rand);
            GbvServerActivity.pendingQuery = selectedServer.country;
            Log.e("SERVER", "GbvinitializeAll: " + selectedServer.country);
            prepareServerConfig(selectedServer);
            loadServerFlag(selectedServer.flag);
            selectedServerText.setText(selectedServer.country);
        } else {
            // Load the default flag, keyed by app version and UI mode
            ImageRequestManager requestManager = GlideManager.with(this);
            Integer resourceId = R.drawable.gbv_serverflg;
            RequestBuilder drawableRequest = new RequestBuilder(requestManager.glide, requestManager, Drawable.class, requestManager.context);
            RequestBuilder resourceRequest = drawableRequest.loadModel(resourceId);
            Context context = drawableRequest.context;
            String packageName = context.getPackageName();
            // The version part of the cache key is built once per package name and then reused
            // from SignatureCache.signatures.
            DigestUpdater versionKey = SignatureCache.signatures.get(packageName);
            if (versionKey == null) {
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
                    packageInfo = null;
                }
                // When the package info cannot be read, a random UUID takes the place of the
                // version code. The key then differs from every earlier run, so no earlier cached
                // default flag is reused.
                String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
                VersionSignature versionSignature = new VersionSignature(version);
                // putIfAbsent returns the value another caller stored first, if any. In that case
                // that value wins. Otherwise null comes back and the new signature is used.
                versionKey = SignatureCache.signatures.putIfAbsent(packageName, versionSignature);
                if (versionKey == null) {
                    versionKey = versionSignature;
                }
            }
            // Only the night-mode bits of uiMode count, so the default flag is cached separately
            // for light and dark themes.
            int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // The key combines night-mode bits with the version key, so a theme change or an app
            // update each load the default flag fresh.
            UiModeSignature uiModeSignature = new UiModeSignature(uiMode, versionKey);
            resourceRequest.apply(new RequestOptions().signature(uiModeSignature)).into(selectedServerIcon);
        }
        connectivityChecker = new ConnectivityChecker();

        connectedReportPending = false;
        showConnectedToast = false;

        disconnectButton = findViewById(R.id.GbvDisconnect);
        connectText = findViewById(R.id.GbvConnectText);
        durationText = findViewById(R.id.GbvDuration);
        downSpeedText = findViewById(R.id.GbvDownSpeed);
        downSpeedGoneText = findViewById(R.id.GbvDownSpeedGone);
        upSpeedText = findViewById(R.id.GbvUpldSpeed);
        upSpeedGoneText = findViewById(R.id.GbvUpldSpeedGone);

        // This view disconnects through the confirmation dialog when connected, and otherwise
        // calls startVpn directly. Unlike connectItem, it does not arm the report and toast flags.
        findViewById(R.id.GbvDisconnect).setOnClickListener(view -> {
            if (isConnected) {
                showDisconnectDialog();
            } else {
                startVpn();
            }
        });

        // Swaps the live speed views for their placeholders before acting. When not connected it
        // arms AdConfig.showConnectedReport and showConnectedToast, so the first CONNECTED after
        // this tap shows the toast and may open the report. With no server selected, it shows a
        // toast and makes the loading button unclickable instead.
        connectItem.setOnClickListener(view -> {
            connectButton.setClickable(true);
            downSpeedText.setVisibility(View.GONE);
            upSpeedText.setVisibility(View.GONE);
            downSpeedGoneText.setVisibility(View.VISIBLE);
            upSpeedGoneText.setVisibility(View.VISIBLE);
            if (isConnected) {
                showDisconnectDialog();
            } else {
                AdConfig.showConnectedReport = true;
                connectedReportPending = false;
                showConnectedToast = true;
                if (selectedServer != null) {
                    startVpn();
                } else {
                    Toast.makeText(this, "Please select server first", Toast.LENGTH_SHORT).show();
                    connectButton.setClickable(false);
                }
            }
        });

        Log.i("vg----", "vpnStart---" + isConnected);
        // Reads the service's static last state instead of waiting for a broadcast, so a recreated
        // activity sees a tunnel that is already up.
        isConnected = OpenVPNService.lastState.contains("CONNECTED");
        shouldUpdateState = !isConnected;

        if (isConnected) {
            // Restores the server saved as JSON under "SaveServer" when the last CONNECTED was
            // handled. This branch needs that entry to exist.
            selectedServer = new Gson().fromJson(preferences.getString("SaveServer", ""), DownloadTask.class);
            GbvServerActivity.pendingQuery = selectedServer.country;
            Log.i("vg----", "mSelectedCountryName---" + GbvServerActivity.pendingQuery);

            prepareServerConfig(selectedServer);
            loadServerFlag(selectedServer.flag);

            selectedServerText.setText(selectedServer.country);
            connectButton.showDone();
        } else {
            connectButton.resetButton();
        }

        connectedReportPending = false;
        // Replays the last known state so the views match the tunnel at once.
        // connectedReportPending was just cleared, so this replay never opens the connected
        // report.
        onVpnStateChanged(OpenVPNService.lastState);
        toolbar = findViewById(R.id.dashtoolbar);
        getDelegate().setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.GbvDrawerLayout);

        toggleIcon = findViewById(R.id.GbvToggle);

        // Toggles the left drawer from the custom toolbar icon. The lint warning about the Gravity
        // constant is suppressed on this method.
        toggleIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        navigationView = findViewById(R.id.GbvNavView);
        // The drawer entries live in header view 0 rather than in the menu. Each gets its own
        // click listener below, which is why onNavigationItemSelected has nothing to do.
        View myview = navigationView.getHeaderView(0);

        serverClickItem = findViewById(R.id.GbvServerClick);
        serverClickItem.setOnClickListener(view -> {
            // Plays a 10 ms fade on the tapped view as click feedback.
            YoYo.with(Techniques.FadeIn).duration(10).repeat(0).playOn(view);
            if (AdConfig.isOnline(GbvDashbordActivity.this)) {
                YandexMetrica.reportEvent("GbvDashbordActivity intent_GbvServerAct");
                Intent intent = new Intent(GbvDashbordActivity.this, GbvServerActivity.class);
                // Request code 2 returns the chosen server as JSON in the "server" extra. The
                // second branch of onActivityResult handles it.
                startActivityForResult(intent, 2);
            } else {
                Toast.makeText(GbvDashbordActivity.this, "Please connect Internet !!", Toast.LENGTH_SHORT).show();
            }
        });

        homeItem = myview.findViewById(R.id.GbvHome);
        serverLocationItem = myview.findViewById(R.id.GbvServerLocation);
        appShareItem = myview.findViewById(R.id.GbvAppShare);
        appRateItem = myview.findViewById(R.id.GbvAppRate);
        policyItem = myview.findViewById(R.id.GbvAppPolicy);

        homeItem.setOnClickListener(view -> drawerLayout.closeDrawers());
        serverLocationItem.setOnClickListener(view -> {
            drawerLayout.closeDrawers();
            if (AdConfig.isOnline(GbvDashbordActivity.this)) {
                YandexMetrica.reportEvent("GbvDashbordActivity intent_GbvServerAct");
                Intent intent = new Intent(GbvDashbordActivity.this, GbvServerActivity.class);
                startActivityForResult(intent, 2);
            } else {
                Toast.makeText(GbvDashbordActivity.this, "Please connect Internet !!", Toast.LENGTH_SHORT).show();
            }
        });
        // The policy, rate and share entries each act on the activity itself. Rate and share close
        // the drawer first.
        policyItem.setOnClickListener(new PolicyClickListener(this));
        appRateItem.setOnClickListener(view -> {
            drawerLayout.closeDrawers();
            YandexMetrica.reportEvent("GbvDashbordActivity Click_RateApp");
            AppShareUtil.rateApp(GbvDashbordActivity.this);
        });
        appShareItem.setOnClickListener(view -> {
            drawerLayout.closeDrawers();
            YandexMetrica.reportEvent("GbvDashbordActivity Click_shareApp");
            AppShareUtil.shareApp(GbvDashbordActivity.this);
        });
        navigationView.setNavigationItemSelectedListener(this);

        adLayout = findViewById(R.id.add_lay);
        adContainer = findViewById(R.id.frame);

        Log.e(logTag, "Google_native_banner::oncreate::: ");
        // The native banner is only requested when AdConfig.isOnline reports a connection.
        if (AdConfig.isOnline(this)) {
            loadNativeAd(adContainer, AdConfig.nativeBannerId);
        }
        YandexMetrica.reportEvent("GbvDashbordActivity OnCreate");

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returns false, so no menu item is marked selected; the header listeners in onCreate
        // handle drawer navigation instead.
        return false;
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission of the request is checked. When it is denied and the system
        // will not show a rationale again, a dialog points the user to the settings screen.
        if (PermissionChecker.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(
                    GbvDashbordActivity.this, "Permission granted successfully", Toast.LENGTH_SHORT
            ).show();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            new AppAlertDialog.AlertBuilder(this)
                    .setMessage(getString(R.string.gbv_access_denied)
                            + '\n' + getString(R.string.gbv_how_set_permission_storage)
                    )
                    .setPositiveButton(R.string.gbv_setting, new SettingsClickListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar home button opens the drawer from the start edge.
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        YandexMetrica.reportEvent("GbvDashbordActivity onBackPressed");
        // Back first closes an open drawer. Only when the drawer is closed does it show an
        // interstitial and pass the press on to the dispatcher.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            InterstitialAdManager.show(GbvDashbordActivity.this, "GbvDashbordActivity onBack");
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        YandexMetrica.reportEvent("GbvDashbordActivity onResume");
        isInBackground = false;
        // Replace any layout listener registered earlier under this key
        LayoutListener.Callback id = layoutListenerKey;
        if (LayoutListener.listeners.containsKey(id)) {
            LayoutListener layoutListener = LayoutListener.listeners.get(id);
            // Detaches the old listener from its view tree and clears its callback before
            // replacing it. Repeated resumes therefore never leave two listeners on the layout.
            layoutListener.callback = null;
            layoutListener.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            LayoutListener.listeners.remove(id);
        }
        // Stores the new listener under the same fixed key, so the next onResume finds and removes
        // it.
        LayoutListener.listeners.put(id, new LayoutListener(this, id));

        // Register the state receiver for "connectionState" broadcasts, in place of the record an
        // earlier onResume added
        LocalBroadcastRegistry broadcastRegistry = LocalBroadcastRegistry.getInstance(this);
        BroadcastReceiver receiver = this.stateReceiver;
        IntentFilter intentFilter = new IntentFilter("connectionState");
        // Removing earlier records first keeps repeated onResume calls from adding a second record
        // for the same receiver.
        broadcastRegistry.unregisterReceiver(receiver);
        // Both maps change under the receivers lock. The record is listed by receiver, so
        // unregisterReceiver can find it, and by action, under "connectionState". The filter has
        // one action, so the loop runs once.
        synchronized (broadcastRegistry.receivers) {
            LocalBroadcastRegistry.ReceiverRecord r = new LocalBroadcastRegistry.ReceiverRecord(intentFilter, receiver);
            ArrayList<LocalBroadcastRegistry.ReceiverRecord> entries = broadcastRegistry.receivers.get(receiver);
            if (entries == null) {
                entries = new ArrayList<LocalBroadcastRegistry.ReceiverRecord>(1);
                broadcastRegistry.receivers.put(receiver, entries);
            }
            entries.add(r);
            for (int i = 0; i < intentFilter.countActions(); i++) {
                String action = intentFilter.getAction(i);
                ArrayList<LocalBroadcastRegistry.ReceiverRecord> entries2 = broadcastRegistry.actions.get(action);
                if (entries2 == null) {
                    entries2 = new ArrayList<LocalBroadcastRegistry.ReceiverRecord>(1);
                    broadcastRegistry.actions.put(action, entries2);
                }
                entries2.add(r);
            }
        }
        // super.onResume runs after the listener and receiver are in place.
        super.onResume();
    }


    /**
     * Two separate try blocks mean an exception while handling the state still lets the traffic
     * numbers update, and the reverse. A missing "duration" extra shows as "00:00:00". A missing
     * "byteIn" or "byteOut" is passed on as null.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d("DQP__", "state-" + intent.getStringExtra("state"));
                // Marking the state as broadcast-delivered is what later allows onVpnStateChanged
                // to open the connected report.
                connectedReportPending = true;
                onVpnStateChanged(intent.getStringExtra("state"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String duration = intent.getStringExtra("duration");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");
                if (duration == null) {
                    duration = "00:00:00";
                }
                updateTrafficStats(duration, byteIn, byteOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks before disconnecting. On Yes it stops the tunnel, resets the UI and opens the
     * disconnected report with the session's numbers. The loading button is made unclickable
     * whether the user answers No or the dialog is shown.
     */
    public void showDisconnectDialog() {
        AppAlertDialog.AlertBuilder builder = new AppAlertDialog.AlertBuilder(this);
        builder.setMessage(getString(R.string.gbv_connection_close_confirm));
        builder.setPositiveButton(getString(R.string.gbv_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The country, duration and speed texts are read before stopVpn and before the
                // speed views are reset to "0 Kb". The report therefore gets the values from the
                // session that just ended.
                String CountryName = selectedServerText.getText().toString();
                String Duration = durationText.getText().toString();
                String DownloadSpeed = downSpeedText.getText().toString();
                String UploasSpeed = upSpeedText.getText().toString();

                Log.e("DQP__", "onCreate: -duration--in--" + Duration);
                Log.e("DQP__", "onCreate: -dwnspeed--in---" + DownloadSpeed);
                Log.e("DQP__", "onCreate: -upspeed---in--" + UploasSpeed);

                AdConfig.showDisconnectedReport = true;
                // If stopVpn fails, the dialog closes with no toast, no UI reset and no report.
                if (!stopVpn()) {
                    return;
                }
                Toast.makeText(GbvDashbordActivity.this, "VPN Disconnected Successfully", Toast.LENGTH_SHORT).show();
                connectedReportPending = false;
                showConnectedToast = false;
                connectText.setText("Disconnected");

                downSpeedText.setText("0 Kb");
                upSpeedText.setText("0 Kb");

                if (AdConfig.showDisconnectedReport) {

                    AdConfig.showDisconnectedReport = false;

                    YandexMetrica.reportEvent("GbvDashbordActivity intent_GbvDisconAct");
                    Intent intent = new Intent(GbvDashbordActivity.this, GbvDisconectedReportActivity.class);
                    intent.putExtra("ipAddress", VpnConstants.ipAddress);
                    intent.putExtra("CountryName", CountryName);
                    intent.putExtra("Duration", Duration);
                    intent.putExtra("DownloadSpeed", DownloadSpeed);
                    intent.putExtra("UploasSpeed", UploasSpeed);
                    startActivity(intent);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.gbv_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                connectButton.setClickable(false);
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        connectButton.setClickable(false);
        // A touch outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YandexMetrica.reportEvent("GbvDashbordActivity onActResult");
        // Request 15 answered with result code 5 closes the dashboard.
        if (requestCode == 15 && resultCode == 5) {
            this.finish();

        } else if (resultCode == RESULT_OK && requestCode == 2) {

            DownloadTask server = new Gson().fromJson(data.getStringExtra("server"), DownloadTask.class);

            Log.e("setNewServer=====", "onActivityResult: " + data.getStringExtra("name"));
            // Profiles are cached as <cacheDir>/<country>.ovpn. This is the same naming used by
            // both download methods and by loadOvpnAndConnect. For a country "Germany" that is
            // <cacheDir>/Germany.ovpn.
            String filePath = getCacheDir() + File.separator + server.country + ".ovpn";
            File file = new File(filePath);
            Log.e("SERVER", "onActivityResult: -----server:-- " + file);
            showConnectedToast = true;
            // A profile that is already cached lets the switch happen at once. When connected, the
            // tunnel is stopped and startVpn runs 500 ms later on the main thread rather than in
            // the same step as the stop.
            if (file.exists()) {
                selectedServer = server;
                Log.e("SERVER", "onActivityResult: -----file.exists:-- " + server);

                loadServerFlag(server.flag);
                selectedServerText.setText(server.country);
                if (isConnected) {
                    stopVpn();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Log.e("SERVER", "onActivityResult: -----handler name-- " + server.country);
                            startVpn();
                        }
                    }, 500);
                } else {

                    Log.e("SERVER", "onActivityResult: -----handler name-- " + server.country);
                    startVpn();
                }

            } else {
                // With no cached profile, the server is downloaded first. VpnDownloadListener
                // receives the server; selectedServer and the displayed flag and name are left as
                // they were here.
                prepareOpenVpnConfig(server);
            }
        } else if (resultCode == RESULT_OK) {
            loadOvpnAndConnect();
        }
    }

    /**
     * Downloads a picked server's profile to the same cache path that onActivityResult checks. The
     * downloader retries up to 3 times. The request uses 5 connections, a 2 s connect timeout, a 1
     * s read timeout, HIGH priority and a retry count of 3. Completion goes to
     * VpnDownloadListener, which is given the server.
     */
    private void prepareOpenVpnConfig(DownloadTask server) {

        DownloadConfig.HttpClientConfigBuilder configBuilder = new DownloadConfig.HttpClientConfigBuilder();

        DownloadConfig config = new DownloadConfig(configBuilder);

        FileDownloader.FileDownloaderBuilder downloaderBuilder = new FileDownloader.FileDownloaderBuilder();
        downloaderBuilder.context = this;
        downloaderBuilder.httpClient = new HttpClientAdapter(config);
        downloaderBuilder.maxRetry = 3;
        downloaderBuilder.logger = new ActivityLogListener(this);

        FileDownloader downloader = new FileDownloader(downloaderBuilder);

        String serverPathName = getCacheDir() + File.separator + server.country + ".ovpn";

        DownloadRequest.DownloadRequestBuilder requestBuilder = new DownloadRequest.DownloadRequestBuilder();
        requestBuilder.setUrl(server.ovpn);
        requestBuilder.maxConnections = 5;
        requestBuilder.setConnectTimeout(2, TimeUnit.SECONDS);
        requestBuilder.setReadTimeout(1, TimeUnit.SECONDS);
        requestBuilder.priority = Priority.HIGH;
        requestBuilder.retryCount = 3;
        requestBuilder.setFilePath(serverPathName);
        requestBuilder.listener = new VpnDownloadListener(this, server);

        downloader.enqueue(new DownloadRequest(requestBuilder, null));
    }

    /**
     * Prefetches a server's profile into the cache with the same download settings as
     * prepareOpenVpnConfig. Its listener only logs progress, errors and completion; the file is
     * used later when onActivityResult or loadOvpnAndConnect find it on disk.
     */
    public void prepareServerConfig(DownloadTask server) {

        DownloadConfig.HttpClientConfigBuilder configBuilder = new DownloadConfig.HttpClientConfigBuilder();

        DownloadConfig config = new DownloadConfig(configBuilder);

        FileDownloader.FileDownloaderBuilder downloaderBuilder = new FileDownloader.FileDownloaderBuilder();
        downloaderBuilder.context = this;
        downloaderBuilder.httpClient = new HttpClientAdapter(config);
        downloaderBuilder.maxRetry = 3;
        downloaderBuilder.logger = new Cache() {
            @Override
            public void log(String message) {
                Log.d("TAG", message);
            }
        };


        FileDownloader downloader = new FileDownloader(downloaderBuilder);

        String serverPathName = getCacheDir() + File.separator + server.country + ".ovpn";

        DownloadRequest.DownloadRequestBuilder requestBuilder = new DownloadRequest.DownloadRequestBuilder();
        requestBuilder.setUrl(server.ovpn);
        requestBuilder.maxConnections = 5;
        requestBuilder.setConnectTimeout(2, TimeUnit.SECONDS);
        requestBuilder.setReadTimeout(1, TimeUnit.SECONDS);
        requestBuilder.priority = Priority.HIGH;
        requestBuilder.retryCount = 3;
        requestBuilder.setFilePath(serverPathName);
        requestBuilder.listener = new DownloadListener() {
            @Override
            public void onProgress(int downloadId, long total, long progress) {
                Log.i("DQP__", "onProgress-" + progress);
            }

            @Override
            public void onError(int downloadId, int errorCode, String errMsg) {
                Log.i("DQP__", "errMsg-" + errMsg);
            }

            @Override
            public void onDownloadComplete(int downloadId, String localPath) {
                Log.i("DQP__", "filePath-" + localPath);
                File file = new File(localPath);
                Log.i("DQP__", "file--" + file.exists());
            }

            @Override
            public void onTotalBytes(int downloadId, long totalBytes) {
                Log.i("DQP__", "totalBytes-" + totalBytes);

            }

            @Override
            public void onStart(int downloadId) {
                Log.i("DQP__", "downloadId-" + downloadId);

            }
        };
        downloader.enqueue(new DownloadRequest(requestBuilder, null));
    }

    @Override
    public void onStop() {
        YandexMetrica.reportEvent("GbvDashbordActivity onStop");
        // Saves the current server's country, flag, profile location and credentials under the
        // "server_*" keys. commit writes them synchronously, before the activity stops.
        DownloadTask server = selectedServer;
        if (server != null) {
            ServerPrefsHolder holder = serverPrefsHolder;
            holder.editor.putString("server_country", server.country);
            holder.editor.putString("server_flag", server.flag);
            holder.editor.putString("server_ovpn", server.ovpn);
            holder.editor.putString("server_ovpn_user", server.ovpnUserName);
            holder.editor.putString("server_ovpn_password", server.ovpnUserPassword);
            holder.editor.commit();
        }

        super.onStop();
    }

    /**
     * Stops the tunnel through the static thread and process held in VpnSessionHolder, then resets
     * the buttons to the "connect" look. If either call throws, it returns false with isConnected
     * unchanged. Callers use false to abort their disconnect steps.
     */
    public boolean stopVpn() {
        try {
            VpnSessionHolder.vpnThread.stopVpn();
            VpnSessionHolder.vpnProcess.destroy();
            updateStatus("connect");
            isConnected = false;
            return true;
        } catch (Exception e) {
            Log.i("DQP__", "Exception----" + e.getMessage());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Shows the duration and byte texts as they arrive. It also stores the duration under
     * "CounterTimer" in the default prefs on every broadcast.
     */
    public void updateTrafficStats(String Duration, String byteIn, String byteOut) {
        durationText.setText(Duration);
        downSpeedText.setText(byteIn);
        upSpeedText.setText(byteOut);

        Log.i("DQP__", "duration--" + Duration);
        Log.i("DQP__", "newByteInTv--" + byteIn);
        Log.i("DQP__", "newByteOut--" + byteOut);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GbvDashbordActivity.this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CounterTimer", Duration).apply();
    }

    /**
     * Maps a service state string to UI and stored state. Null and any state not listed here are
     * ignored. The connecting-type states go through updateStatus("connecting"), which also clears
     * connectedReportPending.
     */
    public void onVpnStateChanged(String state) {
        if (state != null) {
            switch (state) {
                case "CONNECTED": {
                    isConnected = true;
                    updateStatus("connected");
                    connectButton.setClickable(false);
                    connectText.setText("TAP TO DISCONNECT");
                    downSpeedText.setVisibility(View.VISIBLE);
                    downSpeedGoneText.setVisibility(View.GONE);
                    upSpeedText.setVisibility(View.VISIBLE);
                    upSpeedGoneText.setVisibility(View.GONE);

                    // Side effects happen once per connect. The toast, the saved country, flag and
                    // IP, the "SaveServer" JSON and the report all wait until shouldUpdateState is
                    // true.
                    if (shouldUpdateState) {

                        if (showConnectedToast) {
                            Toast.makeText(GbvDashbordActivity.this, "VPN Connected Successfully", Toast.LENGTH_SHORT).show();
                            showConnectedToast = false;
                        }

                        PreferenceManager.getDefaultSharedPreferences(GbvDashbordActivity.this).edit().putString("CountryName", selectedServer.country).apply();
                        PreferenceManager.getDefaultSharedPreferences(GbvDashbordActivity.this).edit().putString("CountryFlag", selectedServer.flag).apply();
                        PreferenceManager.getDefaultSharedPreferences(GbvDashbordActivity.this).edit().putString("ipAddress", VpnConstants.ipAddress).apply();

                        // This JSON is what onCreate restores when the activity is created while
                        // the tunnel is already up.
                        SharedPreferences.Editor prefsEditor = preferences.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(selectedServer);
                        prefsEditor.putString("SaveServer", json);
                        prefsEditor.commit();

                        String CountryName = selectedServerText.getText().toString();
                        // The report needs an armed AdConfig.showConnectedReport, a foreground
                        // activity, and a CONNECTED that came from a broadcast. For example, a tap
                        // arms the flag. An AUTH broadcast sets pending to true, but "connecting"
                        // clears it. A CONNECTED broadcast then sets pending to true, and
                        // "connected" leaves it set, so the report opens. Both flags are then
                        // cleared.
                        if (AdConfig.showConnectedReport) {
                            if (!isInBackground) {
                                if (connectedReportPending) {
                                    AdConfig.showConnectedReport = false;
                                    connectedReportPending = false;
                                    YandexMetrica.reportEvent("GbvDashbordActivity intent_GbvConectAct");
                                    Intent intent = new Intent(GbvDashbordActivity.this, GbvConectedReportActivity.class);
                                    intent.putExtra("ipAddress", VpnConstants.ipAddress);
                                    Log.e("ipAddress", "onClick:------------ " + VpnConstants.ipAddress);
                                    intent.putExtra("CountryName", CountryName);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    shouldUpdateState = true;
                    break;
                }
                case "AUTH": {
                    updateStatus("connecting");
                    connectText.setText("server authenticating!!");
                    break;
                }
                case "WAIT": {
                    updateStatus("connecting");
                    connectText.setText("waiting for server connection!!");
                    break;
                }
                case "DISCONNECTED": {
                    updateStatus("connect");
                    connectButton.setClickable(false);
                    isConnected = false;

                    // Clearing the service's last state keeps a later onCreate from reading a
                    // stale connection.
                    OpenVPNService.lastState = "";
                    connectText.setText("TAP TO CONNECT");

                    downSpeedText.setVisibility(View.GONE);
                    downSpeedGoneText.setVisibility(View.VISIBLE);
                    upSpeedText.setVisibility(View.GONE);
                    upSpeedGoneText.setVisibility(View.VISIBLE);
                    break;
                }
                case "RECONNECTING": {
                    updateStatus("connecting");
                    connectText.setText("Reconnecting...");
                    break;
                }
                case "NONETWORK": {
                    // A lost network shows the loading animation on the reset button:
                    // updateStatus("connect") runs first, then startLoading.
                    connectButton.setBackgroundResource(R.drawable.gvd_backclick);
                    updateStatus("connect");
                    connectButton.startLoading();
                    connectText.setText("No network connection");

                    break;
                }
            }
        }
    }

    /**
     * When not connected and a network is active, VpnService.prepare returns an intent while user
     * consent is still needed. That intent is launched with request 1, and onActivityResult
     * connects once it is granted. A null intent means consent was already given, so it connects
     * at once. Both paths show "connecting" and return without a toast. With no network, or after
     * a successful stop while connected, a toast explains the outcome. A failed stop returns
     * silently.
     */
    public final void startVpn() {
        String message;
        if (!isConnected) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                Intent intent = VpnService.prepare(this);
                if (intent != null) {
                    Log.i("DQP__", "intent not null--");
                    startActivityForResult(intent, 1);
                } else {
                    Log.i("DQP__", "startVpn--");
                    loadOvpnAndConnect();

                }
                updateStatus("connecting");
                return;
            } else {
                message = "you have no internet connection !!";
            }
        } else {
            if (stopVpn()) {
                message = "Disconnect Successfully";
            } else {
                return;
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Prefers the cached <country>.ovpn file. Otherwise it opens the asset at the path held in
     * selectedServer.ovpn. The whole profile is read into one string with "\n" line ends and
     * passed to VpnLauncher with the server's credentials. An IOException or RemoteException is
     * only logged, so "Connecting..." is not shown and "s_ip" is not stored.
     */
    public final void loadOvpnAndConnect() {

        try {
            String filePath = getCacheDir() + "/" + selectedServer.country + ".ovpn";
            File file = new File(filePath);
            InputStream inputStream = file.exists() ? new FileInputStream(file) : getAssets().open(selectedServer.ovpn);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            String config = "";
            try {
                while ((line = reader.readLine()) != null) {
                    config += line + "\n";
                }
                reader.readLine();
            } finally {
                reader.close();
            }

            Log.i("DQP__", "file--" + file.exists() + "----getCountry-" + selectedServer.country + "----getOvpnUserName-" + selectedServer.ovpnUserName);

            Log.i("DQP__", "server.getCountry()-" + selectedServer.country);
            VpnLauncher.startVpn(this, config, selectedServer.country, selectedServer.ovpnUserName, selectedServer.ovpnUserPassword);
            prefsEditor.putString("s_ip", IpHolder.serverIp);
            prefsEditor.apply();

            connectText.setText("Connecting...");

        } catch (IOException | RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one of several named looks to the buttons and duration text. An unknown name changes
     * nothing. Only "connecting" clears connectedReportPending, and only "connected" stores
     * IpHolder.serverIp under "s_ip".
     */
    public void updateStatus(String connectionState) {
        Log.i("DQP__", "status--" + connectionState);
        if (connectionState.equals("connect")) {
            disconnectButton.setText(getString(R.string.gbv_connect));
            connectButton.resetButton();
            connectButton.setBackgroundResource(R.drawable.gbv_backclick_tran);
            durationText.setText(R.string.gbv_duration);
        } else if (connectionState.equals("connecting")) {
            connectedReportPending = false;
            connectButton.setBackgroundResource(R.drawable.gvd_backclick);
            connectButton.startLoading();
            disconnectButton.setText(getString(R.string.gbv_connecting));
        } else if (connectionState.equals("connected")) {
            prefsEditor.putString("s_ip", IpHolder.serverIp);
            prefsEditor.apply();
            connectButton.showDone();
            connectButton.setBackgroundResource(R.drawable.gbv_ic_disconnected);
            disconnectButton.setText(getString(R.string.gbv_disconnect));
            disconnectButton.setBackgroundResource(R.drawable.gbv_ic_disconnected);
        } else if (connectionState.equals("tryDifferentServer")) {
            disconnectButton.setText("Try Different\nServer");
        } else if (connectionState.equals("loading")) {
            disconnectButton.setText("Loading Server..");
        } else if (connectionState.equals("invalidDevice")) {
            disconnectButton.setText("Invalid Device");
        } else if (connectionState.equals("authenticationCheck")) {
            disconnectButton.setText("Authentication \n Checking...");
        }

    }

    /**
     * Loads the flag string straight into the selected-server icon as the image model.
     */
    public void loadServerFlag(String flag) {
        GlideManager.with(GbvDashbordActivity.this).load(flag).into(selectedServerIcon);
    }

    /**
     * Requests one native ad for the given unit. The content-rating cap from AdConfig is passed as
     * a network extras bundle. A loaded ad goes to NativeAdLoadedListener with the container;
     * failures go to NativeAdErrorListener.
     */
    public final void loadNativeAd(FrameLayout native_ad_container, String adUnitId) {

        com.google.android.gms.ads.AdLoader adLoader = new com.google.android.gms.ads.AdLoader.Builder(GbvDashbordActivity.this, adUnitId)
                .forNativeAd(new NativeAdLoadedListener(this, native_ad_container))
                .withAdListener(new NativeAdErrorListener(this)).build();
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", AdConfig.maxAdContentRating);
        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    @Override
    public void onPause() {
        YandexMetrica.reportEvent("GbvDashbordActivity onPause");
        // Marks the screen as backgrounded so a CONNECTED arriving now does not open the report.
        isInBackground = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver's records from the registry maps. Otherwise the onResume entries
        // would keep pointing at this destroyed activity.
        LocalBroadcastRegistry.getInstance(this).unregisterReceiver(stateReceiver);
        YandexMetrica.reportEvent("GbvDashbordActivity onDestroy");
    }
}
