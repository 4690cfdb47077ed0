/*
 * Deprecated marker interface that declares no members.
 */
package com.galvabex.turbovpnproxy;

@Deprecated
public interface LegacyMarker
{
}
