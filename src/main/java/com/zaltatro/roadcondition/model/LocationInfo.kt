/*
 * Holds a located position: administrative names and codes, street, coordinates, address, time and
 * heading, with string fields defaulting to empty and numbers to zero. The constructors fill
 * either just coordinates, address and time or every field, and extension functions convert the
 * coordinates into map and search point types.
 */
package com.zaltatro.roadcondition.model

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * 定位信息
 */
class LocationInfo {
    var provinceName = ""
    var cityName = ""
    var cityCode = ""
    var areaName = ""
    var areaCode = ""
    var street = ""
    var longitude = 0.0
    var latitude = 0.0
    var address = ""
    var time: Long = 0
    var direction: Float = 0f

    constructor() {}

    /**
     * Leaves the region, street and direction fields at their empty or zero defaults.
     */
    constructor(
        longitude: Double,
        latitude: Double,
        address: String,
        time: Long
    ) {
        this.longitude = longitude
        this.latitude = latitude
        this.address = address
        this.time = time
    }

    constructor(
        provinceName: String,
        cityName: String,
        cityCode: String,
        areaName: String,
        areaCode: String,
        street: String,
        longitude: Double,
        latitude: Double,
        address: String,
        time: Long,
        direction: Float = 0f
    ) {
        this.provinceName = provinceName
        this.cityName = cityName
        this.cityCode = cityCode
        this.areaName = areaName
        this.areaCode = areaCode
        this.street = street
        this.longitude = longitude
        this.latitude = latitude
        this.address = address
        this.time = time
        this.direction = direction
    }
}

/**
 * Both target types take latitude before longitude.
 */
fun LocationInfo.toLatLng(): LatLng = LatLng(latitude, longitude)

fun LocationInfo.toLatLngPoint(): LatLonPoint = LatLonPoint(latitude, longitude)
