/*
 * Holds the event-id string constants and one helper that reports an analytics event. That helper
 * adds a fixed set of device parameters to each report. It reads the system version and serial
 * from DeviceInfo and hands them, with a timestamp, to the shared Analytics instance as custom
 * params. It then tracks the event with the caller's data map.
 */
package com.zaltatro.roadcondition.util

import android.content.Context
import com.elegant.analytics.Analytics
import com.mogo.commons.AbsMogoApplication
import com.zaltatro.roadcondition.aspect.DebugLog

/**
 * Each constant is an event-id string, meant to be passed as the event argument of
 * trackNormalEvent.
 */
const val CarNet_Alive = "CarNet_Alive"
const val CarNet_Scheme_Channel = "CarNet_Scheme_Channel"
const val APPENTER_FRONT = "appenterfront"

const val CarNet_auto_upload = "CarNet_auto_upload"
const val CarNet_click = "CarNet_click"
const val CarNet_right_handle = "CarNet_right_handle"
const val CarNet_event_number = "CarNet_event_number"

const val CarNet_user_upload = "CarNet_user_upload"
const val CarNet_auto_upload_video = "CarNet_auto_upload_video"
const val CarNet_click_search = "CarNet_click_search"
const val CarNet_user_get = "CarNet_user_get"
const val CarNet_road_search = "CarNet_road_search"


const val CarNet_MainService = "CarNet_MainService"
const val CarNet_MainService_Start = "CarNet_MainService_Start"
const val CarNet_MainService_Destory = "CarNet_MainService_Destory"
const val CarNet_Get_Strategy = "CarNet_Get_Strategy"
const val CarNet_Create_Task = "CarNet_Create_Task"

const val CarNet_Get_Picture = "CarNet_Get_Picture"
const val CarNet_Get_Video = "CarNet_Get_Video"
const val CarNet_Cos_Upload = "CarNet_Cos_Upload"

const val CarNet_Servers_Upload = "CarNet_Servers_Upload"
const val CarNet_Voice_Search = "CarNet_Voice_Search"

const val CarNet_USER_SHOW = "CarNet_user_show"
const val CarNet_USER_LOAD = "CarNet_user_load"

const val CarNet_live_broadcast =  "CarNet_live_broadcast"


/**
 * 通用上报事件
 *
 * @param event 事件id
 * @param data 其他数据
 */
@DebugLog
fun trackNormalEvent(
    event: String,
    data: Map<String, Any>?,
    context: Context = AbsMogoApplication.getApp().applicationContext
) {
    // A null map is replaced by an empty HashMap, so track always receives a non-null map.
    val data: Map<String, Any> = data ?: HashMap()
    //主动拼接事件协议
    val localParams = HashMap<String, Any>()
    localParams.put("time", System.currentTimeMillis())
    localParams.put("systemversion", getSystemVersion(context))
    localParams.put("sn", getSn())
    // The params are handed to the shared instance before track is called for this event.
    Analytics.getInstance().setCustomParams(localParams)
    Analytics.getInstance().track(event, data)
}
