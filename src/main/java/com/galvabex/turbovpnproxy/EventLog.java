/*
 * Three severity levels for log events, from INFO to ERROR.
 */
package com.galvabex.turbovpnproxy;

public class EventLog {
    public enum Category {
        INFO, WARNING, ERROR
    }
}
