/*
 * Holder exposing the single image view of one pager screenshot.
 */
package app.theme

import android.view.View
import android.widget.ImageView

import com.renlavik.allah.R

class ScreenHolder(view: View) : BaseHolder(view) {
    val screen: ImageView = view.findViewById(R.id.screen)
}
