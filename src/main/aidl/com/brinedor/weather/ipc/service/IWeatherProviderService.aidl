package com.brinedor.weather.ipc.service;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.service.IWeatherDataListener;

interface IWeatherProviderService {
    void requestData(IBinder client);
    WeatherConfig requestWeatherConfig();
    int getSupportMiniVersion();
    void join(IBinder client, String packageName, int version);
    void leave(IBinder client);
    void registerWeatherDataListener(IBinder client, IWeatherDataListener listener);
    void unregisterWeatherDataListener(IBinder client, IWeatherDataListener listener);
}
