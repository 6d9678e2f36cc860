package app.theme

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.renlavik.allah.R

class ItemHolder(view: View) : BaseHolder(view) {
    val cover: ImageView = view.findViewById(R.id.cover)
    val title: TextView = view.findViewById(R.id.name)

    init {
        (cover.context.resources.displayMetrics.widthPixels * 0.47f).toInt().also { width ->
            cover.layoutParams.width = width
            (width * 1.2f).toInt().also {
                cover.layoutParams.height = it
            }
        }
    }
}
