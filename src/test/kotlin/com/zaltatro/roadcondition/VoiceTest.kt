/*
 * Exercises VoiceController with the voice client and text to speech. A custom wake-up command
 * reaches the callback only while registered, and only for its listed phrases. Spoken text and
 * shutdown on release are checked on the last TextToSpeech shadow.
 */
package com.zaltatro.roadcondition

import android.speech.tts.TextToSpeech
import com.zaltatro.auto.platform.voice.VoiceClient
import com.zaltatro.roadcondition.constant.CUSTOM_SEND_CMD
import com.zaltatro.roadcondition.service.VoiceController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** Voice. */
@RunWith(RobolectricTestRunner::class)
class VoiceTest {

    @Test
    fun speaksAndPassesRegisteredWakeupCommandsToTheCallback() {
        val heard = mutableListOf<String>()
        VoiceController.initVoice()
        VoiceController.setCallBack(object : VoiceClient.VoiceCmdCallBack {
            override fun onCustomCmd(customType: String, cmd: String) {
                heard.add("$customType:$cmd")
            }
        })
        VoiceController.registerCustomWakeupCmd(CUSTOM_SEND_CMD, arrayOf("分享路况", "上报路况"))
        // Only this phrase reaches the callback: 打开空调 was never registered, and 分享路况 is heard
        // after unregistering, so one type:cmd entry is expected.
        VoiceClient.hear("上报路况")
        VoiceClient.hear("打开空调")
        VoiceController.unRegisterCustomWakeupCmd(CUSTOM_SEND_CMD)
        VoiceClient.hear("分享路况")
        assertEquals(listOf("$CUSTOM_SEND_CMD:上报路况"), heard)

        VoiceController.speakVoice("前方拥堵")
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance() as TextToSpeech)
        assertEquals("前方拥堵", tts.lastSpokenText)
        VoiceController.release()
        assertTrue(tts.isShutdown)
    }
}
