/*
 * Shared top-level constants: strategy type codes, socket message values, information-list limits,
 * activity request codes, intent and command keys, navigation broadcast keys and states,
 * traffic-event type codes and default news values.
 */
package com.zaltatro.roadcondition.constant

/**
 * 定制策略-图片的定制策略类型
 */
val STRATEGY_TYPE_PHOTO: String = "0FOoOuB7"
/**
 * 定制策略-视频的定制策略类型
 */
val STRATEGY_TYPE_VIDEO: String = "gVCl9VdW"

/**
 * These are plain vals rather than const, so they are not compile-time constants and cannot appear
 * in annotation arguments.
 */
val SOCKET_MSG_TYPE: Int = 262145
val SOCKET_PRODUCT_LINE: Int = 4

/****************信息数据相关 start*/
/**
 * 信息实体集合大小上限
 */
const val INFORMATION_DATA_SIZE_LIMIT = 50

/**
 * 信息集合移动地图默认半径
 */
const val INFORMATION_DEFAULT_MAP_RADIUS = 10

/**********************信息数据相关 end*/

/**********************MainActivity跳转MediaPages相关 start*/
/**
 * {#MainActivity}页面跳转{#MediaPages}页面的请求码
 */
const val REQUESTCODE_MAINACTIVITY = 0

/**********************MainActivity跳转MediaPages相关 end*/




/**********************VoiceSettingActivity跳转MediaPages相关 start*/
/**
 * {#VoiceSettingActivity}页面跳转{#MediaPages}页面的请求码
 */
const val REQUESTCODE_MEDIAACTIVITY = 1

/**********************VoiceSettingActivity跳转MediaPages相关 end*/

const val CUSTOM_SEND_CMD = "custom_send_cmd"
/**
 * These keys are plain strings; senders and receivers must use the same constant, since a typo
 * fails silently.
 */
const val VOICE_PREVIOUS_INFO_CMD = "voice_previous_info_cmd"
const val VOICE_NEXT_INFO_CMD = "voice_next_info_cmd"
const val SCHEME_SPLASH_TYPE = "channelType"
const val SCHEME_MAIN_TYPE = "type"
const val PARAM_MAIN_PAGE_ACTION = "action"
const val VAL_ACTION_TQZ = "tqz"
const val VAL_ACTION_PLAY_DIRECTLY = "play"
const val VAL_ACTION_DHLX = "dhlx"
/**
 * Configuration codes are zero-padded strings, so they must be compared as strings; parsing them
 * as numbers would drop the leading zeros.
 */
const val CONFIG_NEED_AUTH = "0001"
const val CONFIG_ACTIVE_POSITION = "0002"

/**
 * The broadcast action name and its two extra keys; AUTO_NAVI_START and AUTO_NAVI_END are the
 * state values 8 and 9.
 */
const val  AUTONAVI_STANDARD_BROADCAST_SEND = "AUTONAVI_STANDARD_BROADCAST_SEND"
const val  AUTONAVI_STANDARD_BROADCAST_ROAD_INFO = "EXTRA_ROAD_INFO"
const val  AUTONAVI_STANDARD_BROADCAST_EXTRA_STATE = "EXTRA_STATE"
const val  AUTO_NAVI_START = 8
const val  AUTO_NAVI_END = 9


/**
 * 接受信息实体字典的标识
 */
const val VALUE_DICT_DATA_TYPE = "deva_infomation_type"
/**
 * 交通检查
 */
const val TANLU_TRAFFIC_CHECK = "10002"
/**
 * 封路
 */
const val TANLU_ROAD_CLOSURE = "10003"
/**
 * 施工
 */
const val TANLU_ROAD_WORK = "10006"
/**
 * 拥堵
 */
const val TANLU_ROAD_CONGESTION = "10007"
/**
 * 积水
 */
const val TANLU_ROAD_PONDING = "10008"
/**
 * 浓雾
 */
const val TANLU_ROAD_HEAVY_FOG = "10010"
/**
 * 结冰
 */
const val TANLU_ROAD_ICING = "10011"
/**
 * 事故
 */
const val TANLU_ROAD_ACCIDENT = "10013"
/**
 * 路况
 */
const val TANLU_ROAD_CURRENT = "10015"

/**
 * 默认平台显示信息
 */
const val DEF_NEWS_LABEL = "拥堵"
/**
 * These values go with DEF_NEWS_LABEL to make one default entry, with the type given as a string.
 */
const val DEF_NEWS_VALUE = "traffic_jam"
const val DEF_NEWS_TYPE = "0"
