/*
 * Stores strategy settings in two private SharedPreferences files and reads them back with
 * defaults. The copy file holds one strategy number per type, under "STRATEGY_" plus the type. The
 * main file holds frequency, interval, validity and speed limits, under keys that join a strategy
 * number and an info type. The number returned by getStrategyType can be passed as strategyType to
 * the other getters to pick one set of values. When a key is missing, the getters return 1 for the
 * strategy number and otherwise the default constants declared here.
 */
package com.zaltatro.roadcondition.util

import android.content.Context
import android.util.Log
import com.mogo.commons.AbsMogoApplication

//文件名
const val STRATEGY_FILE_NAME = "strategy_data"
/**
 * Second file; it holds only the per-type strategy numbers, and clearStrategyType empties this
 * file alone.
 */
const val STRATEGY_TYPE_COPY = "strategy_data_copy"
//key前缀
const val STRATEGY_TYPE = "STRATEGY_"
//频率
const val FREQUENCY = "FREQUENCY"
//频率默认值
const val DEFAULT_FREQUENCY_PIC = 2
const val DEFAULT_FREQUENCY_VIDEO = 1
//间隔
const val INTERVAL = "INTERVAL"
//间隔默认值(毫秒)
const val DEFAULT_INTERVAL_PIC = 10 * 60 * 1000L
const val DEFAULT_INTERVAL_VIDEO = 15 * 60 * 1000L
//有效期
const val VALIDITY = "VALIDITY"
//有效期默认值
const val DEFAULT_VALIDITY = 4 * 60
//最大速度
const val MAX_SPEED = "MAX_SPEED"
//最小速度
const val MIN_SPEED = "MIN_SPEED"
//最大速度默认值
const val DEFAULT_MAX_SPEED = -1
//最小速度默认值
const val DEFAULT_MIN_SPEED = -1

