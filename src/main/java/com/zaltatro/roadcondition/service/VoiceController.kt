/*
 * Wraps one VoiceClient, built from the application context, in a process-wide object so any
 * caller can speak text, register or remove custom wakeup commands, set the command callback and
 * release the client. Every call is forwarded unchanged to that shared client, so initVoice has to
 * run before any other method here.
 */
package com.zaltatro.roadcondition.service

import com.mogo.commons.AbsMogoApplication
import com.zaltatro.auto.platform.voice.VoiceClient

/**
 * 语音代理
 */
object VoiceController {

    /**
     * 语音agent
     */
    private lateinit var voiceClient: VoiceClient

    /**
     * 语音初始化
     */
    fun initVoice() {
        // Every other method reads this lateinit field, so calling any of them before this
        // assignment throws UninitializedPropertyAccessException.
        voiceClient = VoiceClient(AbsMogoApplication.getApp().applicationContext)
    }


    /**
     * 设置语音回调监听
     */
    fun setCallBack(callBack: VoiceClient.VoiceCmdCallBack) {
        voiceClient.setCallBack(callBack);
    }

    /**
     * 语音播报
     *
     * @param speakText 播报语音
     */
    fun speakVoice(speakText: String) {
        voiceClient.speakDefault(speakText)
    }

    /**
     * 注册语音指令事件
     * 此处为自定义指令
     *
     * @param customWakeupCmd 注册语音集合
     */
    fun registerCustomWakeupCmd(customType: String, customWakeupCmd: Array<String>) {
        voiceClient.registerCustomWakeupCmd(customType, customWakeupCmd)
    }


    /**
     * 取消注册语音指令事件
     */
    fun unRegisterCustomWakeupCmd(customType: String) {
        voiceClient.unRegisterCustomWakeupCmd(customType)
    }


    /**
     * 释放
     */
    fun release() {
        // After release the same client stays in the field, and only a new initVoice call assigns
        // a new one.
        voiceClient.release()
    }
}
