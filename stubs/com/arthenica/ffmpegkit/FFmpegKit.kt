// Stand-in for FFmpegKit (not served): runs the command's job plainly, copying the -i input to the output path.
package com.arthenica.ffmpegkit

import java.io.File

class ReturnCode(val value: Int) {
    companion object {
        @JvmStatic
        fun isSuccess(returnCode: ReturnCode?) = returnCode?.value == 0
    }
}

class FFmpegSession(val returnCode: ReturnCode)

object FFmpegKit {
    @JvmStatic
    fun execute(command: String): FFmpegSession {
        val args = command.trim().split(Regex("\\s+"))
        val input = File(args[args.indexOf("-i") + 1])
        if (!input.canRead()) return FFmpegSession(ReturnCode(1))
        input.copyTo(File(args.last()), overwrite = true)
        return FFmpegSession(ReturnCode(0))
    }
}
