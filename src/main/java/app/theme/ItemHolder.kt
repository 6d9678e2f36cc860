/*
 * Grid cell holder that sizes its cover from the screen width when created, keeping a 1:1.2
 * width-to-height ratio.
 */
package app.theme

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlavik.allah.R

class ItemHolder(view: View) : BaseHolder(view) {
    val cover: ImageView = view.findViewById(R.id.cover)
    val title: TextView = view.findViewById(R.id.name)

    init {
        // At 1080 px wide the cover becomes 507 by 608 px.
        val width = (cover.context.resources.displayMetrics.widthPixels * 0.47f).toInt()
        cover.layoutParams.width = width
        cover.layoutParams.height = (width * 1.2f).toInt()
    }
}
