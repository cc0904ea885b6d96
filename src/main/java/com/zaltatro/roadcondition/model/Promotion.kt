/*
 * Holds a promotion's image URL, voice text and integer status.
 */
package com.zaltatro.roadcondition.model

class Promotion (
            var imageUrl: String,
            var voiceContent: String,
            var status: Int
        )
