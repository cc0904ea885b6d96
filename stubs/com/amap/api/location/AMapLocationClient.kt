// Stand-in for AMap's location client (its cloud can't be had here): takes fixes from Android's
// GPS provider, the host's device, and fills the address fields from the places data when asked.
package com.amap.api.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.amap.api.services.geocoder.Places

@SuppressLint("MissingPermission")
class AMapLocationClient(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var option = AMapLocationClientOption()
    private var listener: AMapLocationListener? = null

    private val gpsListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            if (option.isOnceLocation) locationManager.removeUpdates(this)
            listener?.onLocationChanged(toAMapLocation(location))
        }
    }

    val lastKnownLocation: AMapLocation
        get() = toAMapLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: Location(LocationManager.GPS_PROVIDER))

    fun setLocationOption(option: AMapLocationClientOption?) {
        this.option = option ?: AMapLocationClientOption()
    }

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun startLocation() {
        locationManager.removeUpdates(gpsListener)
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0f, gpsListener, Looper.getMainLooper())
    }

    private fun toAMapLocation(location: Location) = AMapLocation(location).apply {
        // Address fields stay empty strings unless a listed place lies within 200 m, whereas
        // AMap's client fills them for any fix when isNeedAddress is set.
        val place = if (option.isNeedAddress) Places.nearest(latitude, longitude, ADDRESS_RADIUS) else null
        if (place != null) {
            address = place.formatAddress
            province = place.province
            city = place.city
            cityCode = place.cityCode
            district = place.district
            adCode = place.adCode
            street = place.street
        }
    }

    private companion object {
        const val ADDRESS_RADIUS = 200f
    }
}
