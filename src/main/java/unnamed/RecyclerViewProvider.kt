package unnamed

import androidx.recyclerview.widget.RecyclerView
import app.theme.ContentView
import com.renlavik.allah.R

// Looks up one of the owner view's lists; the index selects which one.
class RecyclerViewProvider(val index: Int, val owner: Any) : () -> RecyclerView {
	/**
	 * Index 0 gives screen_list, 1 gives theme_list; the owner must be a ContentView or the cast
	 * fails.
	 */
	override fun invoke(): RecyclerView = when (index) {
		0 -> (owner as ContentView).findViewById<RecyclerView>(R.id.screen_list)
		1 -> (owner as ContentView).findViewById<RecyclerView>(R.id.theme_list)
		else -> throw NullPointerException()
	}
}
