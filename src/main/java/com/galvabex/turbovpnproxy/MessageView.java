/*
 * Declares access to a message's default instance and its initialization state.
 */
package com.galvabex.turbovpnproxy;

public interface MessageView {
  MessageInstance getDefaultInstanceForType();
  boolean isInitialized();
}
