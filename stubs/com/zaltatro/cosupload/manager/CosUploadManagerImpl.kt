// Stand-in for COS cloud storage: copies each file into a local bucket folder under the app's
// files and reports to the registered callbacks later, on the main looper.
package com.zaltatro.cosupload.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zaltatro.cosupload.callback.CosStatusCallbackManager
import java.io.File
import java.util.UUID

class CosUploadManagerImpl private constructor(private val context: Context) {

    val eventId: String
        get() = UUID.randomUUID().toString()

    fun upload(paths: List<String>, eventId: String, priority: Int) {
        val bucket = File(context.filesDir, "cos-bucket/$eventId")
        for (path in paths) {
            Handler(Looper.getMainLooper()).post {
                val callbacks = CosStatusCallbackManager.getInstance().callbacks.toList()
                val source = File(path)
                val cosPath = "$eventId/${source.name}"
                callbacks.forEach { it.onStartUpload(eventId, path) }
                if (!source.isFile || !source.canRead()) {
                    callbacks.forEach { it.uploadCosFailed(cosPath, eventId, path) }
                    return@post
                }
                val stored = source.copyTo(File(bucket, source.name), overwrite = true)
                callbacks.forEach { it.onProgress(path, 1f) }
                callbacks.forEach { it.uploadCosCompleted(cosPath, eventId, stored.toURI().toString(), path) }
            }
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = CosUploadManagerImpl(context.applicationContext)
    }
}
