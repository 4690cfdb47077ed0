/*
 * Abstract sink for events given as category, key and value, shared through the static instance
 * field.
 */
package com.galvabex.turbovpnproxy;

public abstract class EventLogger {
    public static EventLogger instance;

    public abstract void logEvent(EventLog.Category category, String key, String value);
}
