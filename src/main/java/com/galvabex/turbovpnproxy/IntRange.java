/*
 * Closed integer range with step 1, holding first and last from IntProgression. Bounds are
 * inclusive, so first greater than last means the range is empty, and EMPTY uses 1..0 for that.
 */
package com.galvabex.turbovpnproxy;

public final class IntRange extends IntProgression {
    public static final Companion Companion = new Companion(null);
    public static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public boolean equals(Object obj) {
        // All empty ranges count as equal whatever their bounds, so 5..2 equals 1..0. Non-empty
        // ranges must match both first and last.
        if (obj instanceof IntRange) {
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                if (first != intRange.first || last != intRange.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Empty ranges all hash to -1 so that they stay consistent with equals. For 2..5 the hash
        // is 2*31+5 = 67.
        if (isEmpty()) {
            return -1;
        }
        return (first * 31) + last;
    }

    public boolean isEmpty() {
        return first > last;
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }

    public IntRange(int start, int end) {
        super(start, end, 1);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }
}
