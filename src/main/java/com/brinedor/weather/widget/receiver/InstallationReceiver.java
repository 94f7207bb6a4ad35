/*
 * Reacts to system package add and remove broadcasts, but only for the main weather app;
 * broadcasts for other packages have no effect. A removal is relayed through WidgetProvider as
 * actionRemoveMainApp. An install is relayed as actionInstalledMainApp, after which the app is
 * launched and the periodic refresh is scheduled.
 */
package com.brinedor.weather.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brinedor.weather.widget.util.AppInstallChecker;
import com.brinedor.weather.widget.util.Analytics;
import com.brinedor.weather.widget.WidgetActions;

/**
 * 接收天气主app安装的
 */
public class InstallationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a package: URI, and its scheme-specific part is the package
        // name read below.
        if (intent == null || intent.getData() == null) {
            return;
        }
        String action = intent.getAction();
        String packageName = intent.getData().getSchemeSpecificPart();
        switch (action) {
            case Intent.ACTION_PACKAGE_REMOVED:
                if ("com.brinedor.temperature.weather".equals(packageName)) {
                    Analytics.logEvent("移除主天气app");
                    WidgetProvider.broadcastAction(context, WidgetActions.actionRemoveMainApp);
                }
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                if ("com.brinedor.temperature.weather".equals(packageName)) {
                    Analytics.logEvent("激活天气主app");
                    WidgetProvider.broadcastAction(context, WidgetActions.actionInstalledMainApp);
                    // Install state is checked again before launching the app and scheduling
                    // refreshes.
                    if(AppInstallChecker.isMainAppInstalled(context)) {
                        PackageManager manager = context.getPackageManager();
                        // Any failure in this block, such as a missing launch intent, is
                        // swallowed, and the scheduling call below still runs.
                        try {
                            Intent launchIntent = manager.getLaunchIntentForPackage("com.brinedor.temperature.weather");
                            // NEW_TASK is required because a receiver context is not an activity;
                            // the other two flags reuse an existing instance at the top of its
                            // task.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(launchIntent);
                        }catch (Exception e){
                            //ignore
                        }
                        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
                    }
                }
                break;
            default:
                break;
        }
    }
}
