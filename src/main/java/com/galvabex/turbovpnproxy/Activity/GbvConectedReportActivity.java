/*
 * Shows the connected-server report screen. onCreate first calls InterstitialAdManager.show, then
 * may offer a rating dialog based on a stored counter and a random draw, and then fills in the
 * server IP, country name and flag before loading a medium-rectangle banner. The IP comes from the
 * "mypref_server" preferences, the country from the launching intent's "CountryName" extra, and
 * the flag URL from the static GbvDashbordActivity.selectedServer, which must already be set when
 * this screen opens. loadBannerAd and its listener share the adRetried flag, so a failed banner is
 * retried once with a second ad unit.
 */
package com.galvabex.turbovpnproxy.Activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvabex.turbovpnproxy.BaseActivity;
import com.galvabex.turbovpnproxy.GlideManager;
import com.galvabex.turbovpnproxy.InterstitialAdManager;
import com.galvabex.turbovpnproxy.R;
import com.galvabex.turbovpnproxy.RateDialogClickListener;
import com.galvabex.turbovpnproxy.RateDialogClickListener2;
import com.galvabex.turbovpnproxy.RateDialogViews;
import com.galvabex.turbovpnproxy.RateNowClickListener;
import com.galvabex.turbovpnproxy.RatingChangeListener;
import com.galvabex.turbovpnproxy.ShowRateDialogTask;
import com.galvabex.turbovpnproxy.AdConfig;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.yandex.metrica.YandexMetrica;

import java.util.Random;

public class GbvConectedReportActivity extends BaseActivity {


    /**
     * Container for the AdView instances that loadBannerAd creates.
     */
    public LinearLayout bannerLayout;
    /**
     * Placeholder text that is cleared once a banner loads.
     */
    public TextView bannerText;
    /**
     * Wrapper around the banner that is made visible only from onAdLoaded.
     */
    public RelativeLayout adLayout;
    public static String TAG = GbvConectedReportActivity.class.getName();
    /**
     * The first banner failure sets this, and it stays true for the activity's life, so a second
     * failure starts no further load.
     */
    public boolean adRetried = false;

    public TextView cityName;
    public ImageView cityFlag;
    public TextView cityIp;

    public String serverIp;
    public SharedPreferences serverPrefs;

    @Override
    public void onBackPressed() {
        YandexMetrica.reportEvent("GbvConAct onBackPressed");
        if (AdConfig.isOnline(GbvConectedReportActivity.this)) {
            InterstitialAdManager.show(GbvConectedReportActivity.this, "GbvConectedReportActivity_onBack");
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbv_conectedreport);

        // Unlike the back path, this call does not first check AdConfig.isOnline.
        InterstitialAdManager.show(GbvConectedReportActivity.this, "GbvConectedReportActivity");
        int DEFAULT_VALUE = 0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GbvConectedReportActivity.this);

        // The counter lives in the default shared preferences and reads as 0 the first time.
        int counter = prefs.getInt("counter", DEFAULT_VALUE);;


        Random generator = new Random();
        // nextInt(2) returns 0 or 1 with equal odds.
        int coinFlip = generator.nextInt(2);
        Log.e("Rating", "onCreate:-------------rateuss-------- " + counter);
        Log.e("Rating", "onCreate:-------------i1-------- " + coinFlip);

