/*
 * Derives an app-wide lifecycle by counting started activities through the application's activity
 * callbacks. The first start moves the registry to STARTED and the last stop moves it back to
 * CREATED. init replaces the registry, so observers added before init stay on the old one and get
 * no further events.
 */
package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Lifecycle of the whole app: STARTED while at least one activity is started, CREATED otherwise.
 */
public class ProcessLifecycleOwner implements LifecycleOwner, Application.ActivityLifecycleCallbacks {
    /**
     * Created when the class loads; its first registry has received no events until init runs.
     */
    public static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();
    public LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    /**
     * Number of activities that have started and not yet stopped.
     */
    public int startedCount = 0;

    /**
     * Moves the process lifecycle to CREATED and follows the application's activities from now on.
     */
    public static void init(Application application) {
        // Reset so that counting after init begins from zero.
        sInstance.startedCount = 0;
        sInstance.mRegistry = new LifecycleRegistry(sInstance);
        sInstance.mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        application.registerActivityLifecycleCallbacks(sInstance);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Pre-increment means only the change from 0 to 1 emits ON_START; a second activity
        // starting (1 to 2) emits nothing.
        if (++startedCount == 1) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives with no counted start,
        // for example for an activity started before init. Only the change from 1 to 0 emits
        // ON_STOP.
        if (startedCount > 0 && --startedCount == 0) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
