// Stand-in for AMap search's coordinate point.
package com.amap.api.services.core

class LatLonPoint(var latitude: Double, var longitude: Double)
