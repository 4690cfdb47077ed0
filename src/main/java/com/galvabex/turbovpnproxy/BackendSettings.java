package com.galvabex.turbovpnproxy;

import okhttp3.HttpUrl;

/**
 * The "turbovpn.backend" system property (for example http://127.0.0.1:8080) points the scheme,
 * host and port of the app's backend URLs at another server. Unset, URLs stay as given.
 */
public class BackendSettings {
    public static final String PROPERTY = "turbovpn.backend";

    public static String resolve(String url) {
        String backend = System.getProperty(PROPERTY, "");
        if (backend.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(backend);
        return HttpUrl.get(url).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }
}
