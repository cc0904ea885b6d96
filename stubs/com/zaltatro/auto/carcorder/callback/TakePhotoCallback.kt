// Stand-in for the car recorder's photo callback (a device).
package com.zaltatro.auto.carcorder.callback

interface TakePhotoCallback {
    fun onTakePhotoSuccess(photoType: Int, camera: Int, photoPath: String?)
    fun onTakePhotoFail(photoType: Int, camera: Int)
    fun onTakePhotoCancel(photoType: Int, camera: Int)
}
