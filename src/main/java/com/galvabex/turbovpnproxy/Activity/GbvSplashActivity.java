/*
 * Runs the launch screen. onCreate resets the ad counters and flags that live in static fields
 * here and in the ad helper classes, reloads stored ad unit ids, and either starts a key task or
 * reuses a saved key. With a Wi-Fi or mobile network present, it requests the server list and
 * calls loadAppData, which posts a timeout runnable and sends a JSON request for ad data. Without
 * one, it shows an offline dialog whose buttons and dismiss listener hold this activity. onPause
 * dismisses dialogs and sets isPaused; onResume combines that flag with adsReady and connectivity
 * to resume the timeout, re-show the dialog or reload.
 */
package com.galvabex.turbovpnproxy.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galvabex.turbovpnproxy.Ads.SplashOpenAds;
import com.galvabex.turbovpnproxy.Ads.VMAppOpenAds;
import com.galvabex.turbovpnproxy.ExClass.GbvMyInternetStatusReceiver;
import com.galvabex.turbovpnproxy.R;
import com.google.gson.Gson;
import com.galvabex.turbovpnproxy.SkipClickListener;
import com.galvabex.turbovpnproxy.AdsConfigLoader;
import com.galvabex.turbovpnproxy.DismissListener;
import com.galvabex.turbovpnproxy.LoggingInterceptor;
import com.galvabex.turbovpnproxy.SplashCallback;
import com.galvabex.turbovpnproxy.KeyImageRequest;
import com.galvabex.turbovpnproxy.InterstitialAdManager;
import com.galvabex.turbovpnproxy.TextService;
import com.galvabex.turbovpnproxy.KeyGenerateTask;
import com.galvabex.turbovpnproxy.ResponseUtils;
import com.galvabex.turbovpnproxy.UpdateClickListener;
import com.galvabex.turbovpnproxy.AppShareUtil;
import com.galvabex.turbovpnproxy.DialogClickListener;
import com.galvabex.turbovpnproxy.AppAlertDialog;
import com.galvabex.turbovpnproxy.BaseActivity;
import okhttp3.MediaType;
import com.galvabex.turbovpnproxy.DownloadConfig;
import com.galvabex.turbovpnproxy.AdConfig;
import com.galvabex.turbovpnproxy.DownloadTask;
import com.galvabex.turbovpnproxy.RetrofitBuilder;
import com.galvabex.turbovpnproxy.AdPrefsWriter;
import okhttp3.RequestBody;
import com.galvabex.turbovpnproxy.ServerListCallback;
import com.galvabex.turbovpnproxy.ApiCallback2;
import com.galvabex.turbovpnproxy.ApiCall;
import com.galvabex.turbovpnproxy.SplashClickListener;
import com.galvabex.turbovpnproxy.TimeoutTimer;
import com.yandex.metrica.YandexMetrica;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SplashCallback so helper objects built with this activity can call back into it; the
 * static instance set in onCreate lets other code reach the latest activity without a reference.
 */
public class GbvSplashActivity extends BaseActivity implements SplashCallback {

