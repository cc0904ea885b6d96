/*
 * Starts MainService with a null type whenever the process starts, so automatic capture begins
 * without a share photo.
 */
package com.zaltatro.roadcondition

import com.mogo.commons.AbsMogoApplication
import com.zaltatro.roadcondition.service.MainService

/**
 * 应用启动时拉起主服务
 */
class RoadConditionApplication : AbsMogoApplication() {
    override fun onCreate() {
        super.onCreate()
        MainService.launchService(this, null)
    }
}
