package com.brinedor.weather.ipc.data.api;

public class TimeZoneModel {

    // the place's offset from UTC, in seconds
    private final int gmtOffset;

    public TimeZoneModel(int gmtOffset) {
        this.gmtOffset = gmtOffset;
    }

    public int getGmtOffset() {
        return gmtOffset;
    }
}
