package com.zaltatro.roadcondition

import android.app.Service
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import backend.BackendServer
import com.zaltatro.roadcondition.service.CustomStatusHandler
import com.zaltatro.roadcondition.util.LocationUtil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSystemProperties

/**
 * Plays the head unit around the app under Robolectric: the backend stand-in, the serial, the
 * services the app asks for, GPS fixes and the main looper's clock.
 */
object AppHost {
    private val services = LinkedHashMap<Class<*>, ServiceController<out Service>>()

    val context: Context get() = RuntimeEnvironment.getApplication()

    fun boot(): BackendServer {
        ShadowSystemProperties.override("gsm.serial", "SN-HEADUNIT-0001")
        LocationUtil::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        services.clear()
        CustomStatusHandler.takePhotoStatusQueue.clear()
        CustomStatusHandler.takeVideoStatusQueue.clear()
        return BackendServer.start().apply {
            reports.clear()
            requests.clear()
        }
    }

    /** Creates and starts each service the app asked for since the last call. */
    @Suppress("UNCHECKED_CAST")
    fun startRequestedServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: break
            val type = Class.forName(intent.component!!.className) as Class<Service>
            services.getOrPut(type) { Robolectric.buildService(type, intent).create() }.withIntent(intent).startCommand(0, 1)
        }
    }

    fun gpsFix(lat: Double, lon: Double, speed: Float) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            this.speed = speed
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, while the network and worker threads go on, until [done] or the time is up. */
    fun waitUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    fun shutdown() {
        services.values.forEach { it.destroy() }
        services.clear()
    }
}
