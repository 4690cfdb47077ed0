/*
 * A shared, stateless TransportScheduleCallback whose onSchedule ignores whatever it is given.
 */
package com.galvabex.turbovpnproxy;

import com.google.android.datatransport.TransportScheduleCallback;

public final class NoOpScheduleCallback implements TransportScheduleCallback {
    public static final NoOpScheduleCallback INSTANCE = new NoOpScheduleCallback();

    @Override
    public final void onSchedule(Exception exc) {
    }
}
