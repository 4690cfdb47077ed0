/*
 * Declares an empty interface that adds no methods to implementing types.
 */
package com.galvabex.turbovpnproxy;

public interface MarkerInterface2 {}
