/*
 * Exposes one shared INSTANCE and has no other members.
 */
package com.galvabex.turbovpnproxy;

public class Reflection {
    public static final Reflection INSTANCE = new Reflection();
}
