/*
 * Builds the upload request body for a road report from media URLs, a LocationInfo and some flags.
 * The media type picks the JSON shape of the URL list. It also picks which stored strategy
 * validity is attached. The file also holds a fixed array of sample locations.
 */
package com.zaltatro.roadcondition.util

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mogo.commons.AbsMogoApplication
import com.zaltatro.roadcondition.model.InformationBody
import com.zaltatro.roadcondition.model.LocationInfo

/**
 * Seven fixed entries, each built from longitude, latitude, a label and a number.
 */
var array = arrayOf<LocationInfo>(
    LocationInfo(116.403205885627730, 39.966613854627130, "测试数据1", 123123213),
    LocationInfo(116.413092508056620, 39.970285228355976, "测试数据2", 123123213),
    LocationInfo(116.407492055633530, 39.973179431019970, "测试数据3", 12321321321),
    LocationInfo(116.399252309539780, 39.973146543042260, "测试数据4", 123123123),
    LocationInfo(116.439366, 39.868472, "测试数据5", 123123123),
    LocationInfo(116.288164, 39.910547, "测试数据6", 123123123),
    LocationInfo(116.330132, 39.989311, "测试数据7", 123123123)
)




/**
 * Only types == 1 produces a video entry; any other value, such as 0 or 2, is sent as a picture.
 * Example: types=2 with urls {"pic": "p"} gives [{"url":"p"}] and uploadType 0, while types=1
 * reads the "thumb" and "video" keys instead.
 */
fun getInformationBody(
    types: Int,
    urls: Map<String, String>,
    locationInfo: LocationInfo,
    isCustom: Boolean,
    trafficInfoType: String = "",
    isShare:Boolean,
    poiType:String
): InformationBody {
    val urlsArray = JsonArray()
    var uploadType = 0
    // 1 为视频，其余按图片处理
    if (types == 1) {
        uploadType = 1
        val jsonObj = JsonObject()
        jsonObj.addProperty("thumbnail", urls["thumb"])
        jsonObj.addProperty("url", urls["video"])
        urlsArray.add(jsonObj)
    } else {
        uploadType = 0
        val jsonObj = JsonObject()
        jsonObj.addProperty("url", urls["pic"])
        urlsArray.add(jsonObj)
    }
    // The timestamp is the time the body is built, not the location fix time.
    return InformationBody(
        urlsArray.toString(),
        locationInfo.address,
        locationInfo.areaCode,
        locationInfo.areaName,
        locationInfo.cityCode,
        locationInfo.cityName,
        System.currentTimeMillis(),
        locationInfo.latitude,
        locationInfo.longitude,
        locationInfo.provinceName,
        getSn(),
        locationInfo.street,
        uploadType,
        0,
        if (isCustom) 1 else 0,
        StrategyPreferenceUtil.getStrategyValidity(
            AbsMogoApplication.getApp().applicationContext,
            convertUploadTypeOfSP(uploadType),
            StrategyPreferenceUtil.getStrategyType(convertUploadTypeOfSP(uploadType))
        ),
        trafficInfoType,
        isShare,
        locationInfo.direction,
        poiType
    )
}




/**
 * Maps the upload type to the preference key, with 0 giving "pic" and 1 giving "video". Any other
 * value also falls back to "pic".
 */
private fun convertUploadTypeOfSP(type:Int):String{
    return when(type){
        0 ->{
            "pic"
        }
        1 ->{
            "video"
        }
        else ->{
            "pic"
        }
    }
}
