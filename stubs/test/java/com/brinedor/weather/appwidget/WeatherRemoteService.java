package com.brinedor.weather.appwidget;

import android.os.IBinder;
import android.os.RemoteException;

import com.brinedor.weather.ipc.data.WeatherConfig;
import com.brinedor.weather.ipc.data.WeatherSetModel;
import com.brinedor.weather.ipc.service.IWeatherDataListener;
import com.brinedor.weather.ipc.service.IWeatherProviderService;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the bound service of the main weather app (package com.brinedor.temperature.weather),
 * another program that is not here. It keeps the joined clients and their listeners, answers with
 * its config, and on requestData sends the weather it was given to that client's listener. The one
 * running it gives it weather (setWeather) and changes its config (changeConfig).
 */
public class WeatherRemoteService extends IWeatherProviderService.Stub {

    public static final int ERROR_NO_WEATHER = 1;

    public final Map<IBinder, String> clients = new HashMap<>();
    public final Map<IBinder, IWeatherDataListener> listeners = new HashMap<>();
    private WeatherConfig config;
    private WeatherSetModel weather;

    public WeatherRemoteService(WeatherConfig config) {
        this.config = config;
    }

    public void setWeather(WeatherSetModel weather) {
        this.weather = weather;
    }

    /**
     * Keeps the new config and tells every listener, with the change type.
     */
    public void changeConfig(WeatherConfig config, int type) throws RemoteException {
        this.config = config;
        for (IWeatherDataListener listener : listeners.values()) {
            listener.onWeatherConfigSettingChanged(config, type);
        }
    }

    @Override
    public void requestData(IBinder client) throws RemoteException {
        IWeatherDataListener listener = listeners.get(client);
        if (listener == null) {
            return;
        }
        if (weather != null) {
            listener.onLoadWeatherData(weather);
        } else {
            listener.onRequestError(ERROR_NO_WEATHER);
        }
    }

    @Override
    public WeatherConfig requestWeatherConfig() {
        return config;
    }

    @Override
    public int getSupportMiniVersion() {
        return 1;
    }

    @Override
    public void join(IBinder client, String packageName, int version) {
        clients.put(client, packageName);
    }

    @Override
    public void leave(IBinder client) {
        clients.remove(client);
        listeners.remove(client);
    }

    @Override
    public void registerWeatherDataListener(IBinder client, IWeatherDataListener listener) {
        if (clients.containsKey(client)) {
            listeners.put(client, listener);
        }
    }

    @Override
    public void unregisterWeatherDataListener(IBinder client, IWeatherDataListener listener) {
        listeners.remove(client);
    }
}
