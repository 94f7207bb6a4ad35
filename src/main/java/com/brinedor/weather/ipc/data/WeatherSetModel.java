package com.brinedor.weather.ipc.data;

import com.brinedor.weather.ipc.data.api.WeatherDailyModel;
import com.brinedor.weather.ipc.data.api.WeatherHoursModel;
import com.brinedor.weather.ipc.data.api.WeatherModel;

public class WeatherSetModel extends GsonParcelable {

    public static final Creator<WeatherSetModel> CREATOR = creator(WeatherSetModel.class);

    private final WeatherModel weatherModel;
    private final WeatherDailyModel dailyModel;
    private final WeatherHoursModel hoursModel;

    public WeatherSetModel(WeatherModel weatherModel, WeatherDailyModel dailyModel, WeatherHoursModel hoursModel) {
        this.weatherModel = weatherModel;
        this.dailyModel = dailyModel;
        this.hoursModel = hoursModel;
    }

    public WeatherModel getWeatherModel() {
        return weatherModel;
    }

    public WeatherDailyModel getDailyModel() {
        return dailyModel;
    }

    public WeatherHoursModel getHoursModel() {
        return hoursModel;
    }
}
