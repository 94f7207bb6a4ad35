package com.brinedor.weather.widget.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brinedor.weather.widget.receiver.WidgetProvider;

public class AppInstallChecker {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isMainAppInstalled(Context context) {
        return isAppInstalled(context, "com.brinedor.temperature.weather");
    }

    /**
     * Refreshing is worth doing only while at least one of this app's widgets is on the home
     * screen.
     */
    public static boolean isRefreshEnabled(Context context) {
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
        return ids != null && ids.length > 0;
    }
}
