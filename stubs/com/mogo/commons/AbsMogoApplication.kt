// Stand-in for the head unit's common library: the base Application, whose getApp() is the running instance.
package com.mogo.commons

import android.app.Application

abstract class AbsMogoApplication : Application() {
    init {
        app = this
    }

    companion object {
        private lateinit var app: AbsMogoApplication

        @JvmStatic
        fun getApp(): AbsMogoApplication = app
    }
}
