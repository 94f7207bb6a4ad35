package com.brinedor.weather;

public class ApiUrls {

    public final  static String openWeatherUrl = "http://api.openweathermap.org/";
    public final  static String accuWeatherUrl = "http://accuwxturbo.accu-weather.com/widget/htc2/";
    public final  static String mylnikovUrl="https://api.mylnikov.org/";

    public final static String cdnUrl = "http://cdn.cmsapi.example/";

    public static final String playStoreUrl = "https://play.google.com/store/apps/details?id=com.brinedor.temperature.weather";

    /**
     * Key shared by sender and receiver of intent extras; both sides must use the same string.
     */
    public static final String intentDataKey = "INTENT_KEY_DATA";

    /**
     * Fully qualified class name used as a string; it must match that activity's package exactly.
     */
    public static final String settingActivityName = "com.brinedor.weather.view.acitivity.OtherSettingActivity";
}
