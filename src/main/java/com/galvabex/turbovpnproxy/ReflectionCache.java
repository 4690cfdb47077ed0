/*
 * Holds a singleton and a static slot for a MethodSet of three reflected Method handles. EMPTY has
 * all three handles null, and cached starts out null.
 */
package com.galvabex.turbovpnproxy;

import java.lang.reflect.Method;

public final class ReflectionCache {
    public static final ReflectionCache INSTANCE = new ReflectionCache();
    public static final MethodSet EMPTY = new MethodSet(null, null, null);
    public static MethodSet cached;

    /** Holds a set of reflectively resolved methods. */
    public static final class MethodSet {
        public final Method entryMethod;
        public final Method lookupMethod;
        public final Method resultMethod;

        public MethodSet(Method method, Method method2, Method method3) {
            this.entryMethod = method;
            this.lookupMethod = method2;
            this.resultMethod = method3;
        }
    }
}
