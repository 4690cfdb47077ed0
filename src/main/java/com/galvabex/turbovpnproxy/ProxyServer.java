/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.galvabex.turbovpnproxy;

public class ProxyServer {
}