    /**
     * Holds the saved "Key" preference when one exists; when the preference is empty, onCreate
     * leaves this alone and starts the key task instead.
     */
    public static String appKey = "";
    /**
     * Static, so the list outlives any single activity instance within the process.
     */
    public static List<DownloadTask> serverList = new ArrayList<>();
    public AppAlertDialog offlineDialog;
    public boolean dismissedByUser;
    /**
     * Set true by onPause and cleared by onResume; onCreate resets it so a new instance does not
     * inherit a stale true from an earlier one.
     */
    public static boolean isPaused = false;
    public static GbvSplashActivity instance;
    public Handler handler;
    public Runnable timeoutRunnable;
    /**
     * Static and reset in onCreate; onResume reads it, when offline and ads are not ready, to
     * choose between showing and dismissing the offline dialog.
     */
    public static boolean adsShown = false;
    public int timeoutMillis = 10000;
    public static boolean adLoadFailed=false;
    public static boolean isSplashDone=false;
    public Dialog updateDialog;
    /**
     * Tracks the offline dialog: set true in showOfflineDialog and false in dismissOfflineDialog,
     * and static so other classes can read it.
     */
    public static boolean dialogVisible = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    public GbvMyInternetStatusReceiver internetReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbv_splash);


        instance = this;
        // These ad flags are static, so values left by an earlier launch in the same process would
        // carry over without this reset; the app-open flag is deliberately set true while the
        // splash flag is set false.
        SplashOpenAds.isShowingAd = false;
        VMAppOpenAds.isShowingAd = true;
        SplashOpenAds.appOpenAd = null;

        // Interstitial settings are restored on each launch: cap 4, load delay 5000 ms, retry
        // count 1, with the loading and showing flags and both counters zeroed.
        InterstitialAdManager.maxShowCount = 4;
        InterstitialAdManager.loadDelayMillis = 5000;
        InterstitialAdManager.retryCount = 1;
        InterstitialAdManager.isLoading = false;
        InterstitialAdManager.clickCount = 0;
        InterstitialAdManager.shownCount = 0;
        InterstitialAdManager.isShowing = false;
        isPaused = false;
        adsShown = false;
        AdsConfigLoader.adsReady = false;
        adLoadFailed=false;
        dialogVisible=false;
        // Each view wobbles for 3000 ms per run, with repeat set to 1.
        YoYo.with(Techniques.Wobble).duration(3000).repeat(1).playOn(findViewById(R.id.SplashIcon));
        YoYo.with(Techniques.Wobble).duration(3000).repeat(1).playOn(findViewById(R.id.SplashText));

        AdConfig adConfig = AdConfig.instance;
        // The AdConfig singleton's preferences are filled lazily here if nothing set them earlier.
        if (adConfig.sharedPreferences == null) {
            adConfig.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        // Ids are copied only when firsttime_load is true; it defaults to false, so while it has
        // never been written the static ids keep their current values.
        if (adConfig.sharedPreferences.getBoolean("firsttime_load", false)) {
            AdConfig.appOpenAdsId = AdConfig.instance.getAdKey(this, "google_appopen");
            AdConfig.splashAppOpenAdsId = AdConfig.instance.getAdKey(this, "SPLASH_APPOPENADS");
            AdConfig.interstitialId = AdConfig.instance.getAdKey(this, "google_interstitial");
            AdConfig.interstitialExtraId = AdConfig.instance.getAdKey(this, "google_interstitial_extra");
            AdConfig.bannerId = AdConfig.instance.getAdKey(this, "google_banner");
            AdConfig.bannerExtraId = AdConfig.instance.getAdKey(this, "google_banner_extra");
            AdConfig.nativeId = AdConfig.instance.getAdKey(this, "google_native");
            AdConfig.nativeExtraId = AdConfig.instance.getAdKey(this, "google_native_extra");
            AdConfig.nativeBannerId = AdConfig.instance.getAdKey(this, "google_native_banner");
            AdConfig.nativeBannerExtraId = AdConfig.instance.getAdKey(this, "google_native_banner_extra");
        }
      // Listens for connectivity broadcasts for the activity's lifetime.
      registerReceiver(internetReceiver = new GbvMyInternetStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();


        // A non-empty saved key skips signature hashing and the key task; the log masks it as
        // three asterisks.
        String savedKey = PreferenceManager.getDefaultSharedPreferences(this).getString("Key", "");
        Log.e("DQP__", "key  " + (savedKey.isEmpty() ? "" : "***"));

        if (savedKey.isEmpty()) {

            // The digest is only logged here, cut to its first 6 characters.
            String appSignKEy = getAppSignature();
            Log.e("DQP__", "appSignKEy---d--: " + appSignKEy.substring(0, 6));
            Bitmap temp = null;
            // If the drawable named enc can't be loaded, the IOException is printed and temp stays
            // null, so the request is built with a null bitmap.
            try {
                // Get reference via resource URI
                Uri resourceUri = Uri.parse("android.resource://" + getPackageName() + "/drawable/" + "enc");
                // Load the image
                temp = MediaStore.Images.Media.getBitmap(getContentResolver(), resourceUri);
                Log.e("DQP__", "temp---d--: " + temp);
            } catch (IOException e) {
                e.printStackTrace();
            }
            KeyImageRequest request = new KeyImageRequest("YOUR_KEY", temp);
            new KeyGenerateTask(this).execute(request);
        } else {

            appKey = savedKey;
        }

        // The server list fetch and the ad-data load use separate calls to the same check; the
        // list request is queued and its callback receives this activity.
        if (isInternetAvailable(this)) {
            YandexMetrica.reportEvent("SplashActivity Online User");
            TextService serverListAPIService = AppShareUtil.getRetrofit("https://servers.example:2105/vpnservers/v2/").create(TextService.class
            );

            ApiCall<String> stringCall = serverListAPIService.fetchText();
            Log.e("DQP__", "--onLoadAppData------2- " );

            stringCall.enqueue(new ServerListCallback(this));

        }

        // With no network, the offline dialog is built; OK, Skip and dismiss each get a listener
        // holding this activity.
        if (isInternetAvailable(this)) {
            loadAppData();
        } else {
            YandexMetrica.reportEvent("SplashActivity Offline User");
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.gbv_my_dialog, viewGroup, false);

            AppAlertDialog.AlertBuilder builder = new AppAlertDialog.AlertBuilder(this);
            builder.setView(dialogView);

            offlineDialog = builder.create();
            Button buttonOk = dialogView.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new SplashClickListener(this));
            Button buttonSkip = dialogView.findViewById(R.id.buttonSkip);
            buttonSkip.setOnClickListener(new SkipClickListener(this));
            offlineDialog.setOnDismissListener(new DismissListener(this));

            showOfflineDialog();
        }

        Log.i("Log_Event---", "Splash_oncreate");
        YandexMetrica.reportEvent("SplashActivity OnCreate");
    }

    /**
     * Returns the Base64 text of a SHA digest of the first signing certificate, or an empty string
     * when the package lookup fails, the algorithm is missing or there are no signatures.
     * Base64.DEFAULT appends a newline, so a 20-byte digest becomes 28 characters plus a newline,
     * and any comparison must allow for it.
     */
    public final String getAppSignature() {
        String signatureDigest = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());

                // Compute the hash
                byte[] hash = messageDigest.digest();
                signatureDigest = Base64.encodeToString(hash, Base64.DEFAULT);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return signatureDigest;
    }

    /**
     * Flags loadStarted, posts a TimeoutTimer and keeps it as the loader's timeoutRunnable, then
     * builds the client and service, stores them and this activity on AdsConfigLoader, and posts
     * the package name. It is called from onCreate when online and from onResume, so each call
     * posts another timer and another request.
     */
    public final void loadAppData() {

        Log.e("LOG", "starttimer: ");
        YandexMetrica.reportEvent("SplashScreen " + "starttimer");
        Log.e(AdsConfigLoader.logTag, "LoadAppData..........");
        AdsConfigLoader.loadStarted = true;
        Log.e("LoadDataEvent----", "GETADSKEY_LOADDATA");
        YandexMetrica.reportEvent("GETADSKEY_LOADDATA");
        TimeoutTimer timeoutTimer = new TimeoutTimer();
        AdsConfigLoader.timeoutRunnable = timeoutTimer;
        // post, not postDelayed, so the timer first runs on the handler's next pass; what it does
        // then is up to TimeoutTimer.
        AdsConfigLoader.handler.post(timeoutTimer);
        Log.e(AdsConfigLoader.logTag, "LoadAdsData::: " + System.currentTimeMillis());

        DownloadConfig.Builder clientBuilder = new DownloadConfig.Builder();
        TimeUnit unit = TimeUnit.MINUTES;
        // Each of the three timeouts is 5 minutes, passed through checkDuration under the name
        // timeout.
        clientBuilder.connectTimeout = ResponseUtils.checkDuration("timeout", 5L, unit);
        clientBuilder.readTimeout = ResponseUtils.checkDuration("timeout", 5L, unit);
        clientBuilder.writeTimeout = ResponseUtils.checkDuration("timeout", 5L, unit);
        DownloadConfig client = new DownloadConfig(clientBuilder);
        RetrofitBuilder.Builder retrofitBuilder = new RetrofitBuilder.Builder();
        retrofitBuilder.baseUrl("http://203.0.113.10/firebase/api/");
        Gson gson = new Gson();
        LoggingInterceptor converterFactory = new LoggingInterceptor(gson);
        retrofitBuilder.converterFactories.add(converterFactory);
        retrofitBuilder.client = client;
        AdsConfigLoader.apiService = retrofitBuilder.build().create(AdPrefsWriter.class);
        AdsConfigLoader.activity = this;

        // The body is a one-field JSON object whose package_name is the value of getPackageName().
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("package_name", getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json");
        String json = requestJson.toString();
        // Encode with the media type's charset, adding UTF-8 when it has none
        Charset charset = StandardCharsets.UTF_8;
        // For application/json, charset(null) returns null, so the type becomes application/json;
        // charset=utf-8 and the JSON bytes are UTF-8 encoded.
        if (mediaType != null) {
            charset = mediaType.charset(null);
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }
        RequestBody requestBody = RequestBody.create(mediaType, json.getBytes(charset));
        AdsConfigLoader.apiService.fetchAdsData(requestBody).enqueue(new ApiCallback2());

        // updateNow is read right after the ad request is queued, so only a value already set
        // before this call is seen. The dialog is not cancelable, so it closes through its
        // listeners or onPause.
        if (AdConfig.updateNow.equals("yes")) {
            SplashOpenAds.isShowingAd = true;

            Log.e("LOG", "starttimer:::222::");
            updateDialog = new Dialog(this);
            updateDialog.setContentView(R.layout.gbv_dialog_update);
            updateDialog.getWindow().setGravity(Gravity.CENTER);
            updateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            updateDialog.setCancelable(false);


            updateDialog.show();

            updateDialog.findViewById(R.id.lytDialog).setOnClickListener(new DialogClickListener(this));
            updateDialog.findViewById(R.id.btnUpdateApp).setOnClickListener(new UpdateClickListener(this));
        }
    }

    /**
     * Does nothing when the dialog was never built, as on an online start, or is already showing,
     * so repeated calls from onResume don't stack shows.
     */
    public void showOfflineDialog() {
        if (offlineDialog != null && !offlineDialog.isShowing()) {
            dialogVisible = true;
            offlineDialog.show();
        }
    }

    /**
     * Treats a network that is still connecting as connected, unlike isInternetAvailable, which
     * checks only the network type.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * If no activity handles the link, startActivity throws and a browser selector intent is
     * tried; an exception from that second start is not caught.
     */
    public void redirectToPlayStore() {
        YandexMetrica.reportEvent("SplashActivity " + "redirectPlayStore");
        try {
            // Open the store link
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(AdConfig.playstoreLink));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to opening the link in a browser
            String url = AdConfig.playstoreLink;
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * dismissedByUser becomes true on every dismissal through here, including the one onPause
     * triggers.
     */
    public void dismissOfflineDialog() {
        if (offlineDialog != null && offlineDialog.isShowing()) {
            dialogVisible = false;
            offlineDialog.dismiss();
            dismissedByUser = true;
        }


    }

    /**
     * Returns true when an active network exists and is Wi-Fi or mobile, even if it is not yet
     * connected; other types, such as Ethernet, return false.
     */
    public boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Log.e("TAG", "isInternetIsConnected:::: " + networkInfo);
        if (networkInfo != null) {
            Log.e("TAG", "isInternetIsConnected:00::: " + networkInfo.getType());
            return networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back press only reports the event and does not leave the splash screen
        YandexMetrica.reportEvent("SplashActivity " + "onBackPressed");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(internetReceiver);
        YandexMetrica.reportEvent("SplashActivity " + "onDestroy");

    }

    @Override
    public void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("SplashActivity " + "onPause");
        // Dialogs are closed on pause; onResume decides whether the offline dialog comes back.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        dismissOfflineDialog();
        isPaused = true;
        // Both fields are null unless set from outside this class, hence the null check before
        // removing the pending runnable.
        if (handler != null && timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        YandexMetrica.reportEvent("SplashActivity " + "onResume");
        Log.e("TAG", "pau_res:::: " + isPaused);

        // Acts only on a resume that follows a pause; the first resume after onCreate finds
        // isPaused false and does nothing.
        if (isPaused) {

            isPaused = false;

            Log.e("TAG", "pau_res:::isloaded_adsid: " + AdsConfigLoader.adsReady);


            // Ads ready with a pending runnable reposts it after 3000 ms and returns. Ads ready
            // without one falls through to loadAppData. Not ready but online dismisses the dialog
            // and reloads. Offline with no ad shown re-shows the dialog and returns. Offline after
            // an ad dismisses the dialog and still reloads.
            if (AdsConfigLoader.adsReady) {
                if (handler != null && timeoutRunnable != null) {

                    handler.postDelayed(timeoutRunnable, 3000);
                    return;
                } else {
                    Log.e("TAG", "pau_res:::isloaded_adsid:111111111 ");
                }

            } else if (isNetworkConnected()) {
                dismissOfflineDialog();

            } else {

                Log.e("TAG", "onResume: " + adsShown);
                if (!adsShown) {
                    // Cleared because the dismissOfflineDialog call in onPause set it true.
                    dismissedByUser = false;
                    showOfflineDialog();
                    return;
                } else {
                    dismissOfflineDialog();
                    Log.e("TAG", "onResume00:::: " + adsShown);
                }
            }


            loadAppData();

        }

    }

}
