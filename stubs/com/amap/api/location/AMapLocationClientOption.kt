// Stand-in for AMap's location options: the settings LocationUtil gives its client.
package com.amap.api.location

class AMapLocationClientOption {
    enum class AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }
    enum class AMapLocationProtocol { HTTP, HTTPS }
    enum class GeoLanguage { DEFAULT, ZH, EN }

    var locationMode = AMapLocationMode.Hight_Accuracy
    var isGpsFirst = false
    var httpTimeOut = 30000L
    var interval = 2000L
    var isNeedAddress = true
    var isOnceLocation = false
    var isOnceLocationLatest = false
    var isSensorEnable = false
    var isWifiScan = true
    var isLocationCacheEnable = true
    var geoLanguage = GeoLanguage.DEFAULT

    companion object {
        /** Only the protocol to AMap's cloud, which this stand-in doesn't reach. */
        @JvmStatic
        fun setLocationProtocol(protocol: AMapLocationProtocol) {
        }
    }
}
