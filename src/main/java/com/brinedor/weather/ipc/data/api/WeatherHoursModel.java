package com.brinedor.weather.ipc.data.api;

import java.util.List;

public class WeatherHoursModel {

    private final List<WeatherModel> hourWeatherList;

    public WeatherHoursModel(List<WeatherModel> hourWeatherList) {
        this.hourWeatherList = hourWeatherList;
    }

    public List<WeatherModel> getHourWeatherList() {
        return hourWeatherList;
    }
}
