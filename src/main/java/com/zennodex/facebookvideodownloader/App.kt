/*
 * Keeps a static reference to the running application and initializes the Pump download library
 * when the process starts.
 */
package com.zennodex.facebookvideodownloader

import android.app.Application
import com.huxq17.download.Pump

class App : Application() {
    val isUseAds = Config.isUseAds

    override fun onCreate() {
        super.onCreate()
        instance = this
        Pump.init(this)
    }

    companion object {
        lateinit var instance: App
    }
}