class StrategyPreferenceUtil {
    companion object {
        /**
         * For example, type "pic" with strategyType 3 stores 3 under "STRATEGY_pic" in the copy
         * file; commit() writes synchronously.
         */
        fun setStrategyType(context: Context, strategyType: Int, type: String) {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_TYPE_COPY, Context.MODE_PRIVATE)
            val edit = sharedPreferences.edit()
            edit.putInt("${STRATEGY_TYPE}$type", strategyType).commit()
            edit.apply()
        }
        /**
         * Returns 1 for a type never set, or after clearStrategyType has run; by default it uses
         * the application context, so callers may omit it.
         */
        fun getStrategyType(type: String, context: Context = AbsMogoApplication.getApp().applicationContext): Int {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_TYPE_COPY, Context.MODE_PRIVATE)
            return sharedPreferences.getInt("$STRATEGY_TYPE$type", 1)
        }

        /**
         * Removes every entry in the copy file, which sets all types back to 1, and logs the
         * boolean result of the commit; the main settings file is left untouched.
         */
        fun clearStrategyType(context: Context) {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_TYPE_COPY, Context.MODE_PRIVATE)
            val edit = sharedPreferences.edit()
            val clearStrategyType = edit.clear().commit()
            Log.d(STRATEGY_TYPE_COPY,"clearStrategyType = $clearStrategyType")
            edit.apply()
        }

        /**
         * The key joins the strategy number and the info type: strategyType 2 with "pic" gives
         * "STRATEGY_2_picFREQUENCY", so each strategy keeps separate values for each info type.
         */
        fun setStrategyFrequency(context: Context, strategyType: Int, infoType: String, frequency: Int) {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE)
            val edit = sharedPreferences.edit()
            edit.putInt("$STRATEGY_TYPE${strategyType}_$infoType$FREQUENCY", frequency).commit()
            edit.apply()
        }


        /**
         * strategyType defaults to 1, matching getStrategyType's fallback; a missing key yields
         * convertFrequencyOfInfoType(infoType).
         */
        fun getStrategyFrequency(context: Context, infoType: String, strategyType: Int = 1): Int {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE)
            return sharedPreferences.getInt("$STRATEGY_TYPE${strategyType}_$infoType$FREQUENCY", convertFrequencyOfInfoType(infoType))
        }

        /**
         * Any string other than "video" maps to the picture default.
         */
        private fun convertFrequencyOfInfoType(infoType: String): Int {
            return when(infoType) {
                "pic" -> DEFAULT_FREQUENCY_PIC
                "video" -> DEFAULT_FREQUENCY_VIDEO
                else -> DEFAULT_FREQUENCY_PIC
            }
        }

        /**
         * Uses the same key scheme with the INTERVAL suffix, stored as a Long in milliseconds.
         */
        fun setStrategyInterval(context: Context, strategyType: Int, infoType: String, interval: Long) {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE)
            val edit = sharedPreferences.edit()
            edit.putLong("$STRATEGY_TYPE${strategyType}_$infoType$INTERVAL", interval).commit()
            edit.apply()
        }
        
        /**
         * On a missing key, "video" gets 900,000 and everything else gets 600,000.
         */
        fun getStrategyInterval(context: Context, infoType: String, strategyType: Int = 1): Long {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE)
            return sharedPreferences.getLong("$STRATEGY_TYPE${strategyType}_$infoType$INTERVAL", convertIntervalOfInfoType(infoType))
        }

        private fun convertIntervalOfInfoType(infoType: String): Long {
            return when(infoType) {
                "pic" -> DEFAULT_INTERVAL_PIC
                "video" -> DEFAULT_INTERVAL_VIDEO
                else -> DEFAULT_INTERVAL_PIC
            }
        }

        /**
         * Key example: strategyType 1 with "video" gives "STRATEGY_1_videoVALIDITY".
         */
        fun setStrategyValidity(context: Context, strategyType: Int, infoType: String, validity: Int) {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE)
            val edit = sharedPreferences.edit()
            edit.putInt("$STRATEGY_TYPE${strategyType}_$infoType$VALIDITY", validity).commit()
            edit.apply()
        }

        /**
         * Falls back to DEFAULT_VALIDITY whatever the info type.
         */
        fun getStrategyValidity(context: Context, infoType: String, strategyType: Int = 1): Int {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE)
            return sharedPreferences.getInt("$STRATEGY_TYPE${strategyType}_$infoType$VALIDITY", DEFAULT_VALIDITY)
        }

        fun setStrategyMaxSpeed(context: Context, strategyType: Int, infoType: String, maxSpeed: Int) {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE)
            val edit = sharedPreferences.edit()
            edit.putInt("$STRATEGY_TYPE${strategyType}_$infoType$MAX_SPEED", maxSpeed).commit()
            edit.apply()
        }

        /**
         * Returns -1 when no maximum was stored for this strategy and info type.
         */
        fun getStrategyMaxSpeed(context: Context, infoType: String, strategyType: Int = 1): Int {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE)
            return sharedPreferences.getInt("$STRATEGY_TYPE${strategyType}_$infoType$MAX_SPEED", DEFAULT_MAX_SPEED)
        }

        fun setStrategyMinSpeed(context: Context, strategyType: Int, infoType: String, minSpeed: Int) {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE)
            val edit = sharedPreferences.edit()
            edit.putInt("$STRATEGY_TYPE${strategyType}_$infoType$MIN_SPEED", minSpeed).commit()
            edit.apply()
        }

        /**
         * Returns -1 when no minimum was stored for this strategy and info type.
         */
        fun getStrategyMinSpeed(context: Context, infoType: String, strategyType: Int = 1): Int {
            val sharedPreferences = context.getSharedPreferences(STRATEGY_FILE_NAME, Context.MODE_PRIVATE)
            return sharedPreferences.getInt("$STRATEGY_TYPE${strategyType}_$infoType$MIN_SPEED", DEFAULT_MIN_SPEED)
        }
    }
}
