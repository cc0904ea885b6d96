/*
 * Keeps two first-in-first-out queues, one of photo flags and one of video entries: producers add
 * with the offer methods and consumers take them back in arrival order with the poll methods.
 */
package com.zaltatro.roadcondition.service

import java.util.ArrayDeque
import java.util.Queue

/**
 * 描述：状态处理器
 *
 *
 */
object CustomStatusHandler {

    //自定义的拍照状态
    val takePhotoStatusQueue: Queue<Boolean> = ArrayDeque<Boolean>(5)

    //自定义的拍摄视频状态
    val takeVideoStatusQueue: Queue<TakeEntity> = ArrayDeque<TakeEntity>(5)

    fun offerPhotoStatus(status : Boolean){
        takePhotoStatusQueue.offer(status)
    }

    fun pollPhotoStatus() : Boolean{
       // An empty queue also returns false, so callers cannot tell "nothing queued" from a queued
       // false.
       return takePhotoStatusQueue.poll() ?: false
    }

    fun offerVideoStatus(entity : TakeEntity){
        takeVideoStatusQueue.offer(entity)
    }

    fun pollVideoStatus():TakeEntity?{
        return takeVideoStatusQueue.poll()
    }
}
