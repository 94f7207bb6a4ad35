package com.brinedor.weather.ipc.data.api;

public class WeatherModel {

    private final String city;
    private final int weatherIconID;
    private final double currentTemp;
    private final double currentTempFah;
    // unix time, in seconds
    private final long dt;
    private final TimeZoneModel timeZoneModel;

    public WeatherModel(String city, int weatherIconID, double currentTemp, double currentTempFah, long dt, TimeZoneModel timeZoneModel) {
        this.city = city;
        this.weatherIconID = weatherIconID;
        this.currentTemp = currentTemp;
        this.currentTempFah = currentTempFah;
        this.dt = dt;
        this.timeZoneModel = timeZoneModel;
    }

    public String getCity() {
        return city;
    }

    public int getWeatherIconID() {
        return weatherIconID;
    }

    public double getCurrentTemp() {
        return currentTemp;
    }

    public double getCurrentTempFah() {
        return currentTempFah;
    }

    public long getDt() {
        return dt;
    }

    public TimeZoneModel getTimeZoneModel() {
        return timeZoneModel;
    }
}
