/*
 * First-fit pool guarded by synchronized. get removes and returns the first free buffer at least
 * size bytes long, or else allocates a new one. put pushes to the front, so the most recently
 * returned buffers are tried first.
 */
package com.galvabex.turbovpnproxy;

import java.util.ArrayDeque;

/**
 * Reuses byte buffers between downloads.
 */
public class BufferPool {
    public final ArrayDeque<byte[]> free = new ArrayDeque<>();

    public synchronized <T> T get(int size, Class<T> type) {
        for (byte[] buffer : free) {
            if (buffer.length >= size) {
                free.remove(buffer);
                return type.cast(buffer);
            }
        }
        return type.cast(new byte[size]);
    }

    public synchronized void put(byte[] buffer) {
        free.push(buffer);
    }
}
