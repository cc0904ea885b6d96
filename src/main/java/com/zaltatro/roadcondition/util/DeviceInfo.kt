/*
 * Reads Android system properties by reflection on the SystemProperties class, which the public
 * SDK does not expose. getSn reads the serial property and getSystemVersion reads the fota version
 * property. Each prints the stack trace of the exceptions it catches and then returns an empty
 * string.
 */
@file:JvmName("DeviceInfo")

package com.zaltatro.roadcondition.util

import android.content.Context
import java.lang.reflect.InvocationTargetException

private const val SN_INFO = "gsm.serial"

fun getSn(): String {
    var serial: String = ""
    try {
        // 取得SystemProperties
        val c = Class.forName("android.os.SystemProperties")
        // The get(String) overload is static, so the class object passed as the invoke receiver is
        // ignored.
        val get = c.getMethod("get", String::class.java)
        serial = get.invoke(c, SN_INFO) as String
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    } catch (e: NoSuchMethodException) {
        e.printStackTrace()
    } catch (e: InvocationTargetException) {
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    }
    return serial
}

/**
 * Loads the class through the given context's class loader and catches any Exception. The returned
 * value is trimmed of surrounding whitespace.
 */
fun getSystemVersion(context: Context): String {
    try {
        // 取得SystemProperties
        val cls = context.classLoader.loadClass("android.os.SystemProperties")
        val method = cls.getMethod("get", String::class.java)
        val osVersionStr = method.invoke(cls, "ro.fota.version") as String
        return osVersionStr.trim()
    } catch (e: Exception) {
        e.printStackTrace()
        return ""
    }
}
