/*
 * Declares one call, mapped through GetEndpoint, that returns its response as a String.
 */
package com.galvabex.turbovpnproxy;

public interface TextService {
    @GetEndpoint(" ")
    ApiCall<String> fetchText();
}
