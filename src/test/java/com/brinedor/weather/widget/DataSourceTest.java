package com.brinedor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinedor.weather.WeatherDataSource;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.service.WeatherClientService;
import com.brinedor.weather.widget.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import weatherapi.WeatherApiServer;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

    private final Phone phone = new Phone();
    private WeatherApiServer api;

    @Before
    public void startTheApi() throws Exception {
        api = WeatherApiServer.start(Paths.get("stubs/weather.json"), 0);
        PrefsHelper.putString(phone.app, WeatherDataSource.apiUrlKey, api.baseUrl());
    }

    @After
    public void stopTheApi() {
        api.stop();
    }

    private boolean weatherSent() {
        return shadowOf(phone.app).getBroadcastIntents().stream()
                .anyMatch(intent -> WidgetActions.actionUpdateWeather.equals(intent.getAction()));
    }

    @Test
    public void drawsThePlacesWeatherAndLaterTheCachedSet() {
        App.getInstance().setConfig(new WeatherConfig(0, 0, "oslo"));
        int widget = phone.placeWidget();
        View view = phone.widget(widget);
        assertEquals("Oslo", Phone.text(view, R.id.tv_city));
        assertEquals("-2°", Phone.text(view, R.id.iv_temp));
        assertEquals("1°/-4°", Phone.text(view, R.id.tv_max_min_temp));
        ViewGroup hours = view.findViewById(R.id.ly_hourly_container);
        assertEquals(5, hours.getChildCount());
        assertEquals("11:00", Phone.text(hours.getChildAt(0), R.id.tv_hourly_time));
        // snow now, fog by day at 15:00
        assertEquals(R.mipmap.snow, shadowOf(view.findViewById(R.id.iv_icon).getBackground()).getCreatedFromResId());
        ImageView fog = hours.getChildAt(4).findViewById(R.id.img_hourly_weather);
        assertEquals(R.mipmap.fog_small, shadowOf(fog.getDrawable()).getCreatedFromResId());

        int second = phone.placeWidget();
        assertEquals("Oslo", Phone.text(phone.widget(second), R.id.tv_city));
    }

    @Test
    public void noPlaceOrAnUnknownPlaceChangesNothing() {
        phone.placeWidget();
        assertFalse(weatherSent());
        App.getInstance().setConfig(new WeatherConfig(0, 0, "Atlantis"));
        WeatherClientService.startWithAction(phone.app, WeatherClientService.ACTION_REQUEST_WEATHER);
        phone.runServices();
        assertFalse(weatherSent());
        assertNull(WeatherDataSource.getInstance(phone.app).getWeatherSetModel());
    }
}
