package com.zaltatro.roadcondition.aspect

/**
 * 标记需要输出调试日志的方法
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class DebugLog
