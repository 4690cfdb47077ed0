/*
 * Holds two shared slots: an atomically swappable current Request, and a ClassMap keyed by Request
 * holding class lists.
 */
package com.galvabex.turbovpnproxy;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ReferenceCache {
    public final AtomicReference<Request> current = new AtomicReference<>();
    public final ClassMap<Request, List<Class<?>>> classesByKey = new ClassMap<>();
}
