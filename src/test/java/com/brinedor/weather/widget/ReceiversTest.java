package com.brinedor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.receiver.InstallationReceiver;
import com.brinedor.weather.widget.receiver.PeriodicRefreshReceiver;
import com.brinedor.weather.widget.service.WeatherClientService;
import com.brinedor.weather.widget.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Phone phone = new Phone();
    private final ShadowAlarmManager alarms = shadowOf(phone.app.getSystemService(AlarmManager.class));

    private List<Intent> broadcasts() {
        return shadowOf(phone.app).getBroadcastIntents();
    }

    private boolean sent(String action) {
        return broadcasts().stream().anyMatch(intent -> action.equals(intent.getAction()));
    }

    @Test
    public void periodicAlarmRequestsWeatherOnlyWhileAWidgetIsPlaced() throws Exception {
        // With no widget placed, the alarm broadcast must not request weather, so phone.client
        // stays null.
        phone.app.sendBroadcast(new Intent(PeriodicRefreshReceiver.PERIODIC_ALARM_ACTION));
        phone.runServices();
        assertNull(phone.client);

        phone.placeWidget();
        // Fires the alarm that placing the widget scheduled, by sending its PendingIntent as the
        // system would.
        alarms.peekNextScheduledAlarm().operation.send();
        // The alarm's PendingIntent starts a service with the alarm action; peek leaves that
        // intent queued.
        Intent alarm = shadowOf(phone.app).peekNextStartedService();
        assertEquals(PeriodicRefreshReceiver.PERIODIC_ALARM_ACTION, alarm.getAction());
        phone.runServices();
        assertTrue(sent(PeriodicRefreshReceiver.PERIODIC_ALARM_ACTION));
        assertEquals(WeatherClientService.ACTION_REQUEST_WEATHER, phone.client.getIntent().getAction());
    }

    @Test
    public void screenOnRefreshesAtMostOnceInTenMinutes() {
        int widget = phone.placeWidget();
        broadcasts().clear();
        phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        phone.runServices();
        assertTrue(sent(WidgetActions.actionClickRefresh));
        assertEquals(View.VISIBLE, phone.widget(widget).findViewById(R.id.progressbar).getVisibility());

        broadcasts().clear();
        phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        phone.runServices();
        // Only the second screen-on itself is recorded: within ten minutes no refresh broadcast
        // follows.
        assertEquals(1, broadcasts().size());

        // Backdates the last screen-on by exactly 10 × 60 × 1000 = 600000 ms; an age of ten
        // minutes must already allow the next refresh.
        PrefsHelper.putLong(phone.app, "screen_on", System.currentTimeMillis() - 10 * 60 * 1000);
        phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        phone.runServices();
        // The list still held only the second screen-on, so a refresh found here comes from the
        // third.
        assertTrue(sent(WidgetActions.actionClickRefresh));
    }

    @Test
    public void screenOnWithTheMainAppReschedules() {
        phone.placeWidget();
        phone.installMainApp(new WeatherConfig(0, 0, null));
        alarms.getScheduledAlarms().clear();
        broadcasts().clear();
        phone.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        phone.runServices();
        // With the main app present, a screen-on reschedules the one alarm instead of refreshing.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertFalse(sent(WidgetActions.actionClickRefresh));
    }

    /**
     * Robolectric registers manifest receivers with their actions only, not their data scheme, so
     * the system's package broadcast is sent to the receiver by name.
     */
    private void sendPackageBroadcast(String action) {
        phone.app.sendBroadcast(new Intent(action, Uri.parse("package:" + Phone.MAIN_APP))
                .setComponent(new ComponentName(phone.app, InstallationReceiver.class)));
        phone.runServices();
    }

    @Test
    public void relaysTheMainAppsInstallAndRemoval() {
        int widget = phone.placeWidget();
        phone.installMainApp(new WeatherConfig(0, 0, null));
        alarms.getScheduledAlarms().clear();
        sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED);
        assertTrue(sent(WidgetActions.actionInstalledMainApp));
        assertEquals(Phone.MAIN_APP, shadowOf(phone.app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Removed from the package manager first, so the receiver and the later settings tap see
        // it gone.
        shadowOf(phone.app.getPackageManager()).removePackage(Phone.MAIN_APP);
        sendPackageBroadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertTrue(sent(WidgetActions.actionRemoveMainApp));
        phone.widget(widget).findViewById(R.id.iv_setting).performClick();
        phone.runServices();
        assertEquals(Intent.ACTION_VIEW, shadowOf(phone.app).getNextStartedActivity().getAction());
    }
}
