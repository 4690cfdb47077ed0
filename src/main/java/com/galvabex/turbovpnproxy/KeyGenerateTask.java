package com.galvabex.turbovpnproxy;

import android.util.Log;

import com.galvabex.turbovpnproxy.Activity.GbvSplashActivity;

/**
 * Would read the server-list key hidden in the "enc" image. That decoder is not part of this
 * build: it hands back no key, and the key comes from the "Key" preference instead.
 */
public class KeyGenerateTask {
    public final GbvSplashActivity activity;

    public KeyGenerateTask(GbvSplashActivity activity) {
        this.activity = activity;
    }

    public void execute(KeyImageRequest request) {
        Log.w("KeyGenerateTask", "no key decoder here; set the \"Key\" preference for " + request.keyName);
    }
}
