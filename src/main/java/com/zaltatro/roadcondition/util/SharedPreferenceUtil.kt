/*
 * Persists app settings in three private SharedPreferences files: general settings, navigation
 * data and activity data. Each setter opens the file and writes through an editor, and each getter
 * reads with a fallback default for absent keys. The named setters write with commit(), which
 * blocks until the disk write ends and returns whether it succeeded. The generic put helpers use
 * apply(), which updates memory at once and writes in the background. Functions whose Context has
 * a default, or that take none, get the application context from AbsMogoApplication, so the
 * application must exist before they run.
 */
package com.zaltatro.roadcondition.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.mogo.commons.AbsMogoApplication
import com.zaltatro.roadcondition.aspect.DebugLog

/**
 * Each accessor opens one of these files, so the same key string stored in two files holds two
 * separate values.
 */
const val FILE_NAME = "settings_data"
const val FILE_NAME_NAVI = "settings_navi_data"
const val FILE_NAME_ACTIVE = "settings_active_data"
const val NAVI_INFO = "NAVI_INFO"
const val NAVI_INFO_STATUS = "NAVI_INFO_STATUS"
const val PARAM_AUTHORIZATION = "PARAM_AUTHORIZATION"
const val PARAM_PROMOTION_CONTENT = "PARAM_PROMOTION_CONTENT"
const val PARAM_ACTIVE_WEB_URL = "PARAM_ACTIVE_WEB_URL"
const val PARAM_ACTIVE_IMG_URL = "PARAM_ACTIVE_IMG_URL"
const val PARAM_ACTIVE_STATUS = "PARAM_ACTIVE_STATUS"

/**
 * No named accessor here uses these keys; the generic helpers below accept any key string and
 * always use FILE_NAME.
 */
const val LAST_ENTER_TIME = "LAST_ENTER_TIME"
const val PIC_NUMBER = "PIC_NUMBER"
const val VIDEO_DURATION_DEFAULT = 15000L//视频播放15秒
/**
 * Both defaults are Long so they can be passed straight to getLong as defaultValue.
 */
const val  PIC_NUMBER_DEFAULT = 1L//默认播放视频一条
const val TIME_QUANTUM = "time_quantum"



const val COUNT_DOWN_TIME = "count_down"
const val VOICE_TEXT = "voice_text"
const val IS_SAVE_SPLASH = "is_save_splash"
const val PLAYER_START_TIME = "first_time"

