/*
 * Walks an int progression from first to last by a fixed step, returning one value per nextInt
 * call while hasNext reports whether one remains.
 */
package com.galvabex.turbovpnproxy;

import java.util.NoSuchElementException;

/**
 * Iterator through the integer range with the specified step.
 *
 * @property step the step of this progression.
 */
public final class IntRangeIterator extends IntIterator {
    public final int last;
    public boolean hasNextValue;
    public final int step;
    public int next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean notEmpty = true;
        // A positive step makes the range empty when first exceeds last, any other step when first
        // is below last; (5, 1, -2) yields 5, 3, 1.
        if (this.step <= 0 ? first < last : first > last) {
            notEmpty = false;
        }
        this.hasNextValue = notEmpty;
        this.next = notEmpty ? first : this.last;
    }

    @Override
    public boolean hasNext() {
        return this.hasNextValue;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Reaching last ends the walk; an empty iterator starts at last with hasNextValue false,
        // so it throws here.
        if (value == this.last) {
            if (!this.hasNextValue) {
                throw new NoSuchElementException();
            }
            this.hasNextValue = false;
        } else {
            this.next += this.step;
        }
        return value;
    }
}
