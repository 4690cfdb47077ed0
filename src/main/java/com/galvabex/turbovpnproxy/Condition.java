/*
 * Holds a Value, whose isActive reports whether the condition currently holds.
 */
package com.galvabex.turbovpnproxy;

public class Condition {
    public final Value value;

    public Condition(Value value) {
        this.value = value;
    }

    public interface Value {
        boolean isActive();
    }
}
