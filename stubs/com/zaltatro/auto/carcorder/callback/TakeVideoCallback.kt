// Stand-in for the car recorder's video callback (a device).
package com.zaltatro.auto.carcorder.callback

interface TakeVideoCallback {
    fun onTakeVideoSuccess(camera: Int, videoPath: String?)
    fun onTakeVideoFail(camera: Int)
    fun onTakeVideoCancel(camera: Int)
}
