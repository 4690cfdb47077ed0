/*
 * Abstract base for a response body backed by an okio BufferedSource. Subclasses supply source,
 * contentType and contentLength, and string or the nested SourceReader decode those bytes into
 * text.
 */
package com.galvabex.turbovpnproxy;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okio.BufferedSource;

/**
 * A one-shot response body that is read from a {@link BufferedSource}.
 */
public abstract class BodyContent implements Closeable {
    public @Nullable
    Reader reader;

    /**
     * Returns the whole body as a string, decoded with the charset of {@link #contentType()} or
     * UTF-8 when it gives none. This closes the body.
     */
    public final String string() {
        try (BufferedSource source = source()) {
            MediaType contentType = contentType();
            // MediaType.charset falls back to UTF-8 when the media type has no charset parameter,
            // so text/plain gives UTF-8 while text/plain; charset=ISO-8859-1 gives ISO-8859-1.
            Charset charset =
                    contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
            // The source and that charset go to StreamUtils.bomAwareCharset, and the charset it
            // returns is the one used to decode.
            charset = StreamUtils.bomAwareCharset(source, charset);
            return source.readString(charset);
        } catch (Throwable throwable) {
            // Any failure, checked IOException included, is rethrown as the same object rather
            // than wrapped; the throw keyword only tells the compiler that the method ends here.
            throw rethrowUnchecked(throwable);
        }
    }

    public abstract long contentLength();

    public abstract BufferedSource source();

    public abstract @Nullable
    MediaType contentType();

    @Override
    public void close() {
        StreamUtils.closeQuietly(source());
    }

    /**
     * Reader over the source that creates its decoder on the first read.
     */
    public static final class SourceReader extends Reader {

        public final BufferedSource source;
        public final Charset charset;
        public boolean closed;
        @Nullable
        public Reader delegate;

        public SourceReader(BufferedSource source, Charset charset) {
            this.source = source;
            this.charset = charset;
        }

        @Override
        public void close() throws IOException {
            // closed is set first so later reads fail. A decoder owns the stream opened from the
            // source, so it is closed when one exists; otherwise the source is closed directly.
            closed = true;
            if (delegate != null) {
                delegate.close();
            } else {
                source.close();
            }
        }

        @Override
        public int read(char[] cbuf, int off, int len) throws IOException {
            if (closed) {
                throw new IOException("Stream closed");
            }

            Reader delegate = this.delegate;
            // The charset choice and the decoder are built on the first read only, so a reader
            // that is never read never calls bomAwareCharset.
            if (delegate == null) {
                Charset charset = StreamUtils.bomAwareCharset(source, this.charset);
                this.delegate = delegate = new InputStreamReader(source.inputStream(), charset);
            }
            return delegate.read(cbuf, off, len);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }
}
