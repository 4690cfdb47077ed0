/*
 * Declares an empty final subclass of ValueEnclosure that adds no members.
 */
package com.galvabex.turbovpnproxy;

public final class DefaultValueEnclosure extends ValueEnclosure {}
