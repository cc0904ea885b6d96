/*
 * Holds one strategy's reporting settings, including type, interval, timeout and speed bounds.
 */
package com.zaltatro.roadcondition.model

class Video (var strategyId: String, var reportType: Int, var reportTimeInterval: Int, var infoTimeout: Int, var minSpeed: Int, var maxSpeed: Int, var strategyType: Int)
