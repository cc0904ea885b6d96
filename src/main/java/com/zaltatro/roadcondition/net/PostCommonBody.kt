/*
 * Wraps a string as an OkHttp request body whose bytes are sent as UTF-8 with a form-urlencoded
 * content type, for callers that supply the body text themselves.
 */
package com.zaltatro.roadcondition.net

import androidx.annotation.NonNull
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.internal.Util
import okio.BufferedSink
import java.nio.charset.Charset

class PostCommonBody(@NonNull val content: String) : RequestBody() {

    override fun contentType(): MediaType? {
        return CONTENT_TYPE
    }

    override fun writeTo(sink: BufferedSink) {
        // Checked at write time, not at construction: create accepts an empty string, and the
        // failure appears only when OkHttp writes the body.
        if (content.isNullOrEmpty()) {
            throw NullPointerException("content == null")
        }
        val bytes = content.toByteArray(charset)
        // Offset 0 with a count equal to the array size is always in range, so this check does not
        // throw here.
        Util.checkOffsetAndCount(bytes.size.toLong(), 0, bytes.size.toLong())
        sink.write(bytes, 0, bytes.size)
    }

    companion object {
        val CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8")
        val charset: Charset = Util.UTF_8

        fun create(@NonNull content: String): RequestBody {
            return PostCommonBody(content)
        }
    }
}
