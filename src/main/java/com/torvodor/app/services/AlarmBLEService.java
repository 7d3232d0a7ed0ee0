/*
 * onStartCommand promotes the service to the foreground with an ongoing notification before asking
 * StreamingService to connect, and onDestroy resets that connection. START_STICKY asks the system
 * to recreate the service after it is killed. The intent is never read, so a restart with a null
 * intent runs the same steps.
 */
package com.torvodor.app.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;

import unnamed.StreamingService;

/** Foreground service that keeps the Bluetooth link to the streaming sensor while the app is in the background. */
public class AlarmBLEService extends Service {
    /**
     * Every start posts under this one id, so repeated start commands replace the notification
     * instead of adding another one.
     */
    public static final int NOTIFICATION_ID = 13;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = new NotificationCompat.Builder(this, "sensorStatusChannelId")
                .setSmallIcon(R.drawable.ic_stat_notify_alarm_grey)
                .setContentTitle(getString(R.string.streaming_service_running))
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        streamingService().connectNow();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        streamingService().resetConnection();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static StreamingService streamingService() {
        return App.appComponent.streamingServiceProvider.get();
    }
}
