/*
 * Draws weather data into a home-screen widget and wires the widget's click targets to
 * WeatherClientService. Weather comes either from the cached data source when the system asks for
 * an update, or as a parcelable extra on an update broadcast. Both paths end in updateWidget,
 * which sends one full update to every instance of this provider. It then sends partial updates
 * that attach the click handlers again, because a full update replaces the handlers set before it.
 * Other broadcasts show a refresh spinner or switch the icon and background click between two
 * modes, depending on whether the main app is installed, and periodic refresh runs only while at
 * least one instance exists.
 */
package com.brinedor.weather.widget.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.brinedor.weather.WeatherDataSource;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.ipc.data.api.WeatherDailyModel;
import com.brinedor.weather.ipc.data.api.WeatherHoursModel;
import com.brinedor.weather.ipc.data.api.WeatherModel;
import com.brinedor.weather.widget.App;
import com.brinedor.weather.widget.R;
import com.brinedor.weather.widget.util.Analytics;
import com.brinedor.weather.widget.util.AppInstallChecker;
import com.brinedor.weather.widget.util.TimeFormatter;
import com.brinedor.weather.widget.service.WeatherClientService;
import com.brinedor.weather.ApiUrls;
import com.brinedor.weather.widget.WidgetActions;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * Sends a broadcast that carries only an action; any exception from sending is printed and
     * swallowed, so callers never see a failure.
     */
    public static void broadcastAction(Context ctx, String action) {
        try {
            ctx.sendBroadcast(new Intent(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        // super.onReceive handles the standard widget broadcasts and calls onUpdate, onEnabled,
        // onDisabled or onDeleted; the switch below then handles this widget's own actions, and an
        // action matching no case does nothing.
        super.onReceive(context, intent);

        String action = intent.getAction();
        switch (action) {
            case WidgetActions.actionUpdateWeather: {
                // A missing extra gives null, and updateWidget then returns without drawing
                // anything.
                WeatherSetModel weatherSetModel = intent.getParcelableExtra(ApiUrls.intentDataKey);
                updateWidget(context, -1, weatherSetModel);
                break;
            }
            case WidgetActions.actionClickRefresh: {
                Analytics.logEvent("点击刷新按钮");
                // The spinner stays until updateWidget redraws the widget or the five-second timer
                // in showRefreshing restores the button, whichever comes first.
                showRefreshing(context);
                break;
            }
            case WidgetActions.actionInstalledMainApp: {
                // These are the same two bindings that bindRefreshAndClicks picks when the main
                // app is installed, applied now without waiting for the next weather update.
                bindSettingsIcon(context);
                bindBackgroundClick(context);
                break;
            }
            case WidgetActions.actionRemoveMainApp: {
                // These are the same two bindings that bindRefreshAndClicks picks when the main
                // app is not installed.
                bindLogoToWidget(context);
                bindBackgroundClickWithFallback(context);
                break;
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);

        // Draws from the cached set right away so the widget shows data before any refresh; with
        // nothing cached, the widget is left as it is until an update broadcast arrives.
        WeatherSetModel weatherSetModel = WeatherDataSource.getInstance(context).getWeatherSetModel();
        if (weatherSetModel != null) {
            updateWidget(context, 0, weatherSetModel);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance of this provider is placed.
        Analytics.logEvent("添加桌面小部件");
        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed; the service is stopped and the periodic refresh
        // is cancelled before the base call.
        Analytics.logEvent("移除桌面小部件");
        WeatherClientService.stop(context);
        PeriodicRefreshReceiver.cancelPeriodicRefresh(context);
        super.onDisabled(context);
    }

    private void showRefreshing(Context context) {
        // The changes go out through partiallyUpdateAppWidget, so only the two visibility changes
        // are merged into each instance; text, images and click handlers from the last full update
        // stay in place.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        remoteViews.setViewVisibility(R.id.iv_refresh, View.GONE);
        remoteViews.setViewVisibility(R.id.progressbar, View.VISIBLE);
        PeriodicRefreshReceiver.schedulePeriodicRefresh(context);

        // Restore the refresh button after a fixed delay
        Timer timer = new Timer();
        // Runs on the Timer's own background thread 5000 ms later. It builds a fresh RemoteViews
        // rather than reusing the outer one, and cancels the Timer at the end so that thread ends
        // after this single run.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
                ComponentName componentName = new ComponentName(context, WidgetProvider.class);
                remoteViews.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.progressbar, View.GONE);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 5 * 1000);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Sent at once, long before the timer task fires, so the spinner appears immediately; if
        // updateWidget runs within the five seconds it already restores the button, and the later
        // task only sets the same state again.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
    }


    /**
     * 更新小部件
     */
    public void updateWidget(Context context, int iconId, WeatherSetModel weatherSetModel) {

        // Each of the three guards leaves the widget untouched: no weather set, no current
        // WeatherModel, or no config from App skips both the drawing and the click rebinding
        // below.
        if (weatherSetModel == null)
            return;

        WeatherModel weatherModel = weatherSetModel.getWeatherModel();
        if (weatherModel == null)
            return;

        WeatherConfig config = App.getInstance().getConfig();
        if (config == null)
            return;

        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        // Builds a complete RemoteViews for a full update. It sets the refresh button visible and
        // the spinner hidden, which also ends any spinner that showRefreshing started.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        remoteViews.setViewVisibility(R.id.iv_refresh, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.progressbar, View.GONE);

        // 位置
        remoteViews.setTextViewText(R.id.tv_city, weatherModel.getCity());
        // 天气icon
        remoteViews.setInt(R.id.iv_icon, "setBackgroundResource", getWeatherIconResource(weatherModel.getWeatherIconID()));
        // 当前天气背景图
        remoteViews.setInt(R.id.re_backgroud, "setBackgroundResource", getBackgroundResource(weatherModel.getWeatherIconID()));

        // Unit 0 selects the getCurrentTemp values and any other value selects the Fah variants.
        // The (int) cast truncates toward zero, so 23.7 shows "23°" and -2.6 shows "-2°".
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        if (config.getTemperatureUnit() == 0) {
            // 当前温度
            remoteViews.setTextViewText(R.id.iv_temp, String.format(Locale.ENGLISH, "%d°", (int) weatherModel.getCurrentTemp()));
        } else {
            remoteViews.setTextViewText(R.id.iv_temp, String.format(Locale.ENGLISH, "%d°", (int) weatherModel.getCurrentTempFah()));
        }

        WeatherDailyModel weatherDailyModel = weatherSetModel.getDailyModel();
        if (weatherDailyModel != null) {
            List<WeatherDailyModel.WeatherDailyInfo> weatherDailyInfoList = weatherDailyModel.getWeathers();
            if (weatherDailyInfoList != null && !weatherDailyInfoList.isEmpty()) {
                // Only the first daily entry feeds the max/min line. When the daily model or its
                // list is missing or empty, this full update carries no text for tv_max_min_temp.
                WeatherDailyModel.WeatherDailyInfo weatherDailyInfo = weatherDailyInfoList.get(0);
                if (config.getTemperatureUnit() == 0) {
                    // 最大温度/最小温度
                    remoteViews.setTextViewText(R.id.tv_max_min_temp, String.format(Locale.ENGLISH, "%d°/%d°", (int) weatherDailyInfo.getTempMax(), (int) weatherDailyInfo.getTempMin()));
                } else {
                    remoteViews.setTextViewText(R.id.tv_max_min_temp, String.format(Locale.ENGLISH, "%d°/%d°", (int) weatherDailyInfo.getTempMaxFah(), (int) weatherDailyInfo.getTempMinFah()));
                }
            }
        }


        WeatherHoursModel weatherHoursModel = weatherSetModel.getHoursModel();
        if (weatherHoursModel != null) {

            // Clears the container before rows are added, so rows from an earlier update are not
            // kept next to the new ones; if the hourly list is null or empty, the container is
            // left empty.
            remoteViews.removeAllViews(R.id.ly_hourly_container);

            List<WeatherModel> hourWeatherList = weatherHoursModel.getHourWeatherList();
            if (hourWeatherList != null && !hourWeatherList.isEmpty()) {

                // Caps the rows at five: 24 hourly entries give 5 rows, and 3 entries give 3.
                int hourCount = hourWeatherList.size() > 5 ? 5 : hourWeatherList.size();

                for (int i = 0; i < hourCount; i++) {

                    WeatherModel model = hourWeatherList.get(i);

                    RemoteViews itemView = new RemoteViews(context.getPackageName(), R.layout.item_hourly_weather);
                    // 时间
                    itemView.setTextViewText(R.id.tv_hourly_time, TimeFormatter.formatTime(model.getDt(), null, model.getTimeZoneModel()));
                    // icon
                    itemView.setImageViewResource(R.id.img_hourly_weather, getSmallWeatherIconResource(model.getWeatherIconID()));
                    // 温度
                    if (config.getTemperatureUnit() == 0) {
                        itemView.setTextViewText(R.id.tv_hourly_temp, String.format(Locale.ENGLISH, "%d°", (int) model.getCurrentTemp()));
                    } else {
                        itemView.setTextViewText(R.id.tv_hourly_temp, String.format(Locale.ENGLISH, "%d°", (int) model.getCurrentTempFah()));
                    }

                    // Each row is a separate RemoteViews inflated from item_hourly_weather and
                    // appended in list order.
                    remoteViews.addView(R.id.ly_hourly_container, itemView);

                }

            }
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // updateAppWidget with a ComponentName applies to every instance of this provider and
        // replaces each instance's whole stored view set.
        appWidgetManager.updateAppWidget(componentName, remoteViews);
        // The refresh, settings icon and background click go out after this full update, as
        // partial updates on top of it.
        bindRefreshAndClicks(context, new RemoteViews(context.getPackageName(), R.layout.weather_widget));

    }

    /**
     * 天气icon
     */
    public int getWeatherIconResource(int iconId) {
        // Any id outside 1–19 keeps this default; for example, 14 gives heavyrain and 20 gives
        // clear. Several ids share an image: 2 and 4 give fewclouds, 3 and 5 give nt_fewclouds, 6
        // and 7 give clouds, 8 and 9 give fog, and 11, 13 and 19 give moderaterain.
        int defaultId = R.mipmap.clear; //默认是睛天的
        switch (iconId) {
            case 1://晴
                defaultId = R.mipmap.nt_clear;
                break;
            case 2:
                defaultId = R.mipmap.fewclouds;
                break;
            case 3:
                defaultId = R.mipmap.nt_fewclouds;
                break;
            case 4://多云
                defaultId = R.mipmap.fewclouds;
                break;
            case 5://多云--夜
                defaultId = R.mipmap.nt_fewclouds;
                break;
            case 6://阴.
                defaultId = R.mipmap.clouds;
                break;
            case 7://阴--夜.
                defaultId = R.mipmap.clouds;
                break;
            case 8://雾.
                defaultId = R.mipmap.fog;
                break;
            case 9://雾--夜.
                defaultId = R.mipmap.fog;
                break;
            case 10://轻雾.
                defaultId = R.mipmap.hazy;
                break;
            case 11://微雨.
                defaultId = R.mipmap.moderaterain;
                break;
            case 12://小雨.
                defaultId = R.mipmap.lightrain;
                break;
            case 13://中雨.
                defaultId = R.mipmap.moderaterain;
                break;
            case 14://大雨.
                defaultId = R.mipmap.heavyrain;
                break;
            case 15://下雪.
                defaultId = R.mipmap.snow;
                break;
            case 16://雷阵雨.
                defaultId = R.mipmap.tstorms;
                break;
            case 17://冰雹.
                defaultId = R.mipmap.sleet;
                break;
            case 18://暴雪.
                defaultId = R.mipmap.flurries;
                break;

            case 19://雨
                defaultId = R.mipmap.moderaterain;
                break;
        }
        return defaultId;
    }

    public int getSmallWeatherIconResource(int iconId) {
        // Gives smaller images for the hourly rows, using coarser groups than
        // getWeatherIconResource. Ids 2 through 7 all give cloudy_small, and 11, 12, 13 and 19
        // give lightrain_small; 1 has no case, so it falls to clear_small along with any id
        // outside 2–19.
        int defaultId = R.mipmap.clear_small; //默认是睛天的
        switch (iconId) {
            case 2:
            case 3:
            case 4: //多云
            case 5: //多云--夜
            case 6:
            case 7: //阴--夜.
                defaultId = R.mipmap.cloudy_small;
                break;
            case 8: //雾.
            case 9: //雾--夜.
                defaultId = R.mipmap.fog_small;
                break;
            case 10: //轻雾.
                defaultId = R.mipmap.hazy_small;
                break;
            case 11: //微雨.
                defaultId = R.mipmap.lightrain_small;
                break;
            case 12: //小雨.
                defaultId = R.mipmap.lightrain_small;
                break;
            case 13://中雨.
                defaultId = R.mipmap.lightrain_small;
                break;
            case 14://大雨.
                defaultId = R.mipmap.heavyrain_small;
                break;
            case 15://下雪.
                defaultId = R.mipmap.snow_small;
                break;
            case 16://雷阵雨.
                defaultId = R.mipmap.storm_small;
                break;
            case 17://冰雹.
                defaultId = R.mipmap.sleet_small;
                break;
            case 18://暴雪.
                defaultId = R.mipmap.flurries_small;
                break;
            case 19://雨
                defaultId = R.mipmap.lightrain_small;
                break;
        }
        return defaultId;
    }

    /**
     * 当前天气背景图
     */
    public int getBackgroundResource(int iconId) {
        // Only ids 1, 3, 5 and 7 pick the night background; 2, 4 and 6 have no case and keep
        // bg_clear, as does any id outside 1–19. Ids 11–14 and 19 share bg_rain, and ids 15, 17
        // and 18 share bg_snow.
        int defaultId = R.mipmap.bg_clear;
        switch (iconId) {
            case 1://晴
                defaultId = R.mipmap.bg_clear_night;
                break;
            case 3:
                defaultId = R.mipmap.bg_clear_night;
                break;

            case 5://多云--夜
                defaultId = R.mipmap.bg_clear_night;
                break;

            case 7://阴--夜.
                defaultId = R.mipmap.bg_clear_night;
                break;
            case 8://雾.
            case 9://雾--夜.
                defaultId = R.mipmap.bg_fog;
                break;
            case 10://轻雾.
                defaultId = R.mipmap.bg_havy;
                break;
            case 11://微雨.
            case 13://中雨.
            case 12://小雨.
            case 14://大雨.
                defaultId = R.mipmap.bg_rain;
                break;
            case 19://雨.
                defaultId = R.mipmap.bg_rain;
                break;
            case 15://下雪.
            case 17://冰雹.
            case 18://暴雪.
                defaultId = R.mipmap.bg_snow;
                break;
            case 16://雷阵雨.
                defaultId = R.mipmap.bg_storm;
                break;


        }
        return defaultId;
    }


    /**
     * 点击logo
     */
    public void bindLogoToWidget(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        // Used when the main app is not installed: iv_setting shows the logo and starts
        // WeatherClientService with actionClickWidget, the same target as the background click.
        remoteViews.setImageViewResource(R.id.iv_setting, R.mipmap.weather_logo);
        try {
            // Every PendingIntent here uses request code 0 and the same service component, so they
            // differ only by action. The logo and the background therefore share one
            // PendingIntent, and FLAG_UPDATE_CURRENT updates that existing one when it is built
            // again.
            PendingIntent settingPendingIntent = PendingIntent.getService(context, 0, new Intent(context, WeatherClientService.class).setAction(WidgetActions.actionClickWidget), PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.iv_setting, settingPendingIntent);
        } catch (Exception e) {
            // If creating the PendingIntent throws, the trace is printed and the partial update
            // below still goes out with the logo image but with no click handler set by this call.
            e.printStackTrace();
        }

        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * 点击设置icon
     */
    public void bindSettingsIcon(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        // This is the installed-app counterpart of bindLogoToWidget, using the settings image and
        // actionClickSetting. It has no try/catch, so an exception reaches the caller and no
        // update is sent.
        remoteViews.setImageViewResource(R.id.iv_setting, R.mipmap.icon_setting);
        PendingIntent settingPendingIntent = PendingIntent.getService(context, 0, new Intent(context, WeatherClientService.class).setAction(WidgetActions.actionClickSetting), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_setting, settingPendingIntent);

        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * 点击小部件
     */
    public void bindBackgroundClickWithFallback(Context context) {
        // Uses the same click target as bindBackgroundClick, but a failure while creating the
        // PendingIntent is only printed, and the partial update still goes out without a handler
        // from this call.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        try {
            PendingIntent backgroundPendingIntent = PendingIntent.getService(context, 0, new Intent(context, WeatherClientService.class).setAction(WidgetActions.actionClickWidget), PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.re_backgroud, backgroundPendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
    }

    public void bindBackgroundClick(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.weather_widget);
        // Unlike the fallback variant, an exception here reaches the caller and no update is sent.
        PendingIntent backgroundPendingIntent = PendingIntent.getService(context, 0, new Intent(context, WeatherClientService.class).setAction(WidgetActions.actionClickWidget), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.re_backgroud, backgroundPendingIntent);

        ComponentName componentName = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * Called only after the full update in updateWidget. The icon and background bindings each
     * send their own partial update, and the remoteViews argument carries only the refresh
     * handler, which is sent last, so each instance receives three partial updates.
     */
    private void bindRefreshAndClicks(Context context, RemoteViews remoteViews) {
        // Install state is checked separately for each binding. When the app is installed, the
        // settings icon is paired with bindBackgroundClick; otherwise the logo is paired with the
        // fallback variant.
        if (!AppInstallChecker.isMainAppInstalled(context)) {//没有安装
            bindLogoToWidget(context);
        } else {
            bindSettingsIcon(context);
        }

        if (!AppInstallChecker.isMainAppInstalled(context)) {//没有安装
            bindBackgroundClickWithFallback(context);
        } else {
            bindBackgroundClick(context);
        }

        Intent refreshIntent = new Intent(context, WeatherClientService.class);
        refreshIntent.setAction(WidgetActions.actionClickRefresh);
        PendingIntent refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The refresh button starts WeatherClientService with actionClickRefresh rather than
        // sending a broadcast to this receiver.
        remoteViews.setOnClickPendingIntent(R.id.iv_refresh, refreshPendingIntent);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)), remoteViews);
    }

}
