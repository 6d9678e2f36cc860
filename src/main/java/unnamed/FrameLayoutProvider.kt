package unnamed

import android.widget.FrameLayout
import app.theme.ContentView
import com.renlavik.allah.R

// Looks up one of the owner view's containers; the index selects which one.
class FrameLayoutProvider(val index: Int, val owner: Any) : () -> FrameLayout {
	/**
	 * Index 0 gives the ad container, 1 gives the main container; any other index throws NullPointerException.
	 */
	override fun invoke(): FrameLayout = when (index) {
		0 -> (owner as ContentView).findViewById<FrameLayout>(R.id.adcontainer)
		1 -> (owner as ContentView).findViewById<FrameLayout>(R.id.main_container)
		else -> throw NullPointerException()
	}
}
