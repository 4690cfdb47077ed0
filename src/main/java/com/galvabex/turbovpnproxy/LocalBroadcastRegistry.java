/*
 * Delivers intents within the process. Records link each receiver and each action to
 * filter/receiver pairs. sendBroadcast collects the receivers whose filters match while holding
 * the receivers lock, then posts one task that calls them on the main thread. The singleton is
 * rebuilt whenever a different application context is passed.
 */
package com.galvabex.turbovpnproxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-process broadcasts: receivers registered per action hear matching intents on the main
 * thread.
 */
public class LocalBroadcastRegistry {
    public static LocalBroadcastRegistry instance;
    public final Context context;
    /**
     * Two indexes over the same records: by receiver for unregistering and by action for lookup.
     * Both are guarded by locking on the receivers map.
     */
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    public final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LocalBroadcastRegistry(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastRegistry getInstance(Context context) {
        // Comparing against the application context, not the given one, lets every activity share
        // one instance. A rebuilt registry starts with empty maps.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocalBroadcastRegistry(context.getApplicationContext());
        }
        return instance;
    }

    public boolean sendBroadcast(Intent intent) {
        // The target list is filled while holding the lock. Receivers unregistered after this call
        // still get this delivery.
        List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (receivers) {
            // Only the exact action is looked up. An action with no entry returns false and posts
            // nothing; a null action finds only entries stored under a null key.
            ArrayList<ReceiverRecord> entries = actions.get(intent.getAction());
            if (entries == null) {
                return false;
            }
            for (ReceiverRecord record : entries) {
                // IntentFilter.match returns a negative code on a mismatch and a non-negative
                // match category otherwise. The last argument is only a log tag.
                if (record.filter.match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastRegistry") >= 0) {
                    targets.add(record.receiver);
                }
            }
        }
        // Delivery is always posted, even when called on the main thread, so onReceive runs after
        // sendBroadcast has returned.
        mainHandler.post(() -> {
            for (BroadcastReceiver receiver : targets) {
                receiver.onReceive(context, intent);
            }
        });
        // True means at least one filter matched, not that the receiver has already run.
        return !targets.isEmpty();
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
            for (ArrayList<ReceiverRecord> entries : actions.values()) {
                // Records are removed by receiver identity; action lists left empty stay in the
                // map.
                entries.removeIf(record -> record.receiver == receiver);
            }
        }
    }

    public static class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;

        public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }
}
