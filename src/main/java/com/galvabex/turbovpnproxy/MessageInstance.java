/*
 * Interface with no methods; implementing it only tags a type.
 */
package com.galvabex.turbovpnproxy;

public interface MessageInstance {
}
