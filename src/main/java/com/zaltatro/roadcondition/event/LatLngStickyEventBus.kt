/*
 * Keeps one shared EventBus, built once in the companion object, that logs nothing and posts no
 * NoSubscriberEvent when an event finds no subscriber.
 */
package com.zaltatro.roadcondition.event

import org.greenrobot.eventbus.EventBus

/**
 * 封装了 EventBus
 */
class LatLngStickyEventBus {

    companion object {
        private var mEventBus = EventBus
                .builder()
                .logNoSubscriberMessages(false)
                .sendNoSubscriberEvent(false)
                .build()

        val instance: EventBus
            get() = mEventBus
    }

}
