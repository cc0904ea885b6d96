/*
 * Holds one reporting strategy's settings: identifier, report type and interval, info timeout,
 * speed bounds and strategy type, copied from constructor arguments in init.
 */
package com.zaltatro.roadcondition.model

class Pic constructor(
    strategyId: String,
    reportType: Int,
    reportTimeInterval: Int,
    infoTimeout: Int,
    minSpeed: Int,
    maxSpeed: Int,
    strategyType: Int
) {
    var strategyId: String //策略ID
    var reportType: Int
    var reportTimeInterval: Int
    var infoTimeout: Int
    /**
     * The -1 initializers are always replaced by init's arguments.
     */
    var minSpeed = -1
    var maxSpeed = -1
    var strategyType: Int //策略类型

    init {
        this.strategyId = strategyId
        this.reportType = reportType
        this.reportTimeInterval = reportTimeInterval
        this.infoTimeout = infoTimeout
        this.minSpeed = minSpeed
        this.maxSpeed = maxSpeed
        this.strategyType = strategyType
    }
}
