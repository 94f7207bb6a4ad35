package com.brinedor.weather.widget;

public class WidgetActions {
    /**
     * Matches BuildConfig.APPLICATION_ID, so every action string is scoped to this app's package.
     */
    private static final String packageName = "com.brinedor.weather.widget.color";

    public static final String actionUpdateWeather = packageName + ".ACTION_UPDATE_WEATHER";
    public static final String actionClickRefresh = packageName + ".CLICK_REFRESH";
    public static final String actionClickWidget = packageName + ".CLICK_WIDGET";
    public static final String actionClickSetting = packageName + ".CLICK_SETTING";
    public static final String actionInstalledMainApp = packageName + ".INSTALLED_MAINAPP";
    public static final String actionRemoveMainApp = packageName + ".REMOVE_MAINAPP";

    /**
     * Each action is the package prefix plus a suffix, such as
     * "com.brinedor.weather.widget.color.UPTIME". Changing a suffix breaks any sender or receiver
     * still using the old string.
     */
    public static final String actionUptime = packageName + ".UPTIME";
    public static final String actionClockWidgetBackground = packageName + ".CLOCK_WIDGET_BACKGROUD";
}
