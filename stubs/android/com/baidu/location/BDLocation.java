/*
 * Stand-in for the Baidu location SDK (com.baidu.location), not the SDK itself: a location.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    public BDLocation(double latitude, double longitude, String province, String city, String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        // Fixed at 0 in this stub, while the Baidu SDK reports each fix's accuracy radius.
        return 0;
    }

    public float getDirection() {
        // Also fixed at 0, unlike the SDK, which reports the fix's heading.
        return 0;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return province + city + district + street;
    }
}
