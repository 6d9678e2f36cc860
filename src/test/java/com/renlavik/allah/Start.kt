/*
 * Launches the activity on a 360x640 dp xhdpi screen with native graphics and lets background
 * loads run for about two seconds. It then prints the visible texts and draws the decor view into
 * target/screen.png.
 */
package com.renlavik.allah

import android.graphics.*
import android.os.Looper.getMainLooper
import android.view.*
import android.widget.TextView
import java.io.File
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*

// Starts the app as the system does, prints the texts on screen and writes target/screen.png.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    // Depth-first over the view tree: a TextView gives its text and any other leaf its content
    // description, keeping only shown views with a non-null value.
    private fun texts(view: View): List<CharSequence> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull(((view as? TextView)?.text ?: view.contentDescription).takeIf { view.isShown })

    @Test
    fun start() {
        val root = Robolectric.buildActivity(RenlavikActivity::class.java).setup().get().window.decorView
        // 40 rounds of 50 ms, about two seconds, with no condition checked.
        repeat(40) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(50)
        }
        println(texts(root).joinToString("\n"))
        // Sized to the laid-out decor view; a zero width or height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
