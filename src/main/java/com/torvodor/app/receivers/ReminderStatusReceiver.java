/*
 * Acts only on ACTION_REMINDER_EXPIRED, ignores every other action, and hands the work to the
 * reminder service's defaultCase.
 */
package com.torvodor.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvodor.app.core.App;

/**
 * Receives the exact alarm ReminderScheduler sets for the next timer or alarm reminder and lets
 * ReminderService notify what expired and set the next one.
 */
public final class ReminderStatusReceiver extends BroadcastReceiver {
    public static final String ACTION_REMINDER_EXPIRED = "com.freestylelibre.app.br.action.REMINDER_EXPIRED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REMINDER_EXPIRED.equals(intent.getAction())) {
            // It passes the application context because the receiver's own context is only valid
            // for the length of onReceive.
            App.appComponent.reminderService().defaultCase(context.getApplicationContext());
        }
    }
}
