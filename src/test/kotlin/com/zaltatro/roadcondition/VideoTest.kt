/*
 * Covers the video report. A clip with a readable first frame is reported with its file url and a
 * thumbnail, and a clip deleted before compression leaves nothing queued or reported. A video with
 * no frame gets no thumbnail, and machine type 1 sends empty urls followed by the failed
 * broadcast. recordedWithAFrame() must follow takeVideo, since it looks up the newest .mp4 in
 * DCIM/Camera and registers a frame for it.
 */
package com.zaltatro.roadcondition

import android.graphics.Bitmap
import android.os.Environment
import com.google.gson.JsonParser
import com.zaltatro.roadcondition.event.GetImageSuccessEvent
import com.zaltatro.roadcondition.event.LatLngStickyEventBus
import com.zaltatro.roadcondition.service.CarCorderController
import com.zaltatro.roadcondition.service.CustomStatusHandler
import com.zaltatro.roadcondition.util.getVideoThumbnail
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** Video report. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private val backend = AppHost.boot()

    @After
    fun tearDown() {
        // Machine type is read from this system property, so clearing it gives later tests the
        // default 0.
        System.clearProperty("debug.carMachineType")
        AppHost.shutdown()
    }

    /** The recorder's latest video, given a first frame to read. */
    private fun recordedWithAFrame(): File {
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        // Names end in the capture's nanoTime, so among same-camera clips the largest name is the
        // latest; maxBy throws if no .mp4 exists yet.
        val video = camera.listFiles()!!.filter { it.name.endsWith(".mp4") }.maxBy { it.name }
        ShadowMediaMetadataRetriever.addFrame(video.path, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        return video
    }

    @Test
    fun recordedVideoIsReportedWithVideoAndThumbnailUrls() {
        // Clears sticky events so the GetImageSuccessEvent checked at the end comes from this run.
        LatLngStickyEventBus.instance.removeAllStickyEvents()
        AppHost.startRequestedServices()
        AppHost.gpsFix(39.9089, 116.3975, 5f)
        CarCorderController.takeVideo(0, 10, true, 1L, "10015")
        recordedWithAFrame()
        assertTrue(AppHost.waitUntil { backend.reports.isNotEmpty() })
        val report = backend.reports.single()
        assertEquals(1, report["type"].asInt)
        val urls = JsonParser.parseString(report["data"].asString).asJsonArray[0].asJsonObject
        assertTrue(urls["url"].asString.startsWith("file:") && urls["url"].asString.endsWith(".mp4"))
        assertTrue(urls["thumbnail"].asString.contains("Thumbnail"))
        assertEquals("10015", LatLngStickyEventBus.instance.getStickyEvent(GetImageSuccessEvent::class.java).type)
    }

    @Test
    fun failedCompressionTakesItsRequestOffTheQueue() {
        AppHost.startRequestedServices()
        CarCorderController.takeVideo(0, 10, true, 3L, "10015")
        // With the clip gone, FFmpegKit.execute cannot read its -i input and returns code 1, so
        // compression fails.
        recordedWithAFrame().delete()
        AppHost.idle()
        // A predicate that is never true turns this into a plain one-second wait.
        AppHost.waitUntil(1000) { false }
        // Null means the failed request was taken off the status queue.
        assertNull(CustomStatusHandler.pollVideoStatus())
        assertTrue(backend.reports.isEmpty())
    }

    @Test
    fun videoWithoutAFrameGivesNoThumbnail() {
        val thumb = File(AppHost.context.filesDir, "Thumbnail1.jpg")
        assertFalse(getVideoThumbnail(File(AppHost.context.filesDir, "none.mp4").path, thumb.path))
        assertFalse(thumb.exists())
    }

    @Test
    fun otherMachineTypeReportsAnEmptyVideoAndBroadcastsLater() {
        // Integer.getInteger reads this property, so machine type 1 holds until tearDown clears
        // it.
        System.setProperty("debug.carMachineType", "1")
        AppHost.startRequestedServices()
        AppHost.gpsFix(39.9089, 116.3975, 5f)
        CarCorderController.takeVideo(0, 10, true, 2L, "10015")
        assertTrue(AppHost.waitUntil { backend.reports.isNotEmpty() })
        assertEquals("[{\"thumbnail\":\"\",\"url\":\"\"}]", backend.reports.single()["data"].asString)
        val app = shadowOf(AppHost.context as android.app.Application)
        assertTrue(AppHost.waitUntil(5000) { app.broadcastIntents.any { it.action == "com.zaltatro.roadcondition.getinfo.failed" } })
    }
}
