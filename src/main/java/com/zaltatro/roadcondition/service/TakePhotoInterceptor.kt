/*
 * Callbacks for one photo's outcome; intercept returning true skips the strategy upload.
 */
package com.zaltatro.roadcondition.service

/**
 * 拍照结果拦截器，intercept() 为 true 时不再按策略上传照片
 */
interface TakePhotoInterceptor {
    fun intercept(): Boolean
    fun onTakePhotoFail(photoType: Int, camera: Int)
    fun onTakePhotoSuccess(photoType: Int, camera: Int, photoPath: String?)
}
