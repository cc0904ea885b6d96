/*
 * Sends two requests through HttpClient's API, each inside the inherited apiCall: one asks for the
 * strategy for the current location, the other uploads an InformationBody. Both requests send the
 * value of getSn() under COMMON_PARAM_SN and put the Gson-encoded payload under the "data" key.
 */
package com.zaltatro.roadcondition.model

import android.util.Log

import com.google.gson.Gson
import com.zaltatro.roadcondition.base.BaseRepository
import com.zaltatro.roadcondition.net.HttpClient
import com.zaltatro.roadcondition.util.LocationUtil
import com.zaltatro.roadcondition.util.getSn

class StrategyServiceModel : BaseRepository() {
    /**
     *  get city strategy
     */
    suspend fun getCityStrategy(): BaseResponse<Results>? {
        return apiCall {
            val map = HashMap<String, String>().apply { put(HttpClient.COMMON_PARAM_SN, getSn()) }
            val locationInfo = LocationUtil.getInstance().getLocationInfo()
            // Gson writes this object with lon, lat and cityCode keys, and that JSON becomes the
            // "data" value.
            val strategyData=StrategyRequest(locationInfo.longitude,locationInfo.latitude,locationInfo.cityCode)
            val gson=Gson()
            val strategyJson=gson.toJson(strategyData)
            map["data"]=strategyJson
            HttpClient.instance.httpApi.getCityStrategy(map)
        }
    }

    /**
     *  upload information
     */
    suspend fun uploadInformation(informationBody: InformationBody) : BaseResponse<Any?>? {
        return apiCall {
            val gson=Gson()
            val informationStr=gson.toJson(informationBody)
            // Logs the full JSON payload before sending it.
            Log.d("MainServiceController","uploadInformation  informationBody = $informationStr")
            HttpClient.instance.httpApi.uploadInformation(
                    mapOf(
                            HttpClient.COMMON_PARAM_SN to getSn(),
                            "data" to informationStr
                    )
            )
        }
    }
}
