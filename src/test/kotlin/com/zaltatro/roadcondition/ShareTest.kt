package com.zaltatro.roadcondition

import android.content.Intent
import android.speech.tts.TextToSpeech
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private val backend = AppHost.boot()

    @After
    fun tearDown() = AppHost.shutdown()

    @Test
    fun shareBroadcastReportsThePictureWithTypeAndAddress() {
        AppHost.startRequestedServices()
        AppHost.gpsFix(39.9089, 116.3975, 5f)
        AppHost.context.sendBroadcast(Intent("com.zaltatro.share.roadcondition.action").putExtra("type", "10007"))
        assertTrue(AppHost.waitUntil { backend.reports.isNotEmpty() })
        val report = backend.reports.single()
        assertEquals("10007", report["poiType"].asString)
        assertEquals("东长安街", report["street"].asString)
        assertEquals(1, report["infoType"].asInt)
        assertTrue(report["data"].asString.contains("file:"))
        assertTrue(AppHost.waitUntil {
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance() as TextToSpeech).spokenTextList.contains("路况分享成功")
        })
    }
}
