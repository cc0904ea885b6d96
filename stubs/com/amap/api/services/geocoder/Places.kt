// Part of the AMap stand-ins: the places data file (stubs/places.csv) and the nearest place to a point.
package com.amap.api.services.geocoder

import android.location.Location

class Place(
    val province: String, val city: String, val cityCode: String, val district: String,
    val adCode: String, val street: String, val latitude: Double, val longitude: Double
) {
    val formatAddress get() = province + city + district + street
}

object Places {
    private val places: List<Place> by lazy {
        Places::class.java.getResourceAsStream("/places.csv")!!.bufferedReader(Charsets.UTF_8).readLines()
            .drop(1).filter { it.isNotBlank() }.map { line ->
                val f = line.split(",").map { it.trim() }
                Place(f[0], f[1], f[2], f[3], f[4], f[5], f[6].toDouble(), f[7].toDouble())
            }
    }

    /** The nearest place within [radius] metres, or null. */
    fun nearest(latitude: Double, longitude: Double, radius: Float): Place? {
        val distance = FloatArray(1)
        return places.map { place ->
            Location.distanceBetween(latitude, longitude, place.latitude, place.longitude, distance)
            place to distance[0]
        }.filter { it.second <= radius }.minByOrNull { it.second }?.first
    }
}
