@file:JvmName("LocationUtilKt")

package com.zaltatro.roadcondition.util

import com.amap.api.location.AMapLocation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.RegeocodeAddress
import com.zaltatro.roadcondition.model.LocationInfo

/**
 * The receiver is ignored and all fields come from the address argument.
 */
fun RegeocodeAddress.toLocInfo(
    address: RegeocodeAddress,
    latlngPoint: LatLonPoint
) =
    LocationInfo(
        provinceName = address.province,
        cityName = address.city,
        cityCode = address.cityCode,
        areaName = address.district,
        areaCode = address.adCode,
        street = address.roads.firstOrNull()?.name ?: "",
        longitude = latlngPoint.longitude,
        latitude = latlngPoint.latitude,
        address = address.formatAddress,
        time = System.currentTimeMillis()
    )


/**
 * The receiver is ignored; the location argument supplies every field.
 */
fun AMapLocation.toLocInfo(location: AMapLocation) =
    LocationInfo(
        provinceName = location.province,
        cityName = location.city,
        cityCode = location.cityCode,
        areaName = location.district,
        areaCode = location.adCode,
        street = location.street,
        longitude = location.longitude,
        latitude = location.latitude,
        address = location.address,
        time = location.time,
        direction = location.bearing
    )
