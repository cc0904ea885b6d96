/*
 * Covers file removal. DelayService empties the recorded and compressed video folders after launch
 * but keeps the folders. deletePicFile on a USB front picture first removes its back picture, then
 * the front picture, and then returns false.
 */
package com.zaltatro.roadcondition

import com.zaltatro.roadcondition.service.DelayService
import com.zaltatro.roadcondition.util.deletePicFile
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Cleanup. */
@RunWith(RobolectricTestRunner::class)
class CleanupTest {

    @Test
    fun delayServiceEmptiesTheVideoFolders20sAfterLaunch() {
        AppHost.boot()
        val recorded = File(File("/mnt/sdcard/DCIM/Camera/video/small/").apply { mkdirs() }, "video1.mp4").apply { writeText("v") }
        val compressed = File(File("/mnt/sdcard/Movies/").apply { mkdirs() }, "compress_video_1.mp4").apply { writeText("v") }
        DelayService.launchService(AppHost.context)
        AppHost.startRequestedServices()
        // The 25 s limit leaves time for the delayed deletion named in the test.
        assertTrue(AppHost.waitUntil(25_000) { !recorded.exists() && !compressed.exists() })
        assertTrue(recorded.parentFile.isDirectory)
        AppHost.shutdown()
    }

    @Test
    fun uploadedFrontPictureOnUsbStorageDeletesItsBackPictureFirst() {
        val usb = File(Files.createTempDirectory("pics").toFile(), "usbotg-1-1.1")
        val front = File(usb, "frontPic/PhotoFront1.jpg").apply { parentFile.mkdirs(); writeText("f") }
        val back = File(usb, "backPic/PhotoBack1.jpg").apply { parentFile.mkdirs(); writeText("b") }
        assertTrue(deletePicFile(front.path))
        assertFalse(back.exists())
        assertTrue(front.exists())
        // The first call removed only the back picture. This second call removes the front
        // picture, and the third finds nothing and returns false.
        assertTrue(deletePicFile(front.path))
        assertFalse(front.exists())
        assertFalse(deletePicFile(front.path))
    }
}
