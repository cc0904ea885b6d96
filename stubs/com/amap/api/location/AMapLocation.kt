// Stand-in for AMap's location fix: an Android Location with the address fields.
package com.amap.api.location

import android.location.Location

class AMapLocation(location: Location) : Location(location) {
    var address = ""
    var province = ""
    var city = ""
    var cityCode = ""
    var district = ""
    var adCode = ""
    var street = ""
}
