/*
 * Static helpers that stamp an AppErrorEntity with the code and Clock's current time, then store
 * it through the app session's addAppError; logError and logAppError only forward to logEvent.
 */
package com.torvodor.app.services;

import android.content.Context;

import com.torvodor.app.core.App;
import com.torvodor.app.database.AppErrorEntity;

import org.joda.time.DateTime;

import java.sql.SQLException;

import unnamed.Clock;
import unnamed.Logger2;

/** Writes numbered events (ErrorCodes.ErrorCode numbers) to the app's event log. */
public final class EventLogService {
    private EventLogService() {
    }

    public static void logEvent(Context context, int code) {
        AppErrorEntity entry = new AppErrorEntity(code);
        entry.dateTime = new DateTime(Clock.now());
        try {
            App.appComponent.appSessionProvider.get().addAppError(entry);
            Logger2.info("Event %d logged", code);
        } catch (SQLException e) {
            // A storage failure is logged and swallowed, so callers never learn that the event was
            // lost.
            Logger2.error(e, "Event %d not logged", code);
        }
    }

    public static void logError(Context context, int code) {
        logEvent(context, code);
    }

    /** The name the home glucose view uses for {@link #logError}. */
    public static void logAppError(Context context, int code) {
        logError(context, code);
    }
}
