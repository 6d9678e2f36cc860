package app.theme

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Opens the store page of the tapped theme; its id is the theme's package.
class ItemClickListener(adapter: RecyclerView.Adapter<*>, val item: ContentView.ThemeItem) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The view's context must be an Activity, or the cast throws.
        ThemeManager.openInPlayStore(view.context as Activity, item.id)
    }
}
