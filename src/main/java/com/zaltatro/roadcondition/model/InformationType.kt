/*
 * Models an information type keyed by its value string; equality and hashing use only dictValue,
 * so entries with the same value but different labels count as equal, and toString renders the
 * object as JSON.
 */
package com.zaltatro.roadcondition.model

import com.google.gson.Gson
import com.zaltatro.roadcondition.constant.DEF_NEWS_LABEL
import com.zaltatro.roadcondition.constant.DEF_NEWS_TYPE
import com.zaltatro.roadcondition.constant.DEF_NEWS_VALUE

/**
 * @param dictLabel 标签
 * @param dictValue 标识类型(拥堵=traffic_jam)
 */
data class InformationType(
    var dictLabel: String,
    var dictValue: String,
    var remark: String
) {
    override fun equals(other: Any?): Boolean {
        if (other is InformationType) {
            return other.dictValue.compareTo(this.dictValue) == 0
        }
        return super.equals(other)
    }

    override fun hashCode(): Int = dictValue.hashCode()

    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {
        /**
         * Fallback type built from the shared default constants.
         */
        val def = InformationType(DEF_NEWS_LABEL, DEF_NEWS_VALUE, DEF_NEWS_TYPE)
    }
}
