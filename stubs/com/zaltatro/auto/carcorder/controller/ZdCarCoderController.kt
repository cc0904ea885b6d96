// Stand-in for the car recorder (a device): writes a placeholder capture under external storage
// DCIM and answers later on the main looper, as the hardware does. Cameras 0 (front) and 1 (back).
package com.zaltatro.auto.carcorder.controller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.zaltatro.auto.carcorder.callback.TakePhotoCallback
import com.zaltatro.auto.carcorder.callback.TakeVideoCallback
import java.io.File

class ZdCarCoderController private constructor() {

    private val photoCallbacks = LinkedHashSet<TakePhotoCallback>()
    private val videoCallbacks = LinkedHashSet<TakeVideoCallback>()
    private var ready = false

    fun addCallback(callback: TakePhotoCallback) {
        photoCallbacks.add(callback)
    }

    fun addVideoCallback(callback: TakeVideoCallback) {
        videoCallbacks.add(callback)
    }

    fun init() {
        ready = true
    }

    fun takePhoto(photoType: Int, cameraId: Int, haveVoice: Boolean) {
        val ok = ready && cameraId in CAMERAS
        val path = if (ok) capture(cameraId, "jpg") { file ->
            val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(if (cameraId == 0) Color.BLUE else Color.GREEN)
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        } else null
        Handler(Looper.getMainLooper()).post {
            photoCallbacks.toList().forEach {
                if (path != null) it.onTakePhotoSuccess(photoType, cameraId, path) else it.onTakePhotoFail(photoType, cameraId)
            }
        }
    }

    fun takeVideo(cameraId: Int, duration: Int) {
        val ok = ready && cameraId in CAMERAS
        val path = if (ok) capture(cameraId, "mp4") { it.writeBytes(ByteArray(duration.coerceAtLeast(1) * 64)) } else null
        Handler(Looper.getMainLooper()).post {
            videoCallbacks.toList().forEach {
                if (path != null) it.onTakeVideoSuccess(cameraId, path) else it.onTakeVideoFail(cameraId)
            }
        }
    }

    private fun capture(cameraId: Int, ext: String, write: (File) -> Unit): String {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        dir.mkdirs()
        val side = if (cameraId == 0) "Front" else "Back"
        val file = File(dir, "${if (ext == "mp4") "Video" else "Photo"}$side${System.nanoTime()}.$ext")
        write(file)
        return file.absolutePath
    }

    fun release() {
        ready = false
    }

    companion object {
        private val CAMERAS = setOf(0, 1)
        private var instance: ZdCarCoderController? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context) = instance ?: ZdCarCoderController().also { instance = it }
    }
}
