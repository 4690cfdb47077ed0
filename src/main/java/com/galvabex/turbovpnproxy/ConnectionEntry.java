/*
 * Holds a ProxyServer with a port, timeout and label; every field is public, final and set once in
 * the constructor.
 */
package com.galvabex.turbovpnproxy;

public final class ConnectionEntry implements com.galvabex.turbovpnproxy.MarkerInterface {

    public final String label;
    public final int port;
    public final int timeout;

    public final ProxyServer server;

    public ConnectionEntry(ProxyServer server, int port, int timeout, String label) {
        this.server = server;
        this.port = port;
        this.timeout = timeout;
        this.label = label;
    }

}
