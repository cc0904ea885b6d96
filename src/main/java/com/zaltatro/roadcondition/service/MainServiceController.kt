/*
 * Fetches the per-city reporting strategy from the server, stores its pic and video settings in
 * preferences, and uploads collected road information. initStrategies runs a Request whose loader
 * calls the lazily built StrategyServiceModel. On success the strategy goes to syncStrategiesData
 * and then to the optional callback; on failure reInitStrategies waits and calls initStrategies
 * again, with no cap on attempts. sendInformationMessage reads the current location and
 * reverse-geocodes it through geoLocation when it has no address, and both paths end in
 * postInformationMessage, which reports the outcome through customSend and tracking events. The
 * geoRetryed flag is instance state shared by every geocoding call on one controller.
 */
package com.zaltatro.roadcondition.service

import android.util.Log
import com.mogo.commons.AbsMogoApplication
import com.zaltatro.roadcondition.model.BaseResponse
import com.zaltatro.roadcondition.model.CityStrategy
import com.zaltatro.roadcondition.model.InformationBody
import com.zaltatro.roadcondition.model.LocationInfo
import com.zaltatro.roadcondition.model.Results
import com.zaltatro.roadcondition.model.StrategyServiceModel
import com.zaltatro.roadcondition.model.getMaxSpeed
import com.zaltatro.roadcondition.model.toLatLngPoint
import com.zaltatro.roadcondition.net.Request
import com.zaltatro.roadcondition.util.CarNet_Get_Strategy
import com.zaltatro.roadcondition.util.CarNet_Servers_Upload
import com.zaltatro.roadcondition.util.LocationUtil
import com.zaltatro.roadcondition.util.StrategyPreferenceUtil
import com.zaltatro.roadcondition.util.getInformationBody
import com.zaltatro.roadcondition.util.trackNormalEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 主服务的控制类，管理大数据的请求接口
 */
class MainServiceController {
    companion object {
        var TAG: String = this.javaClass.name

        /** 策略请求失败后重新请求前的等待时间 */
        const val STRATEGY_RETRY_DELAY = 30_000L
    }

    /**
     * Created on first use and then reused by every strategy fetch and upload this controller
     * makes.
     */
    val strategyeModel by lazy {
        StrategyServiceModel()
    }

    /**
     * 初始化大数据的上报策略，失败时重新请求
     * @param initFinish 初始化回调
     */
    fun initStrategies(initFinish: (() -> Unit)? = null) {
        // The loader and both handlers are registered first, and only request() at the end starts
        // the call.
        Request<BaseResponse<Results>>().run {
            loader {
                strategyeModel.getCityStrategy()
            }
            onSuccess {
                val result = it.result
                trackNormalEvent(CarNet_Get_Strategy, null)
                Log.d(TAG, "pic =" + result.cityStrategy.pic)
                Log.d(TAG, "video =" + result.cityStrategy.video)
                // Preferences are written before initFinish runs, so the callback can already read
                // the new strategy values.
                syncStrategiesData(result.cityStrategy)
                initFinish?.let { it() }
            }
            onError {
                // Every failure schedules another attempt, so a server that keeps failing is
                // retried every 30 seconds for as long as the app runs.
                reInitStrategies(initFinish)
                Log.e(TAG, "initStrategies onError " + it.message)
            }
            request()
        }
    }

    /**
     * Each failure starts another request after STRATEGY_RETRY_DELAY, without blocking the calling
     * thread, and passes initFinish on, so a caller's callback runs once an attempt succeeds.
     */
    private fun reInitStrategies(initFinish: (() -> Unit)?) = GlobalScope.launch(Dispatchers.Main) {
       // 30_000 ms means a failure at t=0 leads to the next request at about t=30 s.
       delay(STRATEGY_RETRY_DELAY)
       initStrategies(initFinish)
    }

