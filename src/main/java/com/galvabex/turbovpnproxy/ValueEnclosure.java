/*
 * An empty class with no fields or methods.
 */
package com.galvabex.turbovpnproxy;

public class ValueEnclosure {
}
