/*
 * Lets subclasses implement LifecycleCallback while inheriting a no-op onDestroy.
 */
package com.galvabex.turbovpnproxy;

@Deprecated
public abstract class LifecycleCallbackBase<Z> implements LifecycleCallback<Z> {

    @Override
    public void onDestroy() {
    }
}
