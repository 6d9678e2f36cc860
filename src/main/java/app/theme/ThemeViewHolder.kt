/*
 * Row holder that caches the rating and install labels and gives its previews list a
 * ScreenAdapter, which passes the tapped screen to ContentView.openScreen.
 */
package app.theme

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.renlavik.allah.R

class ThemeViewHolder(view: View, contentView: ContentView) : BaseHolder(view) {
    val loveLabel: TextView = view.findViewById(R.id.love)
    val installLabel: TextView = view.findViewById(R.id.install)
    val adapter = ContentView.ScreenAdapter { contentView.openScreen(it) }

    init {
        view.findViewById<RecyclerView>(R.id.previews).adapter = adapter
    }
}