        // On about half of the visits the counter grows; once it passes one the rate dialog is offered
        if (coinFlip == 1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("counter", counter + 1); // Increment
            // commit writes the new value synchronously, before it is read back on the next step.
            editor.commit();

            int updatedCounter = prefs.getInt("counter", DEFAULT_VALUE);
            Log.e("Rating", "onCreate:-------------rateuss11-------- " + updatedCounter);
            // Starting from 0, the first winning flip stores 1 and shows nothing, and the second
            // stores 2 and offers the dialog. Every later winning flip offers it as well, because
            // nothing here resets the counter.
            if (updatedCounter >1) {
                YandexMetrica.reportEvent("RateDialog show");
                // The transparent window background lets the inflated layout's own shape show
                // instead of the theme's dialog frame.
                Dialog dialog = new Dialog(GbvConectedReportActivity.this, R.style.Theme_GlobalVPN);
                dialog.setContentView(getLayoutInflater().inflate(R.layout.gbv_dialog_rate,null));
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // A touch outside the dialog does not close it.
                dialog.setCanceledOnTouchOutside(false);

                // These views go into static fields of RateDialogViews, so they are shared across
                // instances, and each new dialog overwrites them.
                RateDialogViews.ratingBar = dialog.findViewById(R.id.rate_now);
                RateDialogViews.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener());

                RateDialogViews.rateNeverLayout = dialog.findViewById(R.id.rl_rate_never);
                RateDialogViews.rateNowLayout = dialog.findViewById(R.id.rl_rate_now);
                RateDialogViews.rateShareLayout = dialog.findViewById(R.id.rate_share);

                RateDialogViews.rateNowLayout.setOnClickListener(new RateNowClickListener(dialog, GbvConectedReportActivity.this));
                RateDialogViews.rateNeverLayout.setOnClickListener(new RateDialogClickListener(dialog, GbvConectedReportActivity.this));
                RateDialogViews.rateShareLayout.setOnClickListener(new RateDialogClickListener2(dialog, GbvConectedReportActivity.this));

                // A Handler created in onCreate posts to the main thread, and ShowRateDialogTask
                // receives the prepared dialog after 1000 ms.
                new Handler().postDelayed(
                        new ShowRateDialogTask(GbvConectedReportActivity.this, dialog), 1000);
            }
        }

        this.cityFlag = findViewById(R.id.GbvCityFlg);
        this.cityName = findViewById(R.id.GbvCityName);
        this.cityIp = findViewById(R.id.GbvCityip);

        String ip = getIntent().getStringExtra("ipAddress");
        String country = getIntent().getStringExtra("CountryName");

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


        // Reading this static field assumes the dashboard has already chosen a server; a null
        // selectedServer would throw here.
        String url = GbvDashbordActivity.selectedServer.flag;
        GlideManager.with(GbvConectedReportActivity.this).load(url).into(cityFlag);

        adLayout = findViewById(R.id.fr_ads);
        bannerLayout = findViewById(R.id.ll_banner);


        Log.e(TAG, "Google_inlne_banner::oncreate::: ");

        bannerText = findViewById(R.id.banner_txt);

        // The first attempt uses the primary banner unit, and only onAdFailedToLoad switches to
        // AdConfig.bannerExtraId.
        loadBannerAd(AdConfig.bannerId);
        Log.i("Log_Event---", "GbvConAct OnCreate");
        YandexMetrica.reportEvent("GbvConAct OnCreate");
    }


    /**
     * Each call adds a new AdView to bannerLayout, so after a retry the layout holds both the
     * failed view and the new one.
     */
    public void loadBannerAd(String adUnitId) {
        // Initiate a generic request to load it with an ad
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        BaseAdView adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        bannerLayout.addView(adView);
        Bundle extras = new Bundle();
        // This network extra passes AdConfig's maximum content rating to the AdMob adapter for
        // this request.
        extras.putString("max_ad_content_rating", AdConfig.maxAdContentRating);
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // MEDIUM_RECTANGLE is the fixed 300x250 dp banner size.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.loadAd(request);
        YandexMetrica.reportEvent("GbvConAct adeptiveBanner Call");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                YandexMetrica.reportEvent("GbvConAct adeptiveBanner_AdLoad");
                // Clearing the placeholder and showing adLayout together keeps the container
                // hidden until an ad can fill it.
                bannerText.setText("");

                Log.e(TAG, "onAdLoaded.............");
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                YandexMetrica.reportEvent("GbvConAct adeptiveBanner_AdFail");

                // Code to be executed when an ad request fails.
                Log.e(TAG, "onAdFailedToLoad............." + adError.getMessage());
                // Retry once with the backup banner ad unit
                if (!adRetried) {
                    adRetried = true;
                    loadBannerAd(AdConfig.bannerExtraId);
                }
            }
        });

    }

    /**
     * The back arrow goes through onBackPressed so it shares the same interstitial check, and its
     * own event is reported afterwards.
     */
    public void click_back(View view) {
        onBackPressed();
        YandexMetrica.reportEvent("GbvConAct Back_arrow click");

    }

    @Override
    public void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("GbvConAct onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        YandexMetrica.reportEvent("GbvConAct onResume");
    }
}
