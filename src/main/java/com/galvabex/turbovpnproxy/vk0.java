package com.galvabex.turbovpnproxy;

import com.google.protobuf.MessageLiteOrBuilder;

public interface vk0 extends MessageLiteOrBuilder {
}
