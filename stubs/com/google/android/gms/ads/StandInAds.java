/* Stand-in for Google's ads SDK (play-services-ads), which no registry serves: loads answer on the main looper,
 * a well-formed ad unit id ("ca-app-pub-<digits>/<digits>") gets a plain placeholder ad, any other fails. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public final class StandInAds {
    public static final Pattern WELL_FORMED = Pattern.compile("ca-app-pub-\\d+/\\d+");
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static boolean isWellFormed(String adUnitId) {
        return adUnitId != null && WELL_FORMED.matcher(adUnitId).matches();
    }

    public static LoadAdError invalidId(String adUnitId) {
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id: " + adUnitId, "com.google.android.gms.ads");
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Answers a load on the main looper: the ad for a well-formed id, else an invalid-id error. */
    public static void load(String adUnitId, Runnable loaded, java.util.function.Consumer<LoadAdError> failed) {
        post(() -> {
            if (isWellFormed(adUnitId)) {
                loaded.run();
            } else {
                failed.accept(invalidId(adUnitId));
            }
        });
    }

    /** A full-screen ad reports shown, then dismissed, to the callback set at that time. */
    public static void show(java.util.function.Supplier<FullScreenContentCallback> callback) {
        post(() -> {
            FullScreenContentCallback shown = callback.get();
            if (shown != null) {
                shown.onAdShowedFullScreenContent();
            }
            post(() -> {
                FullScreenContentCallback dismissed = callback.get();
                if (dismissed != null) {
                    dismissed.onAdDismissedFullScreenContent();
                }
            });
        });
    }
}
