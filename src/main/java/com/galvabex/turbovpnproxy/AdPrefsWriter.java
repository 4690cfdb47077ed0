package com.galvabex.turbovpnproxy;

import okhttp3.RequestBody;

/**
 * Ad-config API: posts the request body to the base URL.
 */
public interface AdPrefsWriter {
    ApiCall<String> fetchAdsData(RequestBody body);
}
