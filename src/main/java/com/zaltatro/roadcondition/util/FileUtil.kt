/*
 * Provides file helpers for the road-condition app. They wrap a file as an upload part, delete
 * captured pictures or whole folder contents, and write the first frame of a video as a JPEG
 * thumbnail. They also pick an unused compressed-video path and save or locate the splash
 * background image. Most of them report success as a Boolean and print caught exceptions rather
 * than throwing them.
 */
package com.zaltatro.roadcondition.util

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Returns null when the file does not exist. Otherwise the part uses form field "file" and the
 * file's own name, and is labelled image/jpg whatever the real content.
 */
fun fileToMultiPart(fileUrl: String): MultipartBody.Part? {

    val file = File(fileUrl)
    if (file.exists()) {
        val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/jpg"), file)
        return MultipartBody.Part.createFormData(
            "file",
            file.name,
            requestBody
        )
    }
    return null
}


fun deletePicFile(filePath: String?): Boolean {
    val file = File(filePath)
    if (file.exists()) {
        // 外接存储路径下优先删除对应的后置图片
        if (filePath!!.contains("usbotg-1-1.1")) {
            var backFile =
                File(filePath.replace("frontPic", "backPic").replace("PhotoFront", "PhotoBack"))
            if (backFile.exists()) {
                return backFile.delete()
            } else return file.delete()
        } else return file.delete()
    } else
        return false
}

/**
 * 删除某一指定文件夹下面的所有文件
 */
fun deleteAllFile(file: File?) {
    if (file == null || !file.exists()) { //判断文件是否存在
        Log.e("FileUtil", "文件删除失败,请检查文件路径是否正确")
        return
    }
    val files = file.listFiles() //取得这个目录下的所有子文件对象
    // Recursion removes plain files at every depth, but no directory is deleted, including the one
    // passed in.
    for (df in files) {
        val fileName: String = file.getName()//取出文件夹名
        Log.e("FileUtil", fileName)
        if (df.isDirectory()) {
            deleteAllFile(df)
        } else {
            df.delete() //删除文件!
        }
    }
}

fun getVideoThumbnail(filePath: String, picPath: String): Boolean {
    val media = MediaMetadataRetriever()
    var bitmap: Bitmap? = null

    try {
        // Reads the frame at time 0 microseconds. The finally block releases the retriever whether
        // or not that read succeeded.
        media.setDataSource(filePath)
        bitmap = media.getFrameAtTime(0)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
    } catch (e: RuntimeException) {
        e.printStackTrace()
    } finally {
        try {
            media.release()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }
    // If no frame was read, bitmap stays null and no thumbnail is written.
    return bitmap != null && bitmapToFile(bitmap, picPath)
}

fun bitmapToFile(bitmap: Bitmap?, filePath: String): Boolean {
    val baos = ByteArrayOutputStream()
    // Compresses the bitmap fully into memory at JPEG quality 50 before any existing file at
    // filePath is deleted and recreated.
    bitmap?.compress(Bitmap.CompressFormat.JPEG, 50, baos)
    val file = File(filePath)
    try {
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        FileOutputStream(file).use { fos ->
            val ins = ByteArrayInputStream(baos.toByteArray())
            // Copies the buffered JPEG bytes to the file in 100 KB chunks until read returns -1.
            val b = ByteArray(1024 * 100)
            var x = ins.read(b)
            while (x != -1) {
                fos.write(b, 0, x)
                x = ins.read(b)
            }
        }
        // The bitmap is recycled after a successful write, so callers cannot draw it afterwards.
        bitmap?.recycle()
        return true
    } catch (e: Exception) {
        e.printStackTrace()

    }
    return false
}

fun getCompressVideoPath(): String {
    val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
    moviesDir.mkdirs()

    // The timestamp has one-second resolution. A path already taken in that second gets a counter
    // placed directly before .mp4, counting up from 1 until the name is free.
    val filePrefix = "compress_video_" + SimpleDateFormat("yyyyMMddHHmmss").format(Date())
    val fileExtn = ".mp4"
    var destPath = File(moviesDir, filePrefix + fileExtn)
    var fileNo = 0
    while (destPath.exists()) {
        fileNo++
        destPath = File(moviesDir, filePrefix + fileNo + fileExtn)
    }
    return destPath.absolutePath
}

fun saveImageToSdcard(bmp: Bitmap): Boolean {
    val picFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    picFile.mkdirs()

    val filePrefix = "splash_bg"
    val fileOut = ".jpg"
    // Always writes the same file name, so each save overwrites the previous splash background.
    val currentFile = File(picFile, filePrefix + fileOut)

    var fos: FileOutputStream? = null
    var result = false
    try {
        fos = FileOutputStream(currentFile)
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.flush()//写入流数据到本地文件
        // Success is set only after compress and flush complete without an IOException.
        result = true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            fos?.close()//关闭输出流
        } catch (e: IOException) {
            e.printStackTrace()
            // A failure while closing returns false even if the image was already written.
            return false
        }
    }
    return result
}

fun getImagePath(): String {
    // A fixed path whose file name matches the one saveImageToSdcard writes in the Pictures
    // directory.
    return "/mnt/sdcard/Pictures/splash_bg.jpg"
}
