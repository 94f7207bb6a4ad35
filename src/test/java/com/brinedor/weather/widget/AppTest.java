package com.brinedor.weather.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.util.PrefsHelper;
import com.brinedor.weather.widget.util.TypefaceCache;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Phone phone = new Phone();
    private final App app = (App) phone.app;

    @Test
    public void startsWithSingletonAndLocaleDefaultThenKeepsSetConfig() {
        assertSame(app, App.getInstance());
        WeatherConfig config = app.getConfig();
        assertEquals(1, config.getTemperatureUnit());
        assertNull(config.getCity());

        app.setConfig(null);
        assertSame(config, app.getConfig());
        app.setConfig(new WeatherConfig(0, 0, "Oslo"));
        WeatherConfig saved = new Gson().fromJson(PrefsHelper.getString(app, "KEY_CONFIG_SETTING", ""), WeatherConfig.class);
        assertEquals("Oslo", saved.getCity());
    }

    @Test
    public void readsTheSavedConfig() {
        PrefsHelper.putString(app, "KEY_CONFIG_SETTING", new Gson().toJson(new WeatherConfig(0, 2, "Oslo")));
        assertEquals("Oslo", app.getConfig().getCity());
        assertEquals(2, app.getConfig().getTemperatureUnit());
    }

    @Test
    public void malformedSavedConfigGivesTheDefault() {
        PrefsHelper.putString(app, "KEY_CONFIG_SETTING", "{not json");
        assertEquals(1, app.getConfig().getTemperatureUnit());
    }

    @Test
    public void defaultConfigFollowsTheLocale() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ru", "RU"));
            assertEquals(2, app.defaultConfig().getTemperatureUnit());
            Locale.setDefault(Locale.UK);
            assertEquals(1, app.defaultConfig().getTemperatureUnit());
            Locale.setDefault(Locale.GERMANY);
            assertEquals(0, app.defaultConfig().getTemperatureUnit());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void firstLaunchWithTheMainAppIsLoggedOnce() {
        PrefsHelper.putBoolean(app, App.firstLaunchKey, true);
        phone.installMainApp(null);
        app.onCreate();
        app.onCreate();
        assertEquals(1, ShadowLog.getLogsForTag("Answers").stream()
                .filter(log -> log.msg.equals("下载widget时已安装了主app")).count());
    }

    @Test
    public void loadsTheCondensedFont() {
        assertNotNull(TypefaceCache.getRobotoCondensed());
    }
}
