/*
 * Shows the report screen for a finished session. onCreate calls InterstitialAdManager.show, then
 * fills the country, duration, download and upload speed from the launching intent's extras, the
 * server IP from the "mypref_server" preferences, and the flag from
 * GbvDashbordActivity.selectedServer. When AdConfig.isOnline reports a connection, it also
 * requests a native ad. NativeAdLoadedListener receives the loaded ad along with nativeAdFrame,
 * and NativeAdErrorListener receives failures.
 */
package com.galvabex.turbovpnproxy.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvabex.turbovpnproxy.AdConfig;
import com.galvabex.turbovpnproxy.BaseActivity;
import com.galvabex.turbovpnproxy.GlideManager;
import com.galvabex.turbovpnproxy.InterstitialAdManager;
import com.galvabex.turbovpnproxy.NativeAdErrorListener;
import com.galvabex.turbovpnproxy.NativeAdLoadedListener;
import com.galvabex.turbovpnproxy.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.yandex.metrica.YandexMetrica;

public class GbvDisconectedReportActivity extends BaseActivity {
    public TextView cityName;
    public ImageView cityFlag;
    public TextView cityIp;
    public TextView duration;
    public TextView downloadSpeed;
    public TextView uploadSpeed;
    public String serverIp;

    public SharedPreferences serverPrefs;
    public static final int DEFAULT_VALUE = 0;


    public boolean adRequested = false;
    public FrameLayout nativeAdFrame;
    public RelativeLayout adContainer;

    @Override
    public void onBackPressed() {
        YandexMetrica.reportEvent("GbvDisConAct onBackPressed");
        if (AdConfig.isOnline(GbvDisconectedReportActivity.this)) {
            InterstitialAdManager.show(GbvDisconectedReportActivity.this, "GbvDisconectedReportActivity onBack");
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbv_disconectedreport);


        InterstitialAdManager.show(GbvDisconectedReportActivity.this, "GbvDisconectedReportActivity");


        this.cityFlag = findViewById(R.id.GbvCityFlg);
        this.cityName = findViewById(R.id.GbvCityName);
        this.cityIp = findViewById(R.id.GbvCityip);
        this.duration = findViewById(R.id.GbvDuration);
        this.downloadSpeed = findViewById(R.id.GbvDwnspeed);
        this.uploadSpeed = findViewById(R.id.GbvUpspeed);

        String ip = getIntent().getStringExtra("ipAddress");
        String country = getIntent().getStringExtra("CountryName");
        // These keys must match the sender's spelling exactly, including "UploasSpeed". A missing
        // extra gives null, which the TextView shows as empty text.
        String dura = getIntent().getStringExtra("Duration");
        String dwn_speed = getIntent().getStringExtra("DownloadSpeed");
        String up_speed = getIntent().getStringExtra("UploasSpeed");

        serverPrefs = getSharedPreferences("mypref_server", MODE_PRIVATE);
        // The fallback text appears only when the key is absent. A stored empty string is replaced
        // just below.
        serverIp = serverPrefs.getString("s_ip", "Server Ip Not Found");
        Log.e("DQP_IP", "onCreate:----- " + serverIp);

        cityIp.setText(serverIp);
        if (serverIp.equals("")) {
            cityIp.setText("Server IP not found");
        }


        cityName.setText(country);
        duration.setText(dura);
        downloadSpeed.setText(dwn_speed);
        uploadSpeed.setText(up_speed);

        // This assumes GbvDashbordActivity.selectedServer was set before this screen opened.
        String url = GbvDashbordActivity.selectedServer.flag;
        GlideManager.with(GbvDisconectedReportActivity.this).load(url).into(cityFlag);

        adContainer = findViewById(R.id.add_lay);
        nativeAdFrame = findViewById(R.id.frame);

        // The native ad is gated by isOnline, while the interstitial in onCreate is not.
        if (AdConfig.isOnline(GbvDisconectedReportActivity.this)) {
            loadNativeAd(nativeAdFrame, AdConfig.nativeBannerId);
        }

        Log.e("SereverActivity", "Google_native_banner::oncreate::: ");


        YandexMetrica.reportEvent("GbvDisConAct OnCreate");
    }

    /**
     * Each call builds a new AdLoader for the given unit and sends one request. The frame goes to
     * the loaded-ad listener, which is where the ad view is placed.
     */
    public final void loadNativeAd(final FrameLayout frameLayout, final String adUnitId) {

        YandexMetrica.reportEvent("GbvDisConAct onNative call");

        AdLoader adLoader = new AdLoader.Builder(this, adUnitId)
                .forNativeAd(new NativeAdLoadedListener(this, frameLayout))
                .withAdListener(new NativeAdErrorListener(this)).build();

        Bundle extras = new Bundle();
        // This network extra passes AdConfig's maximum content rating to the AdMob adapter, as the
        // banner request in the connected report does.
        extras.putString("max_ad_content_rating", AdConfig.maxAdContentRating);
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        adLoader.loadAd(request);
    }

    public void click_back(View view) {
        // The back arrow shares the online check and interstitial of onBackPressed.
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The destroy event is reported after the superclass teardown has run.
        YandexMetrica.reportEvent("GbvDisConAct onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();

        YandexMetrica.reportEvent("GbvDisConAct onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        YandexMetrica.reportEvent("GbvDisConAct onResume");
    }
}
