package com.brinedor.weather.widget;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.widget.util.AppInstallChecker;
import com.brinedor.weather.widget.util.PrefsHelper;
import com.brinedor.weather.widget.util.Analytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Locale;

public class App extends Application{

    public static final String firstLaunchKey = "KEY_FIRST_LAUCHER";
    private static App instance;
    private IBinder binder = new Binder();

    private WeatherConfig config;
    private static final String configKey = "KEY_CONFIG_SETTING";

    private Gson gson;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the process named after the application ID gets the singleton, Gson and Fabric; in
        // any other process getInstance() returns null and gson stays unset.
        if (isWidgetProcess()) {
            instance = this;
            initFirstLaunch();
            gson = new GsonBuilder()
                    .create();
            initFabric();
        }
    }

    private boolean isWidgetProcess() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessList = activityManager.getRunningAppProcesses();
        int pid = Process.myPid();
        // A null process list throws inside the loop; it is caught and treated as not the widget
        // process.
        try {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessList) {
                // Both checks are needed: the pid picks this process and the name rules out
                // sibling processes of the same app.
                if (processInfo.pid == pid && BuildConfig.APPLICATION_ID.equals(processInfo.processName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void initFabric() {
        Fabric fabric = new Fabric.Builder(this).
                kits(
                        new Crashlytics(),
                        new Answers())
                .debuggable(true)
                .build();
        Fabric.with(fabric);
    }


    private void initFirstLaunch() {
        // Defaults to true so a missing key counts as first launch; it is set false before the
        // install check so the event is logged at most once.
        boolean first = PrefsHelper.getBoolean(this, firstLaunchKey, true);
        if (first) {
            PrefsHelper.putBoolean(this, firstLaunchKey,false);
            if (AppInstallChecker.isMainAppInstalled(this)) {
                Analytics.logEvent("下载widget时已安装了主app");
            }
        }
    }

    public IBinder getBinder() {
        return binder;
    }

    public void setConfig(WeatherConfig config) {
        // A null config is ignored, so the cached and saved values stay unchanged.
        if (config != null) {
            this.config = config;
            try {
                // The in-memory config is updated first; if serializing fails it stays set but is
                // not persisted.
                String jsonStr = gson.toJson(this.config);
                PrefsHelper.putString(this, configKey, jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back from memory to saved prefs to locale defaults, so it never returns null. The
     * default is cached but not saved.
     */
    public WeatherConfig getConfig() {
        if (config == null) {
            config = loadSavedConfig();
        }
        if (config == null) {
            config = defaultConfig();
        }
        return config;
    }

    private WeatherConfig loadSavedConfig() {
        String value = PrefsHelper.getString(this, configKey, "");
        // An empty or missing preference skips parsing; malformed JSON also yields null, which
        // triggers the default.
        if (!TextUtils.isEmpty(value)) {
            try {
                return gson.fromJson(value, WeatherConfig.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    // country: 1 for a US locale, else 0; tempUnit: 1 for English, 2 for Russian, else 0
    public WeatherConfig defaultConfig() {

        int country = Locale.getDefault().getCountry().equals(Locale.US.getCountry()) ? 1 : 0;
        int tempUnit = 0;
        // Any language starting with "en" gives 1 whatever the country, so en_GB gives country 0
        // and tempUnit 1.
        if (!Locale.getDefault().getLanguage().startsWith(Locale.ENGLISH.getLanguage())) {
            String language = Locale.getDefault().getLanguage();
            if ("ru".equals(language)) {
                tempUnit = 2;
            } else {
                tempUnit = 0;
            }
        } else {
            tempUnit = 1;
        }
        return new WeatherConfig(
                country,
                tempUnit,
                null
        );
    }


    /**
     * Kept only in memory, so it resets to 0 whenever the process restarts.
     */
    private int widgetCount = 0;
    public int getWidgetCount() {
        return widgetCount;
    }

    public void setWidgetCount(int widgetCount) {
        this.widgetCount = widgetCount;
    }
}
