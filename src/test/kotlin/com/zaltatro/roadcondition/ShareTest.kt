/*
 * Drives road condition sharing against the backend that AppHost.boot() returns. A GPS fix comes
 * first, then a share broadcast or a direct photo request. The success test checks the report's
 * fields against the Beijing fix, the spoken result and the removal of the photo. The failure test
 * checks that a report with an empty picture url still goes out and that the failed broadcast
 * follows it.
 */
package com.zaltatro.roadcondition

import android.content.Intent
import android.os.Environment
import android.speech.tts.TextToSpeech
import com.zaltatro.roadcondition.service.CarCorderController
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** Share a road condition. */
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
        AppHost.idle()
        // Called again after the broadcast has been handled, so services asked for while handling
        // it are started too.
        AppHost.startRequestedServices()
        assertTrue(AppHost.waitUntil { backend.reports.isNotEmpty() })
        val report = backend.reports.single()
        assertEquals("10007", report["poiType"].asString)
        // Province, city, district and street of the nearest known place, joined with no
        // separator.
        assertEquals("北京市北京市东城区东长安街", report["addr"].asString)
        assertEquals("110101", report["areaCode"].asString)
        assertEquals(1, report["infoType"].asInt)
        assertTrue(report["data"].asString.contains("file:"))
        assertTrue(AppHost.waitUntil {
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance() as TextToSpeech).spokenTextList.contains("路况分享成功")
        })
        // the uploaded picture is deleted
        val captured = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        // listFiles() is non-null here because DCIM/Camera was created when the photo was taken.
        assertTrue(captured.listFiles()!!.none { it.name.endsWith(".jpg") })
    }

    @Test
    fun photoFailureReportsAnEmptyPictureAndBroadcastsLater() {
        AppHost.startRequestedServices()
        AppHost.gpsFix(39.9089, 116.3975, 5f)
        CarCorderController.takePhoto(0, 7, true, true, "10013")
        assertTrue(AppHost.waitUntil { backend.reports.isNotEmpty() })
        assertEquals("[{\"url\":\"\"}]", backend.reports.single()["data"].asString)
        val app = shadowOf(AppHost.context as android.app.Application)
        val failed = { app.broadcastIntents.any { it.action == "com.zaltatro.roadcondition.getinfo.failed" && it.getStringExtra("type") == "10013" } }
        // When the report arrives the failed broadcast has not been sent yet; it is expected
        // within 3000 ms with the same type.
        assertTrue(!failed())
        assertTrue(AppHost.waitUntil(3000, failed))
    }
}
