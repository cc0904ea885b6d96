// Stand-in for AMap's reverse geocoder (its cloud can't be had here): resolves a point to the
// nearest place of the places data within the query's radius, later, on the main looper.
package com.amap.api.services.geocoder

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.services.core.LatLonPoint

/**
 * latLonType is ignored, so the point is searched as given; AMap uses it to tell GPS coordinates
 * from its own.
 */
class RegeocodeQuery(val point: LatLonPoint, val radius: Float, latLonType: String)

class RegeocodeRoad(val name: String)

class RegeocodeAddress(place: Place) {
    val province = place.province
    val city = place.city
    val cityCode = place.cityCode
    val district = place.district
    val adCode = place.adCode
    val roads = if (place.street.isEmpty()) emptyList() else listOf(RegeocodeRoad(place.street))
    val formatAddress = place.formatAddress
}

class RegeocodeResult(val regeocodeAddress: RegeocodeAddress?)

class GeocodeResult

class GeocodeSearch(context: Context) {

    interface OnGeocodeSearchListener {
        fun onRegeocodeSearched(result: RegeocodeResult?, code: Int)
        fun onGeocodeSearched(result: GeocodeResult?, code: Int)
    }

    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener) {
        this.listener = listener
    }

    fun getFromLocationAsyn(query: RegeocodeQuery) {
        Handler(Looper.getMainLooper()).post {
            val place = Places.nearest(query.point.latitude, query.point.longitude, query.radius)
            if (place == null) listener?.onRegeocodeSearched(null, NO_RESULT)
            else listener?.onRegeocodeSearched(RegeocodeResult(RegeocodeAddress(place)), SUCCESS)
        }
    }

    companion object {
        const val AMAP = "autonavi"
        const val SUCCESS = 1000
        const val NO_RESULT = 1001
    }
}
