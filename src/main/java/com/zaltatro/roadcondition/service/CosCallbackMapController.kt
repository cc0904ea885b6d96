/*
 * Routes upload status events from the shared CosStatusCallbackManager to per-file listeners. init
 * stores the service and registers this object with the manager. registerCallback maps each local
 * path to a listener, and each event is then forwarded to the listener for its localPath.
 * Listeners unregister their paths as they finish, and release detaches from the manager and drops
 * all routes.
 */
package com.zaltatro.roadcondition.service

import android.util.Log
import com.zaltatro.cosupload.callback.CosStatusCallback
import com.zaltatro.cosupload.callback.CosStatusCallbackManager

object CosCallbackMapController : CosStatusCallback {
    val TAG ="CosCallbackMapController"
    val map = mutableMapOf<String, CosStatusCallback>()

    /**
     * Set by init and read by CosStatusController to report send results; release leaves it set.
     */
    var mainService : MainService ?= null

    var uploadFailed :(() ->Unit)? = null

    fun init(mainService: MainService) {
        this.mainService = mainService
        CosStatusCallbackManager.getInstance().register(this)
    }

    fun uploadFailed(uploadFailed :(()->Unit)) {
        this.uploadFailed = uploadFailed
    }

    /**
     * A path registered twice keeps only the later callback.
     */
    fun registerCallback(paths: List<String>, callback: CosStatusCallback) {
        paths.forEach {path ->
            map[path] = callback
        }
    }

    fun unregisterCallback(path : String?) {
        path?.let {
            map.remove(path)
        }
        Log.d(TAG, "size: ${map.size}")
    }

    /**
     * Only the map's keys are removed as paths; its values are ignored.
     */
    fun unregisterCallbacks(paths : Map<String, String>?) {
        paths?.let {
            paths.keys.forEach {
                unregisterCallback(it)
            }
        }
    }

    /**
     * Events for a null or unregistered path find no entry and are dropped.
     */
    override fun onStartUpload(eventId: String?, localPath: String?) {
        map[localPath]?.onStartUpload(eventId, localPath)
    }

    override fun uploadCosFailed(cosPath: String?, eventId: String?, localPath: String?) {
        map[localPath]?.uploadCosFailed(cosPath, eventId, localPath)
    }

    override fun uploadCosCompleted(
        cosPath: String?,
        eventId: String?,
        downloadUrl: String?,
        localPath: String?
    ) {
        map[localPath]?.uploadCosCompleted(cosPath, eventId, downloadUrl, localPath)
    }

    override fun onProgress(localPath: String?, progress: Float) {
        map[localPath]?.onProgress(localPath, progress)
    }

    fun release() {
        CosStatusCallbackManager.getInstance().unregister(this)
        map.clear()
        uploadFailed = null
    }
}
