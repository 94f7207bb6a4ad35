package com.brinedor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.ipc.data.api.TimeZoneModel;
import com.brinedor.weather.ipc.data.api.WeatherDailyModel;
import com.brinedor.weather.ipc.data.api.WeatherHoursModel;
import com.brinedor.weather.ipc.data.api.WeatherModel;
import com.brinedor.weather.widget.receiver.WidgetProvider;
import com.brinedor.weather.widget.service.WeatherClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.brinedor.temperature.weather";

    private final Phone phone = new Phone();

    /**
     * Made-up weather: 21.6°C at 12:00 UTC in a place 2 hours east of it, six hours ahead.
     */
    static WeatherSetModel weather(String city) {
        // 7200 s puts local time two hours ahead: the 12:00 UTC reading is 14:00 there.
        TimeZoneModel zone = new TimeZoneModel(7200);
        List<WeatherModel> hours = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            // Hour i is i hours later, 15:00 to 20:00 local, at 20 − i °C and 68 − i °F; the
            // widget draws five of the six, 19°C first.
            hours.add(new WeatherModel(city, 12, 20 - i, 68 - i, 1765540800L + i * 3600, zone));
        }
        // The day's 25.2/12.8 °C and 77.4/55.0 °F show as 25°/12° and 77°/55°; 12.8 giving 12
        // shows the cut.
        return new WeatherSetModel(new WeatherModel(city, 16, 21.6, 70.9, 1765540800L, zone),
                new WeatherDailyModel(Collections.singletonList(new WeatherDailyModel.WeatherDailyInfo(25.2, 12.8, 77.4, 55.0))),
                new WeatherHoursModel(hours));
    }

    private void sendWeather(WeatherSetModel weather) {
        phone.app.sendBroadcast(new Intent(WidgetActions.actionUpdateWeather).putExtra("INTENT_KEY_DATA", weather));
        phone.runServices();
    }

    private void click(int widget, int view) {
        phone.widget(widget).findViewById(view).performClick();
        phone.runServices();
    }

    @Test
    public void placedWidgetRequestsWeatherAndSchedulesTheRefresh() {
        phone.placeWidget();
        assertNotNull(phone.client);
        ShadowAlarmManager alarms = shadowOf(phone.app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The refresh repeats every 30 minutes, 1800000 ms.
        assertEquals(30 * 60 * 1000L, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void drawsTheWeatherInTheConfiguredUnit() {
        int widget = phone.placeWidget();
        App.getInstance().setConfig(new WeatherConfig(0, 0, null));
        sendWeather(weather("Oslo"));
        View view = phone.widget(widget);
        assertEquals("Oslo", Phone.text(view, R.id.tv_city));
        assertEquals("21°", Phone.text(view, R.id.iv_temp));
        assertEquals("25°/12°", Phone.text(view, R.id.tv_max_min_temp));
        ViewGroup hours = view.findViewById(R.id.ly_hourly_container);
        assertEquals(5, hours.getChildCount());
        assertEquals("15:00", Phone.text(hours.getChildAt(0), R.id.tv_hourly_time));
        assertEquals("19°", Phone.text(hours.getChildAt(0), R.id.tv_hourly_temp));

        // The set is sent again after the unit change, so the test does not depend on setConfig
        // redrawing by itself.
        App.getInstance().setConfig(new WeatherConfig(0, 1, null));
        sendWeather(weather("Oslo"));
        view = phone.widget(widget);
        assertEquals("70°", Phone.text(view, R.id.iv_temp));
        assertEquals("77°/55°", Phone.text(view, R.id.tv_max_min_temp));
        assertEquals(5, ((ViewGroup) view.findViewById(R.id.ly_hourly_container)).getChildCount());
    }

    @Test
    public void refreshTapShowsProgressAndReschedules() throws InterruptedException {
        int widget = phone.placeWidget();
        sendWeather(weather("Oslo"));
        shadowOf(phone.app.getSystemService(AlarmManager.class)).getScheduledAlarms().clear();
        click(widget, R.id.iv_refresh);
        // While refreshing, the progress bar stands in for the refresh button and the weather
        // stays drawn.
        assertEquals(View.VISIBLE, phone.widget(widget).findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, phone.widget(widget).findViewById(R.id.iv_refresh).getVisibility());
        assertEquals("Oslo", Phone.text(phone.widget(widget), R.id.tv_city));
        // The tap must leave exactly one alarm scheduled, the refresh set again.
        assertEquals(1, shadowOf(phone.app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        // five seconds later the refresh button is back, over the weather and its taps
        for (int i = 0; i < 100 && phone.widget(widget).findViewById(R.id.iv_refresh).getVisibility() != View.VISIBLE; i++) {
            // Polls in real time, at most 100 × 100 ms = 10 s, twice the expected five; the
            // asserts below fail if it never comes back.
            Thread.sleep(100);
        }
        assertEquals(View.GONE, phone.widget(widget).findViewById(R.id.progressbar).getVisibility());
        assertEquals("Oslo", Phone.text(phone.widget(widget), R.id.tv_city));
        assertTrue(phone.widget(widget).findViewById(R.id.iv_refresh).hasOnClickListeners());
    }

    @Test
    public void widgetTapOpensTheStorePageWithoutTheMainApp() {
        int widget = phone.placeWidget();
        sendWeather(weather("Oslo"));
        // With no main app, the widget tap opens the store page as a view intent.
        click(widget, R.id.re_backgroud);
        Intent opened = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(STORE_PAGE, opened.getDataString());
        click(widget, R.id.iv_setting);
        assertEquals(STORE_PAGE, shadowOf(phone.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void widgetTapOpensTheMainAppAndSettingsTapItsSettings() {
        int widget = phone.placeWidget();
        phone.installMainApp(new WeatherConfig(0, 0, null));
        // The installed broadcast is sent by hand; ReceiversTest covers InstallationReceiver
        // sending it.
        phone.app.sendBroadcast(new Intent(WidgetActions.actionInstalledMainApp));
        phone.runServices();
        click(widget, R.id.re_backgroud);
        assertEquals(Phone.MAIN_APP, shadowOf(phone.app).getNextStartedActivity().getComponent().getPackageName());

        click(widget, R.id.iv_setting);
        // Named by string, as it belongs to the main app; it must match letter for letter.
        assertEquals("com.brinedor.weather.view.acitivity.OtherSettingActivity",
                shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());

        // once the main app is removed, the logo in the settings place leads to its store page
        shadowOf(phone.app.getPackageManager()).removePackage(Phone.MAIN_APP);
        phone.app.sendBroadcast(new Intent(WidgetActions.actionRemoveMainApp));
        phone.runServices();
        click(widget, R.id.iv_setting);
        assertEquals(STORE_PAGE, shadowOf(phone.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void lastWidgetRemovedStopsTheServiceAndTheAlarm() {
        phone.placeWidget();
        // The system sends this disabled broadcast to the provider when its last widget is
        // removed.
        phone.app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setComponent(new ComponentName(phone.app, WidgetProvider.class)));
        phone.runServices();
        assertEquals(WeatherClientService.class.getName(), shadowOf(phone.app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(phone.app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }
}
