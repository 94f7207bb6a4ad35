package com.brinedor.weather.ipc.data;

public class WeatherConfig extends GsonParcelable {

    public static final Creator<WeatherConfig> CREATOR = creator(WeatherConfig.class);

    private final int country;
    // 0: the plain (Celsius) temperatures, any other value the Fahrenheit ones
    private final int temperatureUnit;
    // the place whose weather is wanted, or null
    private final String city;

    public WeatherConfig(int country, int temperatureUnit, String city) {
        this.country = country;
        this.temperatureUnit = temperatureUnit;
        this.city = city;
    }

    public int getTemperatureUnit() {
        return temperatureUnit;
    }

    public String getCity() {
        return city;
    }
}
