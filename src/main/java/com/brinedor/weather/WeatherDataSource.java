package com.brinedor.weather;

import android.content.Context;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.ipc.data.api.TimeZoneModel;
import com.brinedor.weather.ipc.data.api.WeatherDailyModel;
import com.brinedor.weather.ipc.data.api.WeatherHoursModel;
import com.brinedor.weather.ipc.data.api.WeatherModel;
import com.brinedor.weather.widget.R;
import com.brinedor.weather.widget.util.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * The widget's own data: the weather of the config's place from the weather web API, and the
 * widgets that the main screen lists.
 */
public class WeatherDataSource {

    /**
     * The weather API's address; ApiUrls.openWeatherUrl unless set.
     */
    public static final String apiUrlKey = "KEY_WEATHER_API_URL";

    private static WeatherDataSource instance;
    private final Context context;
    private final Gson gson = new Gson();
    private volatile WeatherSetModel weatherSetModel;

    private WeatherDataSource(Context context) {
        this.context = context;
    }

    public static synchronized WeatherDataSource getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new WeatherDataSource(appContext);
        }
        return instance;
    }

    /**
     * The latest weather loaded, or null.
     */
    public WeatherSetModel getWeatherSetModel() {
        return weatherSetModel;
    }

    public Observable<List<WidgetInfo>> getWidgetList() {
        return Observable.fromCallable(() -> {
            try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.widget), "UTF-8")) {
                return gson.fromJson(reader, new TypeToken<List<WidgetInfo>>() {}.getType());
            }
        });
    }

    /**
     * Loads the weather of the config's place. With no place, or when the request fails, it hands
     * on nothing and raises no error.
     */
    public Observable<WeatherSetModel> withConfig(WeatherConfig config) {
        return Observable.defer(() -> {
            if (config == null || config.getCity() == null) {
                return Observable.empty();
            }
            try {
                WeatherSetModel loaded = load(config.getCity());
                weatherSetModel = loaded;
                return Observable.just(loaded);
            } catch (Exception e) {
                e.printStackTrace();
                return Observable.empty();
            }
        });
    }

    private WeatherSetModel load(String city) throws IOException {
        String query = "?units=metric&q=" + URLEncoder.encode(city, "UTF-8");
        String apiUrl = PrefsHelper.getString(context, apiUrlKey, ApiUrls.openWeatherUrl);
        JsonObject current = fetch(apiUrl + "data/2.5/weather" + query);
        JsonObject forecast = fetch(apiUrl + "data/2.5/forecast" + query);
        String name = current.get("name").getAsString();
        TimeZoneModel timeZone = new TimeZoneModel(current.get("timezone").getAsInt());
        List<WeatherModel> hours = new ArrayList<>();
        for (JsonElement item : forecast.getAsJsonArray("list")) {
            hours.add(toWeatherModel(item.getAsJsonObject(), name, timeZone));
        }
        JsonObject main = current.getAsJsonObject("main");
        double max = main.get("temp_max").getAsDouble();
        double min = main.get("temp_min").getAsDouble();
        WeatherDailyModel.WeatherDailyInfo today = new WeatherDailyModel.WeatherDailyInfo(max, min, fahrenheit(max), fahrenheit(min));
        return new WeatherSetModel(toWeatherModel(current, name, timeZone),
                new WeatherDailyModel(Collections.singletonList(today)), new WeatherHoursModel(hours));
    }

    private JsonObject fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": " + connection.getResponseCode());
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static WeatherModel toWeatherModel(JsonObject item, String city, TimeZoneModel timeZone) {
        double temp = item.getAsJsonObject("main").get("temp").getAsDouble();
        JsonObject weather = item.getAsJsonArray("weather").get(0).getAsJsonObject();
        int iconId = iconId(weather.get("id").getAsInt(), weather.get("icon").getAsString().endsWith("n"));
        return new WeatherModel(city, iconId, temp, fahrenheit(temp), item.get("dt").getAsLong(), timeZone);
    }

    private static double fahrenheit(double celsius) {
        return celsius * 9 / 5 + 32;
    }

    /**
     * The API's condition code as the 0..19 icon code that the widget draws.
     */
    static int iconId(int condition, boolean night) {
        int nightOffset = night ? 1 : 0;
        if (condition < 300) return 16;
        if (condition < 400) return 11;
        if (condition == 500) return 12;
        if (condition == 501) return 13;
        if (condition < 505) return 14;
        if (condition == 511) return 17;
        if (condition < 600) return 19;
        if (condition == 602 || condition == 622) return 18;
        if (condition >= 611 && condition <= 616) return 17;
        if (condition < 700) return 15;
        if (condition == 741) return 8 + nightOffset;
        if (condition < 800) return 10;
        if (condition == 800) return nightOffset;
        if (condition < 803) return 2 + nightOffset;
        if (condition == 803) return 4 + nightOffset;
        return 6 + nightOffset;
    }

    /**
     * One widget that the main screen lists, from res/raw/widget.json.
     */
    public static class WidgetInfo {

        private String title;
        private String packageName;
        // name of a mipmap resource
        private String image;

        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getImage() {
            return image;
        }
    }
}