@SuppressLint("ApplySharedPref")
fun clearActiveInfo(context: Context = AbsMogoApplication.getApp().applicationContext) {
    val sharedPreferences = context.getSharedPreferences(FILE_NAME_ACTIVE, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.clear()
    // commit returns false when the write to disk fails, and that result is only logged, not
    // returned.
    val clearActiveInfo = editor.commit()
    Log.d(FILE_NAME_NAVI, "clearActiveInfo = $clearActiveInfo")
    editor.apply()
}

@SuppressLint("ApplySharedPref")
fun setActiveWebUrl(content : String,context: Context = AbsMogoApplication.getApp().applicationContext){
    val sharedPreferences = context.getSharedPreferences(FILE_NAME_ACTIVE, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putString(PARAM_ACTIVE_WEB_URL, content).commit()
    editor.apply()
}

@SuppressLint("ApplySharedPref")
fun setActiveStatus(status : Int,context: Context = AbsMogoApplication.getApp().applicationContext){
    val sharedPreferences = context.getSharedPreferences(FILE_NAME_ACTIVE, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putInt(PARAM_ACTIVE_STATUS, status).commit()
    editor.apply()
}

/**
 * Returns 0 when no status was ever stored or after clearActiveInfo.
 */
fun getActiveStatus(context: Context) : Int{
    val sharedPreferences = context.getSharedPreferences(FILE_NAME_ACTIVE, Context.MODE_PRIVATE)
    val status = sharedPreferences.getInt(PARAM_ACTIVE_STATUS, 0)
    return status
}

@SuppressLint("ApplySharedPref")
fun setPromotionContent(content : String,context: Context = AbsMogoApplication.getApp().applicationContext){
    val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putString(PARAM_PROMOTION_CONTENT, content).commit()
    editor.apply()
}

/**
 * Returns false until setAuthorization has stored true. The flag shares FILE_NAME with the
 * promotion content and the generic helpers.
 */
fun isAuthorization(context: Context): Boolean {
    return context.getSharedPreferences(
        FILE_NAME,
        Context.MODE_PRIVATE
    ).getBoolean(PARAM_AUTHORIZATION, false)
}

@SuppressLint("ApplySharedPref")
@DebugLog
fun setAuthorization(context: Context, authorization: Boolean) {
    val editor = context
        .getSharedPreferences(
            FILE_NAME,
            Context.MODE_PRIVATE
        )
        .edit()
    editor.putBoolean(PARAM_AUTHORIZATION, authorization).commit()
    editor.apply()
}

@SuppressLint("ApplySharedPref")
@DebugLog
fun setNaviInfo(context: Context, naviInfo: String) {
    val sharedPreferences = context.getSharedPreferences(FILE_NAME_NAVI, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    // The boolean from commit is logged, so a failed save shows up only in logcat.
    val naviInfoSave = editor.putString(NAVI_INFO, naviInfo).commit()
    Log.d(FILE_NAME_NAVI, "naviInfoSave = $naviInfoSave")
    editor.apply()
}

@SuppressLint("ApplySharedPref")
@DebugLog
fun setNaviInfoStatus(context: Context, naviInfoStatus: Boolean) {
    val sharedPreferences = context.getSharedPreferences(FILE_NAME_NAVI, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    val naviInfoSaveStatus = editor.putBoolean(NAVI_INFO_STATUS, naviInfoStatus).commit()
    Log.d(FILE_NAME_NAVI, "naviInfoSaveStatus = $naviInfoSaveStatus")
    editor.apply()
}

@SuppressLint("ApplySharedPref")
fun clearAllNaviInfo(context : Context){
    val sharedPreferences = context.getSharedPreferences(FILE_NAME_NAVI, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.clear()
    val naviInfoAllClear = editor.commit()
    Log.d(FILE_NAME_NAVI, "naviInfoAllClear = $naviInfoAllClear")
    editor.apply()
}

fun putLong(key: String, value: Long) {
    val sharedPreferences = AbsMogoApplication.getApp().applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    // apply changes the in-memory map at once, so a getLong right after this sees the new value
    // before the disk write ends.
    editor.putLong(key, value).apply()
    editor.apply()
}

/**
 * Returns defaultValue when the key is absent. It throws ClassCastException if the key was stored
 * with another type, e.g. through putInt.
 */
fun getLong(key: String, defaultValue: Long): Long {
    val sharedPreferences = AbsMogoApplication.getApp().applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    return sharedPreferences.getLong(key, defaultValue)
}


fun putInt(key: String,value: Int) {
    val sharedPreferences = AbsMogoApplication.getApp().applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putInt(key, value).apply()
    editor.apply()
}

fun getInt(key: String, defaultValue: Int): Int {
    val sharedPreferences = AbsMogoApplication.getApp().applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    return sharedPreferences.getInt(key, defaultValue)
}

/**
 * Nothing here reads strings back from FILE_NAME. Reading such a key with getCommonBoolean throws
 * ClassCastException.
 */
fun putCommonString(key: String, value: String) {
    val sharedPreferences = AbsMogoApplication.getApp().applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putString(key, value).apply()
    editor.apply()
}

/**
 * Reads from FILE_NAME, e.g. returns defaultValue for a key that has never been written.
 */
fun getCommonBoolean(key: String, defaultValue: Boolean): Boolean {
    val sharedPreferences = AbsMogoApplication.getApp().applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    return sharedPreferences.getBoolean(key, defaultValue)
}
