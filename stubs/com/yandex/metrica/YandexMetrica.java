/* Stand-in for the analytics SDK (com.yandex.android:mobmetricalib), which no registry serves:
 * events are written to the log. */
package com.yandex.metrica;

import android.util.Log;

public final class YandexMetrica {
    public static void reportEvent(String eventName) {
        Log.i("YandexMetrica", eventName);
    }
}
