/*
 * Immutable data class holding one report: a data string, address, area, city, province and street
 * names and codes, generation time, coordinates, sn, type and uid, info and traffic fields, a
 * share flag, direction and POI type. As a data class, its equals, hashCode and copy cover all
 * twenty constructor fields.
 */
package com.zaltatro.roadcondition.model

data class InformationBody(val data:String,
                           val addr:String,
                           val areaCode:String,
                           val areaName:String,
                           val cityCode:String,
                           val cityName:String,
                           val generateTime:Long,
                           val lat:Double,
                           val lon:Double,
                           val provinceName:String,
                           val sn:String,
                           val street:String,
                           val type:Int,
                           val uid:Int,
                           val infoType:Int,//民生标示
                           val infoTimeout:Int,//到期时间
                           val trafficInfoType:String,//路况类型
                           val isShare: Boolean,//分享参数
                           val direction: Float,
                           val poiType: String) {
}
