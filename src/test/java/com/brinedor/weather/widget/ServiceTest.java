package com.brinedor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.brinedor.weather.appwidget.WeatherRemoteService;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.service.WeatherClientService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    private final Phone phone = new Phone();

    @Test
    public void startsInTheForegroundAndRestartsWhenSticky() {
        phone.placeWidget();
        WeatherClientService service = phone.client.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertFalse(shadowOf(service).isForegroundStopped());

        // A null intent is what the system passes when it restarts a sticky service; it must
        // return START_STICKY and start itself again.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 9));
        Intent restart = shadowOf(phone.app).getNextStartedService();
        assertEquals(WeatherClientService.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void joinsTheMainAppAndDrawsWhatItSends() throws Exception {
        WeatherRemoteService mainApp = phone.installMainApp(new WeatherConfig(0, 0, null));
        mainApp.setWeather(WidgetTest.weather("Bergen"));
        int widget = phone.placeWidget();
        // The client joins under its own package name, keyed by App's binder.
        assertEquals(phone.app.getPackageName(), mainApp.clients.get(App.getInstance().getBinder()));
        assertTrue(mainApp.listeners.containsKey(App.getInstance().getBinder()));
        assertEquals("Bergen", Phone.text(phone.widget(widget), R.id.tv_city));
        // 21.6 °C shows as 21°, so the temperature is cut, not rounded.
        assertEquals("21°", Phone.text(phone.widget(widget), R.id.iv_temp));

        // type 0: the cached set again, in the new unit
        mainApp.setWeather(WidgetTest.weather("Tromsø"));
        mainApp.changeConfig(new WeatherConfig(0, 1, null), 0);
        phone.runServices();
        assertEquals("Bergen", Phone.text(phone.widget(widget), R.id.tv_city));
        // 70.9 °F is cut to 70°; the city is still Bergen, so type 0 did not ask the main app.
        assertEquals("70°", Phone.text(phone.widget(widget), R.id.iv_temp));

        // type 2: asks the main app again
        mainApp.changeConfig(new WeatherConfig(0, 1, null), 2);
        phone.runServices();
        assertEquals("Tromsø", Phone.text(phone.widget(widget), R.id.tv_city));
    }

    @Test
    public void rebindsAfterADisconnectAndLeavesOnDestroy() {
        WeatherRemoteService mainApp = phone.installMainApp(new WeatherConfig(0, 0, null));
        phone.placeWidget();
        ServiceConnection connection = shadowOf(phone.app).getBoundServiceConnections().get(0);
        // Only leave() empties clients, so the disconnect must make the client leave; the later
        // listener check holds only if it joins again, since registering needs a join.
        connection.onServiceDisconnected(new ComponentName(Phone.MAIN_APP, Phone.REMOTE_SERVICE));
        assertTrue(mainApp.clients.isEmpty());
        phone.runServices();
        assertTrue(mainApp.listeners.containsKey(App.getInstance().getBinder()));

        phone.client.destroy();
        assertTrue(mainApp.clients.isEmpty());
        assertTrue(mainApp.listeners.isEmpty());
    }
}
