package com.zaltatro.roadcondition.service

/**
 * 拍摄任务：是否为自定义（分享）请求，以及对应的信息资源 id
 */
class TakeEntity(val isCustom: Boolean, val id: Long)
