/*
 * Buffers bytes in an array borrowed from a BufferPool and forwards them to a wrapped stream
 * whenever the array fills. A write at least one array long made while the array is empty skips it
 * entirely, which keeps byte order intact. flush drains partial contents and flushes the wrapped
 * stream; close flushes, closes the wrapped stream, and then returns the array to the pool.
 */
package com.galvabex.turbovpnproxy;

import java.io.IOException;
import java.io.OutputStream;

public final class PooledBufferedOutputStream extends OutputStream {
  public final OutputStream out;
  public int bufferCount;
  public BufferPool bufferPool;
  public byte[] buffer;

  public PooledBufferedOutputStream(OutputStream out, BufferPool bufferPool) {
    this.out = out;
    this.bufferPool = bufferPool;
    buffer = bufferPool.get(65536, byte[].class);
  }

  @Override
  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  @Override
  public void write(byte[] data, int offset, int length) throws IOException {
    int buffered = 0;
    while (true) {
      int remainingIn = length - buffered;
      int offsetIn = offset + buffered;
      // Bypass only when nothing is pending, so earlier bytes are never overtaken; with an empty
      // 65536-byte array, a 100000-byte write goes straight out.
      if (bufferCount == 0 && remainingIn >= buffer.length) {
        out.write(data, offsetIn, remainingIn);
        return;
      }

      // With 60000 of 65536 bytes pending, a 10000-byte write copies 5536, drains the full array,
      // then copies the remaining 4464 on the next pass.
      int copied = Math.min(remainingIn, buffer.length - bufferCount);
      System.arraycopy(data, offsetIn, buffer, bufferCount, copied);
      bufferCount += copied;
      buffered += copied;
      if (bufferCount == buffer.length) {
        if (bufferCount > 0) {
          out.write(buffer, 0, bufferCount);
          bufferCount = 0;
        }
      }
      if (buffered >= length) {
        break;
      }
    }
  }

  @Override
  public void write(int b) throws IOException {
    buffer[bufferCount++] = (byte) b;
    if (bufferCount == buffer.length) {
      if (bufferCount > 0) {
        out.write(buffer, 0, bufferCount);
        bufferCount = 0;
      }
    }
  }

  @Override
  public void flush() throws IOException {
    if (bufferCount > 0) {
      out.write(buffer, 0, bufferCount);
      bufferCount = 0;
    }

    out.flush();
  }

  @Override
  public void close() throws IOException {
    try {
      flush();
    } finally {
      out.close();
    }
    // Reached only if flush and close succeed; nulling the field keeps a second close from
    // returning the array to the pool twice.
    if (buffer != null) {
      bufferPool.put(buffer);
      buffer = null;
    }
  }
}
