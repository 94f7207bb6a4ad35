/*
 * Runs periodic weather refreshes. schedulePeriodicRefresh starts an immediate weather request
 * through WeatherClientService and sets an inexact repeating wakeup alarm every 30 minutes;
 * cancelPeriodicRefresh removes that alarm. The alarm's PendingIntent targets WeatherClientService
 * with PERIODIC_ALARM_ACTION. onReceive handles the same action when it arrives as a broadcast,
 * starting a weather request only when FeatureGate and the refresh setting both allow it.
 */
package com.brinedor.weather.widget.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brinedor.weather.widget.FeatureGate;
import com.brinedor.weather.widget.util.AppInstallChecker;
import com.brinedor.weather.widget.service.WeatherClientService;

public class PeriodicRefreshReceiver extends BroadcastReceiver {

    /**
     * 1,000 ms; MINUTE_MS is 60,000 and HOUR_MS is 3,600,000, all well within int range.
     */
    public static final int SECOND_MS = 1000;
    public static final int MINUTE_MS = 60 * SECOND_MS;
    public static final int HOUR_MS = 60 * MINUTE_MS;
    /**
     * Unused; the schedule uses 30 * MINUTE_MS.
     */
    public static final long REFRESH_DELAY = 1_000_000;
    public static final String PERIODIC_ALARM_ACTION =
            "com.brinedor.weather.widget.color.receiver.action.widget.PERIODIC_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both gates are checked before the intent is read, so a disabled feature or refresh
        // setting ignores every broadcast.
        if (!FeatureGate.isEnabled()) return;
        if (!AppInstallChecker.isRefreshEnabled(context)) return;
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case PERIODIC_ALARM_ACTION:
                WeatherClientService.startWithAction(context,
                        WeatherClientService.ACTION_REQUEST_WEATHER);
                break;
        }
    }

    public static void schedulePeriodicRefresh(Context context) {
        if (!FeatureGate.isEnabled()) return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        WeatherClientService.startWithAction(context,
                WeatherClientService.ACTION_REQUEST_WEATHER);
        // Request code 0, together with the same component and action, identifies this alarm;
        // cancelPeriodicRefresh relies on that to find it.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                0,
                new Intent(context, WeatherClientService.class)
                        .setAction(PERIODIC_ALARM_ACTION),
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        // Any alarm already set on this PendingIntent is removed before the new schedule is set.
        alarmManager.cancel(pendingIntent);
        alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 30 * MINUTE_MS,
                30 * MINUTE_MS,
                pendingIntent);
    }

    public static void cancelPeriodicRefresh(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT drops the existing PendingIntent and builds a matching one, which
        // cancel then uses to remove the alarm.
        alarmManager.cancel(
                PendingIntent.getService(
                        context,
                        0,
                        new Intent(context, WeatherClientService.class)
                                .setAction(PERIODIC_ALARM_ACTION),
                        PendingIntent.FLAG_CANCEL_CURRENT));
    }

}
