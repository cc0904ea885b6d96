package com.zaltatro.roadcondition

import com.google.gson.JsonParser
import com.zaltatro.roadcondition.event.GetImageSuccessEvent
import com.zaltatro.roadcondition.event.LatLngStickyEventBus
import com.zaltatro.roadcondition.service.CarCorderController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 2: video report. */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private val backend = AppHost.boot()

    @After
    fun tearDown() {
        System.clearProperty("debug.carMachineType")
        AppHost.shutdown()
    }

    @Test
    fun recordedVideoIsReportedWithVideoAndThumbnailUrls() {
        LatLngStickyEventBus.instance.removeAllStickyEvents()
        AppHost.startRequestedServices()
        AppHost.gpsFix(39.9089, 116.3975, 5f)
        CarCorderController.takeVideo(0, 10, true, 1L, "10015")
        assertTrue(AppHost.waitUntil { backend.reports.isNotEmpty() })
        val report = backend.reports.single()
        assertEquals(1, report["type"].asInt)
        val urls = JsonParser.parseString(report["data"].asString).asJsonArray[0].asJsonObject
        assertTrue(urls["url"].asString.startsWith("file:") && urls["url"].asString.endsWith(".mp4"))
        assertTrue(urls["thumbnail"].asString.contains("Thumbnail"))
        assertEquals("10015", LatLngStickyEventBus.instance.getStickyEvent(GetImageSuccessEvent::class.java).type)
    }

    @Test
    fun otherMachineTypeReportsAnEmptyVideoAndBroadcastsLater() {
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
