/*
 * Helpers for okio sources and closeable resources. bomAwareCharset compares the buffered prefix
 * with three byte-order marks and consumes the one that matches, so later reads start at the text
 * itself.
 */
package com.galvabex.turbovpnproxy;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okio.BufferedSource;
import okio.ByteString;

public class StreamUtils {
    public static final ByteString UTF_8_BOM = ByteString.decodeHex("efbbbf");
    public static final ByteString UTF_16_BE_BOM = ByteString.decodeHex("feff");
    public static final ByteString UTF_16_LE_BOM = ByteString.decodeHex("fffe");

    /**
     * Consumes a byte-order mark at the start of the source and returns the charset it names, or
     * the given charset when there is none.
     */
    public static Charset bomAwareCharset(BufferedSource source, Charset charset) throws IOException {
        // The UTF-8 mark is tested first; rangeEquals is false when too few bytes are available,
        // so short or empty sources fall through to the given charset.
        if (source.rangeEquals(0, UTF_8_BOM)) {
            source.skip(UTF_8_BOM.size());
            return StandardCharsets.UTF_8;
        }
        if (source.rangeEquals(0, UTF_16_BE_BOM)) {
            source.skip(UTF_16_BE_BOM.size());
            return StandardCharsets.UTF_16BE;
        }
        if (source.rangeEquals(0, UTF_16_LE_BOM)) {
            source.skip(UTF_16_LE_BOM.size());
            return StandardCharsets.UTF_16LE;
        }
        return charset;
    }

    /**
     * A null argument does nothing, and runtime exceptions from close still propagate, while
     * checked ones such as IOException are swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
