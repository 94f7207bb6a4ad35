package com.brinedor.weather.ipc.data;

public class WeatherPager extends GsonParcelable {

    public static final Creator<WeatherPager> CREATOR = creator(WeatherPager.class);
}
