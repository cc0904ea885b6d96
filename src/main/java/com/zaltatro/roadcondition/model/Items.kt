/*
 * A media item with a URL and optional thumbnail, made Parcelable by writing and reading the two
 * strings in the same order; either may be null.
 */
package com.zaltatro.roadcondition.model

import android.os.Parcel
import android.os.Parcelable

class Items(var url: String?, var thumbnail: String? = null) : Parcelable {
    /**
     * Reads url then thumbnail, matching writeToParcel.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(thumbnail)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Items> {
        override fun createFromParcel(parcel: Parcel): Items {
            return Items(parcel)
        }

        override fun newArray(size: Int): Array<Items?> {
            return arrayOfNulls(size)
        }
    }


}
