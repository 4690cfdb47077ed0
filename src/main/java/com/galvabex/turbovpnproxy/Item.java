/*
 * Anything that can report a name, such as the item a Node resolves to.
 */
package com.galvabex.turbovpnproxy;

public interface Item {
    String getName();
}
