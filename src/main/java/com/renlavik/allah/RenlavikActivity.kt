/*
 * Runs a single screen: on creation it starts the StartApp ad SDK, shows a splash ad and installs
 * a lazily built ContentView; back presses go to that view first, and destruction resets
 * Repository's shared state.
 */
package com.renlavik.allah

import android.app.Activity
import android.os.Bundle
import app.theme.ContentView
import app.theme.ThemeManager
import app.theme.data.Repository
import com.startapp.sdk.ads.splash.SplashConfig
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import java.util.Random
import java.util.concurrent.Executors

/**
 * Hosts one ContentView and tears down Repository's shared state when destroyed.
 */
class RenlavikActivity : Activity() {
    val mainView: ContentView by lazy { ContentView(this) }
    override fun onBackPressed() {
        // When handleBack returns true the default back behaviour runs; otherwise a coin flip
        // decides whether StartApp's back-press handling runs.
        if (mainView.handleBack()) super.onBackPressed()
        else if (Random().nextBoolean()) StartAppAd.onBackPressed(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true)
        super.onCreate(savedInstanceState)
        StartAppAd.showSplash(
            this,
            savedInstanceState,
            SplashConfig.getDefaultSplashConfig().setTheme(SplashConfig.Theme.ASHEN_SKY)
        )
        setContentView(mainView)
        // init runs only after setContentView has made the view this activity's content.
        mainView.init()
    }

    override fun onDestroy() {
        ThemeManager.loading = false
        // Replace the pool first so later work gets a fresh executor, then stop the old one
        val executor = Repository.executor
        Repository.executor = Executors.newFixedThreadPool(Repository.threadPoolSize)
        executor.shutdownNow()
        // Clearing these after shutdownNow drops pending tasks, cached results and callbacks so
        // none carry over to a later instance.
        Repository.loadingTasks.clear()
        Repository.cache.clear()
        Repository.callbacks.clear()
        Repository.localStore?.release()
        super.onDestroy()
    }
}
