package com.brinedor.weather.ipc.service;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherPager;
import com.brinedor.weather.ipc.data.WeatherSetModel;

interface IWeatherDataListener {
    void onWeatherConfigSettingChanged(in WeatherConfig config, int type);
    void onLoadedData(int requestCode, String json);
    void onLoadWeatherPager(in WeatherPager pager);
    void onLoadWeatherData(in WeatherSetModel weatherSetModel);
    void onRequestError(int error);
}
