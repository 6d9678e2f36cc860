// Stand-in for the ad SDK's banner: with no ad network here, every load reports that no ad came.
package com.startapp.sdk.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

interface BannerListener {
    fun onReceiveAd(view: View?)
    fun onFailedToReceiveAd(view: View?)
    fun onClick(view: View?)
    fun onImpression(view: View?)
}

class Banner(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var listener: BannerListener? = null

    fun setBannerListener(listener: BannerListener) = run { this.listener = listener }

    fun loadAd() = listener?.onFailedToReceiveAd(this)
}
