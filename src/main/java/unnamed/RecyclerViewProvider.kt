package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.theme.AppView
import com.renlavik.allah.R

// Looks up one of the owner view's lists; the index selects which one.
class RecyclerViewProvider(val index: Int, val owner: Any) : () -> RecyclerView {
	/**
	 * Index 0 gives mainList, 1 gives recycler_view; the owner must be an AppView or the cast
	 * fails.
	 */
	override fun invoke(): RecyclerView = when (index) {
		0 -> (owner as AppView).findViewById<View>(R.id.mainList) as RecyclerView
		1 -> (owner as AppView).findViewById<View>(R.id.recycler_view) as RecyclerView
		else -> throw NullPointerException()
	}
}
