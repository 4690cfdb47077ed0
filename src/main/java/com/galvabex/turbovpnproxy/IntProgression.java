/*
 * Describes an arithmetic run of ints. The constructor snaps the requested end to the last value
 * reachable from start by step, and iteration is handed to IntRangeIterator with those bounds.
 */
package com.galvabex.turbovpnproxy;

import java.util.Iterator;

/**
 * Integers from first towards last by step; last is the last value actually reached.
 */
public class IntProgression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    /**
     * If start is at or past end in the step's direction, end is returned unchanged. Otherwise end
     * moves back by the gap. For start 0, end 10, step 3, differenceModulo(10, 0, 3) is 1, so last
     * is 9. For start 1, end 10, step 3 it is 0, so last stays 10.
     */
    static int lastElement(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - differenceModulo(end, start, step);
        }
        return start <= end ? end : end + differenceModulo(start, end, -step);
    }

    /**
     * Both operands are reduced modulo c before subtracting, so the subtraction cannot overflow.
     * The outer floorMod keeps the result in 0 to c-1 even for negative inputs.
     */
    static int differenceModulo(int a, int b, int c) {
        return Math.floorMod(Math.floorMod(a, c) - Math.floorMod(b, c), c);
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntRangeIterator(first, last, step);
    }
}
