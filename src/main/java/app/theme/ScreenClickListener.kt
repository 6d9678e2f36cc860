/*
 * Click handler that passes its fixed position to the adapter's onTap.
 */
package app.theme

import android.view.View

class ScreenClickListener(val adapter: ContentView.ScreenAdapter, val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) = adapter.onTap(position)
}
