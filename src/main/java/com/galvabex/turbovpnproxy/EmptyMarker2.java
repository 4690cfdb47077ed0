/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.galvabex.turbovpnproxy;

public interface EmptyMarker2 {
}
