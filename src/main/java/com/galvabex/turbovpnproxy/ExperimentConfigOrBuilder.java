/*
 * A protobuf-lite message-or-builder interface that adds no methods of its own.
 */
package com.galvabex.turbovpnproxy;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ExperimentConfigOrBuilder extends MessageLiteOrBuilder {
}
