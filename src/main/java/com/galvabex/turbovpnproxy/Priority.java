/*
 * Three levels whose ordinal order runs LOW, NORMAL, HIGH.
 */
package com.galvabex.turbovpnproxy;

public enum Priority {
    LOW, NORMAL, HIGH
}
