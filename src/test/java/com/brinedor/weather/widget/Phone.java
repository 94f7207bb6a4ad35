package com.brinedor.weather.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedor.weather.appwidget.WeatherRemoteService;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.service.IWeatherProviderService;
import com.brinedor.weather.widget.receiver.WidgetProvider;
import com.brinedor.weather.widget.service.ForegroundService;
import com.brinedor.weather.widget.service.WeatherClientService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * What the phone does for the app and Robolectric leaves to its caller: it places widgets, installs
 * the main weather app's stand-in and runs the services that the app starts.
 */
public class Phone {

    public static final String MAIN_APP = "com.brinedor.temperature.weather";
    public static final String REMOTE_SERVICE = "com.brinedor.weather.appwidget.WeatherRemoteService";

    public final Application app = RuntimeEnvironment.getApplication();
    public ServiceController<WeatherClientService> client;
    private int nextWidgetId = 1;

    /**
     * RxJava's io work and main-thread results run at once on the calling thread.
     */
    public Phone() {
        // As on a phone, the main app's service can't be bound until the main app is installed.
        shadowOf(app).declareActionUnbindable(IWeatherProviderService.class.getName());
        // and unbinding a service calls no onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // A full widget update stands alone, as when the launcher builds the widget again.
        shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
    }

    /**
     * Places a widget as a launcher does: binds it, then sends the provider its enable and update
     * broadcasts.
     */
    public int placeWidget() {
        ComponentName provider = new ComponentName(app, WidgetProvider.class);
        int id = nextWidgetId++;
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, provider);
        if (id == 1) {
            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(provider));
        }
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        runServices();
        return id;
    }

    public View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Installs the main app with a launcher activity and its bound service, the stand-in.
     */
    public WeatherRemoteService installMainApp(WeatherConfig config) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = MAIN_APP;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = MAIN_APP;
        launcher.activityInfo.name = MAIN_APP + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(MAIN_APP), launcher);
        ((ShadowInstrumentation) Shadow.extract(ShadowInstrumentation.getInstrumentation()))
                .getUnbindableActions().remove(IWeatherProviderService.class.getName());
        WeatherRemoteService remoteService = new WeatherRemoteService(config);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IWeatherProviderService.class.getName()).setClassName(MAIN_APP, REMOTE_SERVICE),
                new ComponentName(MAIN_APP, REMOTE_SERVICE), remoteService);
        return remoteService;
    }

    /**
     * Runs the main looper and each service start that the app asked for, as the system does.
     */
    public void runServices() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return;
            }
            if (ForegroundService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1);
            } else if (client == null) {
                client = Robolectric.buildService(WeatherClientService.class, intent).create().startCommand(0, 1);
            } else {
                client.withIntent(intent).startCommand(0, 1);
            }
        }
    }
}
