// Stand-in for the COS upload library's status callback (cloud storage).
package com.zaltatro.cosupload.callback

interface CosStatusCallback {
    fun onStartUpload(eventId: String?, localPath: String?)
    fun uploadCosFailed(cosPath: String?, eventId: String?, localPath: String?)
    fun uploadCosCompleted(cosPath: String?, eventId: String?, downloadUrl: String?, localPath: String?)
    fun onProgress(localPath: String?, progress: Float)
}
