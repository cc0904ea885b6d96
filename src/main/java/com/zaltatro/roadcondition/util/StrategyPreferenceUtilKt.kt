@file:JvmName("StrategyPreferenceUtilKt")

package com.zaltatro.roadcondition.util

//文件名
const val STRATEGY_FILE_NAME = "strategy_data"
/**
 * Holds only the chosen strategy per type and is cleared apart from STRATEGY_FILE_NAME.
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
/**
 * 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes.
 */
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
