package com.zaltatro.roadcondition

import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * The start (README): boots the app on the host with the backend stand-in, feeds GPS fixes, sends
 * the share broadcast for -Dtype, lets the clock run for -Dseconds and prints what the backend
 * received and what was spoken. Inputs: -Dtype -Dlat -Dlon -Dspeed (m/s) -Dseconds.
 */
@RunWith(RobolectricTestRunner::class)
class StartHost {
    @Test
    fun run() {
        val lat = System.getProperty("lat", "39.9089").toDouble()
        val lon = System.getProperty("lon", "116.3975").toDouble()
        val speed = System.getProperty("speed", "5").toFloat()
        val steps = System.getProperty("seconds", "10").toInt() * 10
        val backend = AppHost.boot()
        AppHost.startRequestedServices()
        AppHost.gpsFix(lat, lon, speed)
        AppHost.context.sendBroadcast(Intent("com.zaltatro.share.roadcondition.action").putExtra("type", System.getProperty("type", "10007")))
        repeat(steps) { step ->
            if (step % 50 == 0) AppHost.gpsFix(lat, lon, speed)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            AppHost.startRequestedServices()
            Thread.sleep(100)
        }
        println("== reports the backend received ==")
        backend.reports.forEach { println(it) }
        println("== spoken ==")
        ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { tts -> shadowOf(tts as TextToSpeech).spokenTextList.forEach { println(it) } }
        AppHost.shutdown()
    }
}
