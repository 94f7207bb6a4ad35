package com.brinedor.weather.ipc.data.api;

import java.util.List;

public class WeatherDailyModel {

    private final List<WeatherDailyInfo> weathers;

    public WeatherDailyModel(List<WeatherDailyInfo> weathers) {
        this.weathers = weathers;
    }

    public List<WeatherDailyInfo> getWeathers() {
        return weathers;
    }

    public static class WeatherDailyInfo {

        private final double tempMax;
        private final double tempMin;
        private final double tempMaxFah;
        private final double tempMinFah;

        public WeatherDailyInfo(double tempMax, double tempMin, double tempMaxFah, double tempMinFah) {
            this.tempMax = tempMax;
            this.tempMin = tempMin;
            this.tempMaxFah = tempMaxFah;
            this.tempMinFah = tempMinFah;
        }

        public double getTempMax() {
            return tempMax;
        }

        public double getTempMin() {
            return tempMin;
        }

        public double getTempMaxFah() {
            return tempMaxFah;
        }

        public double getTempMinFah() {
            return tempMinFah;
        }
    }
}
