/*
 * Runs a blocking FFmpegKit x264 re-encode, then passes the finished session and output path on.
 * determineFFMpegResult turns the session's return code into a failure flag.
 */
package com.zaltatro.roadcondition.service

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode

/**
 * 压缩视频，完成后回调执行结果与输出路径
 */
fun executeCompressVideo(videoPath: String, outputPath: String, onFinish: (cmd: FFmpegSession, outPutPath: String) -> Unit) {
    val session = FFmpegKit.execute("-y -i $videoPath -vcodec libx264 -crf 28 -preset ultrafast $outputPath")
    onFinish(session, outputPath)
}

/**
 * 压缩失败时返回 true
 */
fun determineFFMpegResult(cmd: FFmpegSession): Boolean = !ReturnCode.isSuccess(cmd.returnCode)
