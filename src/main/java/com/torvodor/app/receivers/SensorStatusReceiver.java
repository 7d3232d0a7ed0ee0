/*
 * Forwards each sensor status broadcast to SensorAlarmService as an explicit intent with the same
 * action and extras, started through startSensorAlarmService.
 */
package com.torvodor.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvodor.app.services.SensorAlarmService;

import unnamed.Logger2;

/**
 * Receives the sensor-life alarms (SENSOR_ALARM, SENSOR_TERMINATION_ALARM) and the dismissal of a
 * sensor notification (DELETE with its type code), and hands each to SensorAlarmService.
 */
public class SensorStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.debug("Sensor status broadcast %s", action);
        // A broadcast without an action is logged above and dropped here, so the service is never
        // started for it.
        if (action == null) {
            return;
        }
        Intent work = new Intent(context, SensorAlarmService.class).setAction(action);
        // Extras are copied only when present, so a dismissal's type code reaches the service
        // under the same keys.
        if (intent.getExtras() != null) {
            work.putExtras(intent.getExtras());
        }
        SensorAlarmService.startSensorAlarmService(context, work);
    }
}
