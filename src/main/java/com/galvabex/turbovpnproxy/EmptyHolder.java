/*
 * Declares a class with no fields, constructors beyond the default, or methods.
 */
package com.galvabex.turbovpnproxy;

public class EmptyHolder {
}
