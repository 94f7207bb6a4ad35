/*
 * Limits refreshes triggered by the screen turning on. Each screen-on broadcast is checked against
 * a timestamp saved in preferences, so a refresh runs at most once per ten minutes. If the main
 * app is installed, the periodic refresh is rescheduled; otherwise the widget is asked to refresh
 * through a click-refresh broadcast.
 */
package com.brinedor.weather.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinedor.weather.widget.util.AppInstallChecker;
import com.brinedor.weather.widget.util.PrefsHelper;
import com.brinedor.weather.widget.WidgetActions;

/**
 * 监听亮屏
 */
public class ScreenListenerReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenListenerReceiver";
    private static final long REFRESH_INTERVAL_MS = 10 * 60 * 1000L; // 亮屏时最多每10分钟触发一次

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_ON:
                refreshOnScreenOn(context);
                break;
            case Intent.ACTION_SCREEN_OFF:
                break;
        }
    }

    private void refreshOnScreenOn(Context context) {
        // Defaults to 0, so the first screen-on after install always passes the check.
        long lastRefreshTime = PrefsHelper.getLong(context, "screen_on", 0L);
        long now = System.currentTimeMillis();
        // Example: last refresh at 1,000,000 and now 1,400,000 gives a gap of 400,000 ms, under
        // 600,000, so nothing happens; at 1,600,000 the gap is exactly 600,000 and a refresh runs.
        if (now - lastRefreshTime >= REFRESH_INTERVAL_MS) {
            // The time is stored before refreshing, so the ten-minute window starts even if the
            // refresh work fails.
            PrefsHelper.putLong(context, "screen_on", now);
            if (AppInstallChecker.isMainAppInstalled(context)) {
                PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
            } else {
                WidgetProvider.broadcastAction(context, WidgetActions.actionClickRefresh);
            }
        }
    }

}
