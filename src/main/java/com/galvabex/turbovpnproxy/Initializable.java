/*
 * Contract for objects set up by a single initialize call.
 */
package com.galvabex.turbovpnproxy;

public interface Initializable {
    void initialize();
}
