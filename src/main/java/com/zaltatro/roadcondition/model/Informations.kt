/*
 * Describes one reported road-information item with its position, address, time, distance and
 * reporter, and is Parcelable so it can pass between Android components.
 */
package com.zaltatro.roadcondition.model

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.maps.model.LatLng

class Informations(
    var type: Int,
    var lon: Double,
    var lat: Double,
    var addr: String?,
    var generateTime: Long,
    var cityName: String?,
    var distance: Int,
    var nickName: String?,
    var headImgUrl: String?
) : Parcelable {
    /**
     * Not written to the parcel, so it is 0 again on any copy rebuilt from a Parcel.
     */
    var position: Int = 0

    /**
     * Reads fields in the exact order writeToParcel writes them; any reordering on either side
     * misreads the stream.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeDouble(lon)
        parcel.writeDouble(lat)
        parcel.writeString(addr)
        parcel.writeLong(generateTime)
        parcel.writeString(cityName)
        parcel.writeInt(distance)
        parcel.writeString(nickName)
        parcel.writeString(headImgUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Informations> {
        override fun createFromParcel(parcel: Parcel): Informations {
            return Informations(parcel)
        }

        override fun newArray(size: Int): Array<Informations?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * LatLng takes latitude first, so lat and lon swap places here.
 */
fun Informations.toLatLng(): LatLng = LatLng(lat, lon)
