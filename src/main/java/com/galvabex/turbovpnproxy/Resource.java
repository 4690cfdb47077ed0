/*
 * An interface with one method, get, that returns a value typed only as Object.
 */
package com.galvabex.turbovpnproxy;

public interface Resource {
    Object get();
}