    /**
     * 根据服务器返回的策略信息配置本地策略数据
     */
    fun syncStrategiesData(strategy: CityStrategy) {
        // Both pic and video must be present; if either is null, this method writes nothing and
        // the stored values stay as they were.
        if (strategy.pic != null && strategy.video != null) {
            // Each setting is written twice, once under "pic" with pic's strategyType and once
            // under "video" with video's, so the two kinds are configured independently.
            StrategyPreferenceUtil.setStrategyType(AbsMogoApplication.getApp().applicationContext, strategy.pic.strategyType, "pic")
            StrategyPreferenceUtil.setStrategyType(AbsMogoApplication.getApp().applicationContext, strategy.video.strategyType, "video")

            StrategyPreferenceUtil.setStrategyFrequency(AbsMogoApplication.getApp().applicationContext, strategy.pic.strategyType,
                "pic", strategy.pic.reportType)
            StrategyPreferenceUtil.setStrategyFrequency(AbsMogoApplication.getApp().applicationContext, strategy.video.strategyType,
                "video", strategy.video.reportType)

            // reportTimeInterval is treated as minutes and stored in milliseconds: a value of 5
            // becomes 5 * 60 * 1000 = 300000 ms.
            StrategyPreferenceUtil.setStrategyInterval(AbsMogoApplication.getApp().applicationContext, strategy.pic.strategyType,
                "pic", strategy.pic.reportTimeInterval * 60 * 1000L)
            StrategyPreferenceUtil.setStrategyInterval(AbsMogoApplication.getApp().applicationContext, strategy.video.strategyType,
                "video", strategy.video.reportTimeInterval * 60 * 1000L)

            StrategyPreferenceUtil.setStrategyValidity(AbsMogoApplication.getApp().applicationContext, strategy.pic.strategyType,
                "pic", strategy.pic.infoTimeout)
            StrategyPreferenceUtil.setStrategyValidity(AbsMogoApplication.getApp().applicationContext, strategy.video.strategyType,
                "video", strategy.video.infoTimeout)

            // Max speed comes from the getMaxSpeed extension, while min speed below is stored
            // straight from the field.
            StrategyPreferenceUtil.setStrategyMaxSpeed(AbsMogoApplication.getApp().applicationContext, strategy.pic.strategyType,
                "pic", strategy.pic.getMaxSpeed())
            StrategyPreferenceUtil.setStrategyMaxSpeed(AbsMogoApplication.getApp().applicationContext, strategy.video.strategyType,
                "video", strategy.video.getMaxSpeed())

            StrategyPreferenceUtil.setStrategyMinSpeed(AbsMogoApplication.getApp().applicationContext, strategy.pic.strategyType,
                "pic", strategy.pic.minSpeed)
            StrategyPreferenceUtil.setStrategyMinSpeed(AbsMogoApplication.getApp().applicationContext, strategy.video.strategyType,
                "video", strategy.video.minSpeed)
        } else {
            Log.d(TAG, "strategy Data is null")
        }
    }

    /**
     * 将采集到的信息上报到云端，地址为空时先进行逆向地理编码
     * @param type 上报类型
     * @param isCustom 是否自定义
     * @param trafficInfoType 事故类型
     * @param isShare 是否为分享
     * @param customSend 自定义发送结果
     */
    fun sendInformationMessage(
        type: Int,
        url: Map<String, String>,
        isCustom: Boolean = false,
        trafficInfoType: String = "",
        isShare: Boolean = false,
        poiType: String ,
        customSend: ((Boolean) -> Unit)? = null
    ) {
        Log.d(TAG, " sendInformationMessage  poiType = "+poiType )
        val location = LocationUtil.getInstance().getLocationInfo()
        // A null address and an empty address both take the geocoding path; only a non-empty
        // address is posted at once.
        if (location.address.isNullOrEmpty()) {
            geoLocation(type, url, location, isCustom, trafficInfoType, isShare, customSend,poiType)
        } else {
            postInformationMessage(
                getInformationBody(type, url, location, isCustom, trafficInfoType, isShare,poiType),
                customSend
            )
        }
    }

    /**
     * 逆向地理编码获取上报消息的地址信息，失败时重试一次
     */
    private var geoRetryed = false
    /**
     * Passes every argument through unchanged, so the retry below repeats exactly the same
     * geocoding request.
     */
    private fun geoLocation(
        type: Int,
        url: Map<String, String>,
        location: LocationInfo,
        isCustom: Boolean,
        trafficInfoType: String,
        isShare: Boolean,
        customSend: ((Boolean) -> Unit)? = null ,
        poiType: String
    ) {
        Log.d(TAG, " geoLocation -- poiType = "+poiType )
        LocationUtil.getInstance().geoCodeLocation(
            location.toLatLngPoint(),
            {
                // The body is built from the geocoded location passed to this callback, not from
                // the original location.
                postInformationMessage(getInformationBody(type, url, it,isCustom,trafficInfoType,isShare,poiType),customSend)
            },
            {
                // When the retry also fails, nothing is posted and customSend gets false.
                if(!geoRetryed) {
                    // The first failure calls this method again with the same arguments and then
                    // marks the retry as used.
                    geoLocation(type, url, location, isCustom, trafficInfoType, isShare, customSend,poiType)
                    geoRetryed = true
                }
                else {
                    // Reset so that the next message whose geocoding fails gets its own single
                    // retry.
                    geoRetryed = false
                    customSend?.invoke(false)
                }
            }
        )
    }

    /**
     * 将上报信息数据通过接口上传到大数据服务端
     */
    private fun postInformationMessage(informationBody: InformationBody, customSend: ((Boolean) -> Unit)? = null) {
        // Recorded before the request starts, so each upload attempt logs 3 and then 1 or 2
        // depending on the outcome.
        trackUploadServer(3)
        Request<BaseResponse<Any?>>().run {
            loader {
                strategyeModel.uploadInformation(informationBody)
            }
            onSuccess {
                Log.i(TAG, "upload message success ")
                trackUploadServer(1)
                // customSend receives true here and false in onError, which lets the caller tell
                // the two results apart.
                customSend?.let { it(true) }
            }
            onError {
                Log.i(TAG, "$it upload message ${it.message}")
                trackUploadServer(2)
                customSend?.let { it(false) }
            }
            request()
        }
    }

    /**
     * 上传服务端埋点事件，1成功，2失败，3发起上传
     */
    private fun trackUploadServer(type: Int) {
        // The status code is sent as the value of the "type" entry in the event's parameter map.
        trackNormalEvent(CarNet_Servers_Upload, mutableMapOf("type" to type))
    }
}
