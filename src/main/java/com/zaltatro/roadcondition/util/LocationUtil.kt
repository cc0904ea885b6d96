/*
 * Keeps one shared AMap location client running with continuous high-accuracy fixes and copies
 * each fix into a single LocationInfo held by the singleton. When a fix arrives, the location
 * fields are written into that object and passed to the change listener. The speed is stored and
 * sent to the speed listener. Starting is lazy: initLocation builds the client and starts it
 * through the checkInit guard. A separate asynchronous reverse-geocode turns any coordinate into a
 * new LocationInfo through callbacks.
 */
package com.zaltatro.roadcondition.util

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol
import com.amap.api.location.AMapLocationClientOption.GeoLanguage
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.mogo.commons.AbsMogoApplication
import com.zaltatro.roadcondition.model.LocationInfo

/**
 * Singleton reached through getInstance; the private constructor keeps all callers on the one
 * instance and its one client.
 */
class LocationUtil private constructor() {

    /**
     * Last speed reported by a non-null fix; stays 0 until the first fix arrives and can be
     * written only by the location callback.
     */
    var speed = 0f
        private set

    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Taken from the application object when the singleton is built, so it is the application
     * context rather than an activity context.
     */
    private val mContext: Context = AbsMogoApplication.getApp().applicationContext
    private var listener: OnMapLocationChangedListener? = null
    private var speedListener: SpeedListener? = null

    /**
     * Created in the init block and then updated in place, so listeners and getLocationInfo all
     * see the same mutable object.
     */
    private var locationInfo: LocationInfo? = null
    private var init = false


    /**
     * Sets the flag before calling startLocation, so checkInit finds it true and does not call
     * back into initLocation.
     */
    fun initLocation() {
        locationOption = getDefaultOption()
        locationClient = AMapLocationClient(mContext)
        locationClient!!.setLocationOption(locationOption)
        locationClient!!.setLocationListener(locationListener)
        init = true
        startLocation()
    }


    /**
     * 默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // Continuous positioning: with isOnceLocation false, the client delivers a fix about every
        // 5000 ms until it is stopped.
        val mOption = AMapLocationClientOption()
        mOption.locationMode = AMapLocationMode.Hight_Accuracy//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        mOption.isGpsFirst = true//可选，设置是否gps优先
        mOption.httpTimeOut = 30000//可选，设置网络请求超时时间
        mOption.interval = 5000//可选，设置定位间隔
        mOption.isNeedAddress = true//可选，设置是否返回逆地理地址信息
        mOption.isOnceLocation = false//可选，设置是否单次定位
        mOption.isOnceLocationLatest = false//可选，设置是否等待wifi刷新
        // This setter is called on the class, not on mOption, so the protocol applies to every
        // client in the process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP)//可选， 设置网络请求的协议
        mOption.isSensorEnable = true//可选，设置是否使用传感器
        mOption.isWifiScan = true //可选，设置是否开启wifi扫描
        mOption.isLocationCacheEnable = false //可选，设置是否使用缓存定位
        mOption.geoLanguage = GeoLanguage.DEFAULT// 可选，设置逆地理信息的语言
        return mOption
    }

    /**
     * Re-applies the stored option before starting; if init is still false, checkInit first runs
     * initLocation, which itself starts the client.
     */
    private fun startLocation() {
        if (checkInit()) {
            locationClient!!.setLocationOption(locationOption)
            // 启动定位
            locationClient!!.startLocation()
        }
    }

    /**
     * A null fix is only logged and leaves both the stored location and speed unchanged.
     */
    private val locationListener = AMapLocationListener { location ->
        if (null != location) {
            // Because locationInfo is assigned at construction, this block runs on every non-null
            // fix and overwrites the previous values.
            locationInfo?.let { item ->
                // 获取经度
                item.longitude = location.longitude
                //获取纬度
                item.latitude = location.latitude
                //地址
                item.address = location.address
                //获取定位时间
                item.time = location.time
                //获取定位省
                item.provinceName = location.province
                // 城市信息
                item.cityName = location.city
                //城市Code码
                item.cityCode = location.cityCode
                //区县
                item.areaName = location.district
                //区县编码
                item.areaCode = location.adCode
                //街道
                item.street = location.street
                item.direction = location.bearing
                // The listener receives the shared instance itself, not a copy, so later fixes
                // change what it holds.
                listener?.onChanged(item)
            }
            //速度
            speed = location.speed
            // Speed is reported separately from the location listener, so a SpeedListener works
            // without an OnMapLocationChangedListener.
            speedListener?.onSpeedGet(location.speed)
        } else {
            Log.d(TAG, "定位失败 -> location is null")
        }
    }

    fun setOnMapLocationChangedListener(listener: OnMapLocationChangedListener) {
        this.listener = listener
    }

    /**
     * Returns true directly once initialised; otherwise it initialises and returns the flag, which
     * initLocation has just set to true.
     */
    private fun checkInit() =
        if (init.not()) {
            initLocation()
            init
        } else {
            true
        }

    /**
     * Returns the shared object whenever it exists, which is before any fix has arrived as well,
     * with its default fields.
     */
    fun getLocationInfo(): LocationInfo {
        if (locationInfo != null) return locationInfo!!
        if (locationClient == null) {
            locationClient = AMapLocationClient(mContext)
        }
        // Fallback path: builds a client without options and converts its cached last fix.
        val location = locationClient!!.lastKnownLocation
        return location.toLocInfo(location)
    }


    /**
     * 根据传入的经纬度获取定位
     */
    fun geoCodeLocation(
        latlngPoint: LatLonPoint,
        locGeoCode: (LocationInfo) -> Unit,
        onError: (String) -> Unit
    ) {
        // A new search object is created on each call, so concurrent lookups keep separate
        // callbacks.
        val geocoderSearch = GeocodeSearch(AbsMogoApplication.getApp().applicationContext)
        val query =
            RegeocodeQuery(latlngPoint, 200f, GeocodeSearch.AMAP)
        //逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型。
        geocoderSearch.getFromLocationAsyn(query)
        geocoderSearch.setOnGeocodeSearchListener(object :
            GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
                // Only code 1000 counts as success; any other code goes to onError as text, e.g.
                // "geoCode -> 1804".
                if (code == 1000) {
                    // With a success code but a null result or address, neither callback is
                    // called.
                    result?.regeocodeAddress?.apply {
                        val locInfo = toLocInfo(this, latlngPoint)
                        locGeoCode(locInfo)
                    }
                } else {
                    onError("geoCode -> $code")
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {
            }

        })
    }

    /**
     * 添加速度监听
     */
    fun setonSpeedlistenner(speedListener: SpeedListener) {
        this.speedListener = speedListener
    }


    /**
     * 地图定位的回调接口
     */
    interface OnMapLocationChangedListener {
        fun onChanged(locationInfo: LocationInfo)
    }

    /**
     * 速度回调
     */
    interface SpeedListener {
        fun onSpeedGet(speed: Float)
    }

    companion object {

        private const val TAG = "LocationUtil"

        private var instance: LocationUtil? = null

        /**
         * Synchronized, so concurrent first calls cannot create two instances and two clients.
         */
        @Synchronized
        fun getInstance() =
            if (instance != null) instance!! else LocationUtil().apply { instance = this }
    }

    init {
        locationInfo = LocationInfo()
    }
}

/**
 * Builds a new LocationInfo from the address argument, using the query point for coordinates and
 * the current clock as its time. The street is the name of the first road, or an empty string when
 * there are no roads.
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
 * Copies the fields of the location argument, including its own fix time and bearing, into a new
 * LocationInfo.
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
