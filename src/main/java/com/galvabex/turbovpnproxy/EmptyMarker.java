/*
 * An empty public class with no declared members.
 */
package com.galvabex.turbovpnproxy;

public class EmptyMarker {
}
