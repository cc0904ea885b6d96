/*
 * Checks that the periodic photo is reported only when the last GPS speed meets the picture
 * strategy's threshold. Five looper minutes pass first at a slow fix, then at a faster one.
 */
package com.zaltatro.roadcondition

import android.os.Looper
import com.zaltatro.roadcondition.util.StrategyPreferenceUtil
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Automatic capture within the strategy's speed thresholds. */
@RunWith(RobolectricTestRunner::class)
class AutoCaptureTest {
    private val backend = AppHost.boot()

    @After
    fun tearDown() = AppHost.shutdown()

    @Test
    fun photoOnThePicIntervalIsUploadedOnlyAtASpeedWithinTheThresholds() {
        AppHost.startRequestedServices()
        assertTrue(AppHost.waitUntil { StrategyPreferenceUtil.getStrategyType("pic") == 3 })
        // min 10 km/h, no max: 2 m/s is below, 5 m/s above
        AppHost.gpsFix(39.9089, 116.3975, 2f)
        // Advancing the main looper's clock fires the pending autoPhoto runnable without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        // A condition that never holds just lets the network and worker threads run, so a wrong
        // upload would show up.
        AppHost.waitUntil(1500) { false }
        assertTrue(backend.reports.isEmpty())

        AppHost.gpsFix(39.9089, 116.3975, 5f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertTrue(AppHost.waitUntil { backend.reports.isNotEmpty() })
        val report = backend.reports.single()
        assertEquals(0, report["type"].asInt)
        assertEquals(0, report["infoType"].asInt)
        assertEquals("", report["poiType"].asString)
    }
}
