/*
 * A picked place with its address, area name and coordinates, filled through setters.
 */
package com.qualaro.ivy.model;

/**
 * A picked location (POI); also posted as an EventBus event.
 */
public class LocationInfo {
    private String address;
    private String adName;
    private double latitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * longitude is declared below the accessors but belongs with latitude; both coordinates have
     * setters and no getters here.
     */
    private double longitude;

    public void setLongTitude(double longitude) {
        this.longitude = longitude;
    }
}
