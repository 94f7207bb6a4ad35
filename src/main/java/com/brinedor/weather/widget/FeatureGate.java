package com.brinedor.weather.widget;

/**
 * The one switch for the periodic refresh and the link to the main app; nothing turns it off.
 */
public class FeatureGate {

    public static boolean isEnabled() {
        return true;
    }
}
