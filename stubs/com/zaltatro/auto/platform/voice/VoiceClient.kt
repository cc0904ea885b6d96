// Stand-in for the head unit's voice platform: speaks through Android's TextToSpeech and matches
// the phrases the host hears against the registered custom wake-up commands.
package com.zaltatro.auto.platform.voice

import android.content.Context
import android.speech.tts.TextToSpeech

class VoiceClient(context: Context) {

    interface VoiceCmdCallBack {
        fun onCustomCmd(customType: String, cmd: String)
    }

    private val textToSpeech = TextToSpeech(context) {}
    private val customCmds = LinkedHashMap<String, Array<String>>()
    private var callBack: VoiceCmdCallBack? = null

    init {
        clients.add(this)
    }

    fun setCallBack(callBack: VoiceCmdCallBack) {
        this.callBack = callBack
    }

    fun speakDefault(text: String) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, text)
    }

    fun registerCustomWakeupCmd(customType: String, cmds: Array<String>) {
        customCmds[customType] = cmds
    }

    fun unRegisterCustomWakeupCmd(customType: String) {
        customCmds.remove(customType)
    }

    fun release() {
        clients.remove(this)
        customCmds.clear()
        callBack = null
        textToSpeech.shutdown()
    }

    companion object {
        private val clients = LinkedHashSet<VoiceClient>()

        /** A phrase the host heard: reaches each callback whose registered commands hold it. */
        @JvmStatic
        fun hear(phrase: String) {
            clients.toList().forEach { client ->
                val type = client.customCmds.entries.firstOrNull { phrase in it.value }?.key
                if (type != null) client.callBack?.onCustomCmd(type, phrase)
            }
        }
    }
}
