// Stand-in for the ad SDK's splash settings: there is no ad network here, so no splash uses them.
package com.startapp.sdk.ads.splash

class SplashConfig {
    enum class Theme { ASHEN_SKY }

    fun setTheme(theme: Theme) = this

    companion object {
        fun getDefaultSplashConfig() = SplashConfig()
    }
}
