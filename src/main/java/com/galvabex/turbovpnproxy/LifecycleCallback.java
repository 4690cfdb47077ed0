/*
 * Generic contract with a single onDestroy hook; the type parameter Z appears in no method.
 */
package com.galvabex.turbovpnproxy;

public interface LifecycleCallback<Z> {
    void onDestroy();
}
