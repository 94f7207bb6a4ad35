package com.brinedor.weather.widget.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinedor.weather.widget.R;

/**
 * Puts the attached WeatherClientService into the foreground under its notification id, then
 * takes that notification away with its own foreground state and stops, so the client service
 * stays in the foreground with no visible notification.
 */
public class ForegroundService extends Service {

    private static WeatherClientService attached;

    public static void attach(WeatherClientService service) {
        attached = service;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (attached != null) {
            Notification notification = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher).build();
            attached.startForeground(WeatherClientService.NOTIFICATION_ID, notification);
            startForeground(WeatherClientService.NOTIFICATION_ID, notification);
            attached = null;
        }
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
