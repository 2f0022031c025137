// Plain stand-in of the map SDK's internal point (nothing reads it back).
package com.baidu.mapapi.model.inner;

public class GeoPoint {

    public GeoPoint(double latitude, double longitude) {
    }
}
