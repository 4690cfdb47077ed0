/*
 * An empty generic interface that declares no methods of its own.
 */
package com.galvabex.turbovpnproxy;

public interface Task<T> {
}
