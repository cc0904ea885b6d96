/*
 * Background service that, once started through launchService, waits a fixed delay and then
 * deletes the contents of two fixed media directories holding recorded and compressed video.
 * IntentService queues each start request and runs onHandleIntent on its worker thread, so every
 * launch schedules its own cleanup. The other lifecycle overrides only call through to the
 * superclass.
 */
package com.zaltatro.roadcondition.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.zaltatro.roadcondition.util.deleteAllFile
import com.zaltatro.roadcondition.util.taskAsync
import java.io.File

class DelayService : IntentService("DelayService") {

    companion object {

        const val TAG = "DelayService"

        fun launchService(context : Context){
            // Sends a plain Intent with no extras; onHandleIntent does not read the intent.
            context.startService(Intent(context, DelayService::class.java));
        }

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
       return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return super.onBind(intent)
    }

    override fun setIntentRedelivery(enabled: Boolean) {
        super.setIntentRedelivery(enabled)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onHandleIntent(intent: Intent?) {
        //这里进行相关的业务操作
        Log.d(TAG , "start delay ----> ")
        // 20 × 1000 ms gives a 20-second delay, converted to Long for taskAsync.
        val delayTime = (1000 * 20).toLong()
        taskAsync(delayTime){

            // Any exception is caught and printed here; if the first deletion throws, the second
            // directory is not cleared.
            try {
                Log.d(TAG , "delay finish, start Service")
                // 清理拍摄的视频文件
                val file = File("/mnt/sdcard/DCIM/Camera/video/small/")
                deleteAllFile(file)
                // 清理压缩的视频文件
                val compressFile = File("/mnt/sdcard/Movies/")
                deleteAllFile(compressFile)
            }catch (e : Exception){
                e.printStackTrace()
            }

        }

    }

}
