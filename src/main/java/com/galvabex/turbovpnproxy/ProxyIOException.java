/*
 * An IOException subtype with no added state, which callers can catch apart from other I/O errors.
 */
package com.galvabex.turbovpnproxy;

import java.io.IOException;

public final class ProxyIOException extends IOException {
}
