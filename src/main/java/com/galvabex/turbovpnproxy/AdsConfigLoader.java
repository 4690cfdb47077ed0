/*
 * Applies a server-sent JSON ad configuration to the app's static ad settings and then starts ad
 * loading. loadAdsFromJson walks each entry of the data array and matches every key/value pair of
 * its config array against known keys. Matching values go into AdConfig or InterstitialAdManager
 * static fields, and some are also persisted through AdConfig.instance.saveString. After each
 * entry it marks firsttime_load, logs the current values, reports a Yandex Metrica event tagged
 * with successTime, calls initSplashAds and starts an interstitial load. initSplashAds builds a
 * SplashOpenAds when none exists and cancels the pending timeoutRunnable on the shared handler.
 */
package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galvabex.turbovpnproxy.Ads.SplashOpenAds;
import com.galvabex.turbovpnproxy.Usebleclass.GbvMyApplication;
import com.yandex.metrica.YandexMetrica;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsConfigLoader {


    /**
     * Starts true and is cleared only by initSplashAds, and only when it finds a timeoutRunnable
     * to cancel.
     */
    public static boolean waitingForAds = true;
    /**
     * Created with the no-argument constructor when the class is first initialised, so it posts to
     * the Looper of that thread.
     */
    public static final Handler handler = new Handler();
    /**
     * Set outside this class; while it is non-null, initSplashAds removes it from handler so a
     * still-pending timeout does not run.
     */
    public static Runnable timeoutRunnable;
    public static AdConfigHolder adConfigHolder;
    /**
     * Context for every preference save, the default SharedPreferences lookup and
     * InterstitialAdManager.loadAd; it has to be set before loadAdsFromJson runs.
     */
    public static Activity activity;
    public static String logTag = AdsConfigLoader.class.getName();
    public static boolean adsReady = false;
    /**
     * Appended to the reported event name; for example a value of 3 gives
     * GETADSKEY_LOADDATA_SUCESSTIME_3.
     */
    public static int successTime;
    public static boolean loadStarted;
    public static AdPrefsWriter apiService;

    /**
     * Expects the shape {"data":[{"config":[{"key":...,"value":...}]}]}, where every key and value
     * is read as a string. Fields not mentioned by the config keep the values they already hold.
     */
    public static void loadAdsFromJson(String response) {
            Log.e("TESTING___", "getdata: ");
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                Log.e(logTag, "LoadAdsData:33333:: " + System.currentTimeMillis());
                // Every element of data is processed in full, including the event report,
                // initSplashAds and loadAd, so a data array with two elements triggers those calls
                // twice.
                for (int k = 0; k < dataArray.length(); k++) {
                    JSONObject explrObject = dataArray.getJSONObject(k);
                    JSONArray configArray = explrObject.getJSONArray("config");
                    // Keys are matched exactly and case-sensitively. Unknown keys are ignored, and
                    // when a key repeats, the value from the later entry is the one left in the
                    // field.
                    for (int i = 0, count = configArray.length(); i < count; i++) {
                        JSONObject model = configArray.getJSONObject(i);
                        String key = model.getString("key");
                        String value = model.getString("value");
                        Log.e("TAG", "getdata: "+key );


//                    AppOpens
                        if (key.equals("google_appopen")) {
                            // Ad-unit ids are written to the field and saved under the same name
                            // as their key only when they differ from the value held now, so an
                            // unchanged id causes no preference write.
                            if (value != null) {
                                String GOOGLE_APPOPENADS = model.getString("value");
                                if (!AdConfig.appOpenAdsId.equals(GOOGLE_APPOPENADS)) {
                                    AdConfig.appOpenAdsId = GOOGLE_APPOPENADS;
                                    AdConfig.instance.saveString(activity, "google_appopen", AdConfig.appOpenAdsId);
                                }
                            }
                        } else if (key.equals("SPLASH_APPOPENADS")) {
                            if (value != null) {
                                String SPLASH_APPOPENADS = "" + model.getString("value");
                                if (!SPLASH_APPOPENADS.equals(AdConfig.splashAppOpenAdsId)) {
                                    AdConfig.splashAppOpenAdsId = SPLASH_APPOPENADS;
                                    AdConfig.instance.saveString(activity, "SPLASH_APPOPENADS", AdConfig.splashAppOpenAdsId);
                                }
                            }

                        }
//   Interestial
                        else if (key.equals("google_interstitial")) {
                            if (value != null) {
                                String GOOGLE_INSTER = model.getString("value");
                                if (!GOOGLE_INSTER.equals(AdConfig.interstitialId)) {
                                    AdConfig.interstitialId = GOOGLE_INSTER;
                                    AdConfig.instance.saveString(activity, "google_interstitial", AdConfig.interstitialId);
                                }
                            }
                        } else if (key.equals("google_interstitial_extra")) {
                            if (value != null) {
                                String GOOGLE_INSTER_EXTRA = model.getString("value");
                                if (!GOOGLE_INSTER_EXTRA.equals(AdConfig.interstitialExtraId)) {
                                    AdConfig.interstitialExtraId = GOOGLE_INSTER_EXTRA;
                                    AdConfig.instance.saveString(activity, "google_interstitial_extra", AdConfig.interstitialExtraId);
                                }
                            }
//   Banners
                        } else if (key.equals("google_banner")) {
                            if (value != null) {
                                String GOOGLE_BANNER = model.getString("value");
                                if (!GOOGLE_BANNER.equals(AdConfig.bannerId)) {
                                    AdConfig.bannerId = GOOGLE_BANNER;
                                    AdConfig.instance.saveString(activity, "google_banner", AdConfig.bannerId);
                                }
                            }
                        } else if (key.equals("google_banner_extra")) {
                            if (value != null) {
                                String GOOGLE_BANNER_EXTRA = model.getString("value");
                                if (!GOOGLE_BANNER_EXTRA.equals(AdConfig.bannerExtraId)) {
                                    AdConfig.bannerExtraId = GOOGLE_BANNER_EXTRA;
                                    AdConfig.instance.saveString(activity, "google_banner_extra", AdConfig.bannerExtraId);
                                }
                            }
//   Natives
                        } else if (key.equals("google_native")) {
                            if (value != null) {
                                String GOOGLE_NATIVE = model.getString("value");
                                if (!GOOGLE_NATIVE.equals(AdConfig.nativeId)) {
                                    AdConfig.nativeId = GOOGLE_NATIVE;
                                    AdConfig.instance.saveString(activity, "google_native", AdConfig.nativeId);
                                }
                            }
                        } else if (key.equals("google_native_extra")) {
                            if (value != null) {
                                String GOOGLE_NATIVE_EXTRA = model.getString("value");
                                if (!GOOGLE_NATIVE_EXTRA.equals(AdConfig.nativeExtraId)) {
                                    AdConfig.nativeExtraId = GOOGLE_NATIVE_EXTRA;
                                    AdConfig.instance.saveString(activity, "google_native_extra", AdConfig.nativeExtraId);
                                }
                            }
                        } else if (key.equals("google_native_banner")) {
                            if (value != null) {
                                String GOOGLE_SMALL_NATIVE_BANNER = model.getString("value");
                                if (!GOOGLE_SMALL_NATIVE_BANNER.equals(AdConfig.nativeBannerId)) {
                                    AdConfig.nativeBannerId = GOOGLE_SMALL_NATIVE_BANNER;
                                    AdConfig.instance.saveString(activity, "google_native_banner", AdConfig.nativeBannerId);
                                }
                            }
                        } else if (key.equals("google_native_banner_extra")) {
                            if (value != null) {
                                String GOOGLE_SMALL_NATIVE_BANNER_EXTRA = model.getString("value");
                                if (!GOOGLE_SMALL_NATIVE_BANNER_EXTRA.equals(AdConfig.nativeBannerExtraId)) {
                                    AdConfig.nativeBannerExtraId = GOOGLE_SMALL_NATIVE_BANNER_EXTRA;
                                    AdConfig.instance.saveString(activity, "google_native_banner_extra", AdConfig.nativeBannerExtraId);
                                }
                            }
//                        ads key
                        } else if (key.equals("ginter_max_inter_ads_show")) {
                            if (value != null) {
                                // A non-numeric value makes Integer.parseInt throw
                                // NumberFormatException, which is not a JSONException, so the
                                // handler below does not catch it and it leaves this method. The
                                // interstitial limits are kept in memory only; nothing here saves
                                // them.
                                int ginter_max_inter_ads_show = Integer.parseInt(model.getString("value"));
                                if (ginter_max_inter_ads_show != InterstitialAdManager.maxShowCount) {
                                    InterstitialAdManager.maxShowCount = ginter_max_inter_ads_show;
                                }
                            }
                        } else if (key.equals("ginter_gapbetweentwointer")) {
                            if (value != null) {
                                // Same rule as the show count: replaced only when the parsed
                                // number differs, and not persisted.
                                int gapBetweenTwoInter = Integer.parseInt(model.getString("value"));
                                if (gapBetweenTwoInter != InterstitialAdManager.showThreshold) {
                                    InterstitialAdManager.showThreshold = gapBetweenTwoInter;
                                }
                            }
                        } else if (key.equals("ginter_CountDownTimer")) {
                            if (value != null) {
                                int countDownTimer = Integer.parseInt(model.getString("value"));
                                if (countDownTimer != InterstitialAdManager.timeoutMs) {
                                    InterstitialAdManager.timeoutMs = countDownTimer;
                                }
                            }
                        } else if (key.equals("firsttime")) {
                            if (value != null) {
                                // Boolean.parseBoolean gives true only for "true" in any letter
                                // case; "1", "yes" or an empty string all give false.
                                boolean isHomeFirstTime = Boolean.parseBoolean(model.getString("value"));
                                InterstitialAdManager.firstShowDone = isHomeFirstTime;
                            }
                        } else if (key.equals("online_splash_appopen")) {
                            if (value != null) {
                                // Unlike the ad-unit ids, the three splash settings are saved on
                                // every load, even when unchanged.
                                AdConfig.onlineSplashAppOpen = model.getString("value");
                                AdConfig.instance.saveString(activity, "online_splash_appopen", AdConfig.onlineSplashAppOpen);
                            }
                        } else if (key.equals("splash_appopen_show")) {
                            if (value != null) {
                                AdConfig.splashAppOpenShow = model.getString("value");
                                AdConfig.instance.saveString(activity, "splash_appopen_show", AdConfig.splashAppOpenShow);
                            }
                        } else if (key.equals("splash_inter_show")) {
                            if (value != null) {
                                AdConfig.splashInterShow = model.getString("value");
                                AdConfig.instance.saveString(activity, "splash_inter_show", AdConfig.splashInterShow);
                            }
                        } else if (key.equals("updatenow")) {
                            if (value != null) {
                                // updatenow, playstore_link and max_ad_content_rating are held
                                // only in the static fields; nothing here writes them to
                                // preferences.
                                AdConfig.updateNow = model.getString("value");
                            }
                        } else if (key.equals("playstore_link")) {
                            if (value != null) {
                                AdConfig.playstoreLink = model.getString("value");
                            }
                        } else if (key.equals("max_ad_content_rating")) {
                            if (value != null) {
                                AdConfig.maxAdContentRating = model.getString("value");
                            }
                        }
                    }
                    // The preferences are looked up from activity only if AdConfig has none yet,
                    // so the getBoolean check below has something to read.
                    AdConfig adConfig = AdConfig.instance;
                    if (adConfig.sharedPreferences == null) {
                        adConfig.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    }
                    // Remember that the ad config has been loaded at least once
                    if (!adConfig.sharedPreferences.getBoolean("firsttime_load", false)) {
                        AdConfig.instance.saveBoolean(activity, "firsttime_load", true);
                    }


                    // Static fields persist between loads, so these logs show values carried over
                    // from earlier configs as well as those set just now.
                    Log.d("SERVR_ADS--", "APPOPENADS----" + AdConfig.appOpenAdsId);
                    Log.d("SERVR_ADS--", "SPLASH_APPOPENADS---" + AdConfig.splashAppOpenAdsId);

                    Log.d("SERVR_ADS--", "GOOGLE_INSTER---" + AdConfig.interstitialId);
                    Log.d("SERVR_ADS--", "GOOGLE_INSTER_EXTRA---" + AdConfig.interstitialExtraId);
                    Log.d("SERVR_ADS--", "GOOGLE_BANNER---" + AdConfig.bannerId);
                    Log.d("SERVR_ADS--", "GOOGLE_BANNER_EXTRA---" + AdConfig.bannerExtraId);
                    Log.d("SERVR_ADS--", "GOOGLE_NATIVE---" + AdConfig.nativeId);
                    Log.d("SERVR_ADS--", "GOOGLE_NATIVE_EXTRA---" + AdConfig.nativeExtraId);
                    Log.d("SERVR_ADS--", "GOOGLE_SMALL_NATIVE_BANNER---" + AdConfig.nativeBannerId);
                    Log.d("SERVR_ADS--", "GOOGLE_SMALL_NATIVE_BANNER_EXTRA---" + AdConfig.nativeBannerExtraId);

                    Log.d("SERVR_ADS--", "ginter_max_inter_ads_show---" + InterstitialAdManager.maxShowCount);
                    Log.d("SERVR_ADS--", "ginter_gapbetweentwointer---" + InterstitialAdManager.showThreshold);
                    Log.d("SERVR_ADS--", "ginter_CountDownTimer---" + InterstitialAdManager.timeoutMs);
                    Log.d("SERVR_ADS--", "firsttime---" + InterstitialAdManager.firstShowDone);
                    Log.d("SERVR_ADS--", "online_splash_appopn---" + AdConfig.onlineSplashAppOpen);
                    Log.d("SERVR_ADS--", "Splash_appopn_show---" + AdConfig.splashAppOpenShow);
                    Log.d("SERVR_ADS--", "SPlash_inter_show---" + AdConfig.splashInterShow);
                    Log.d("SERVR_ADS--", "updatenow---" + AdConfig.updateNow);
                    Log.d("SERVR_ADS--", "playstore_link---" + AdConfig.playstoreLink);
                    Log.d("SERVR_ADS--", "max_ad_content_rating---" + AdConfig.maxAdContentRating);

                    String GETADSKEY_LOADDATA_SUCESSTIME = "GETADSKEY_LOADDATA_SUCESSTIME_" + successTime;

                    Log.e("LoadDataEvent----", GETADSKEY_LOADDATA_SUCESSTIME);
                    YandexMetrica.reportEvent(GETADSKEY_LOADDATA_SUCESSTIME);


                    // Runs only after every key of this element has been applied. initSplashAds
                    // creates the splash ad and cancels the pending timeout, and then
                    // InterstitialAdManager.loadAd starts an interstitial load with activity.
                    initSplashAds();


                    Log.e(logTag, "getdata:::000:::11:: " + AdConfig.onlineSplashAppOpen);
                    InterstitialAdManager.loadAd(activity);


                }
            } catch (JSONException e) {
                // A missing data, config, key or value field, or a wrong JSON type, ends
                // processing here. Values applied before the failure stay in place, and the event,
                // initSplashAds and loadAd are skipped for the failing element.
                Log.e(logTag, "getdata...........e ::: " + e.getMessage());
                e.printStackTrace();
            }
        }

        public static void initSplashAds() {
            // A splash ad is constructed only when SplashOpenAds.appOpenAd is null, so repeated
            // calls do not build another while that field holds one. It receives the application
            // instance rather than activity.
            if (SplashOpenAds.appOpenAd == null) {
                Log.e(logTag, "getdata:::000:::22:: " + AdConfig.onlineSplashAppOpen);
                new SplashOpenAds(GbvMyApplication.getInstance());
            }
            // handler is final and always initialised, so this test really depends on
            // timeoutRunnable; with no timeout set, waitingForAds keeps its current value.
            if (handler != null && timeoutRunnable != null) {
                waitingForAds = false;
                handler.removeCallbacks(timeoutRunnable);
            }
        }
}
