/*
 * Keeps three service base URLs and picks one from DebugConfig.getNetMode() each time baseUrl is
 * read.
 */
package com.zaltatro.roadcondition.constant

import com.mogo.commons.debug.DebugConfig

/**
 * 网络地址常量
 */
class HttpConstants {

    companion object {

        // 按网络模式选择服务地址，未知模式使用测试环境
        val baseUrl: String
            get() = when (DebugConfig.getNetMode()) {
                // Because baseUrl is a getter, a mode change applies on the next read. Mode 2
                // gives test, 3 release, 4 show, and any other value, for example 1, falls back to
                // test.
                2 -> DEV_BASE_URL_OWNER
                3 -> RELEASE_BASE_URL_OWNER
                4 -> SHOW_BASE_URL_OWNER
                else -> DEV_BASE_URL_OWNER
            }

        /**
         * 测试环境地址
         */
        const val DEV_BASE_URL_OWNER = "http://api-test.vendor.example/"

        const val RELEASE_BASE_URL_OWNER = "http://api.vendor.example/"

        const val SHOW_BASE_URL_OWNER = "http://api-show.vendor.example/"

    }

}
