package unnamed

import android.view.View
import android.widget.FrameLayout
import app.theme.AppView
import com.renlavik.allah.R

// Looks up one of the owner view's containers; the index selects which one.
class FrameLayoutProvider(val index: Int, val owner: Any) : () -> FrameLayout {
	/**
	 * Index 0 gives the ad container, 1 gives main; any other index throws NullPointerException.
	 */
	override fun invoke(): FrameLayout = when (index) {
		0 -> (owner as AppView).findViewById<View>(R.id.ad) as FrameLayout
		1 -> (owner as AppView).findViewById<View>(R.id.main) as FrameLayout
		else -> throw NullPointerException()
	}
}
