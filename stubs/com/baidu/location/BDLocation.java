/*
 * Stand-in for the Baidu location SDK's BDLocation: one location fix as LocationClient delivers
 * it (latitude, longitude, accuracy radius, heading and, when asked for, an address line).
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, float direction, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading in degrees. */
    public float getDirection() {
        return direction;
    }

    /** Address line, or null when the option did not ask for addresses. */
    public String getAddrStr() {
        return addrStr;
    }
}
