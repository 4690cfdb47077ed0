/*
 * Logs the status code of each answer. On a 2xx with a body it marks ads ready, counts the success
 * and hands the JSON text on; failures are only logged.
 */
package com.galvabex.turbovpnproxy;

import android.util.Log;

/**
 * Answer of the ad-config request: a successful body is applied through AdsConfigLoader.
 */
public class ApiCallback2 implements ApiCallback<String> {
    @Override
    public void onResponse(ApiCall<String> call, ApiResponse<String> response) {
        Log.e(AdsConfigLoader.logTag, "ad config answer " + response.raw.code);
        // A non-2xx answer or a null body changes no state, so adsReady keeps its previous value.
        if (response.isSuccessful() && response.body != null) {
            AdsConfigLoader.adsReady = true;
            AdsConfigLoader.successTime++;
            AdsConfigLoader.loadAdsFromJson(response.body);
        }
    }

    @Override
    public void onFailure(ApiCall<String> call, Throwable throwable) {
        Log.e(AdsConfigLoader.logTag, "ad config failed: " + throwable.getMessage());
    }
}
