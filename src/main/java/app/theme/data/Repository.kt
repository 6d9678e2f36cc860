/*
 * Sets cover bitmaps on ImageViews. On a cache hit the bitmap is set at once. Otherwise the view
 * is queued under its URL, and one background task reads the bytes from localStore or downloads
 * and stores them. Back on the main thread, the task and queue are cleared and the bitmap is
 * cached. It is then set only on queued views whose tag still equals the URL, so a view rebound to
 * another cover is skipped. A failed read caches nothing, so a later load retries.
 */
package app.theme.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

// Cover images, from memory, else the local store, else the server; the maps belong to the main thread.
object Repository {
    const val threadPoolSize = 4
    var executor: ExecutorService = Executors.newFixedThreadPool(threadPoolSize)
    var localStore: LocalStore? = null
    val cache = HashMap<String, Bitmap>()
    val loadingTasks = HashMap<String, Future<*>>()
    val callbacks = HashMap<String, MutableList<ImageView>>()

    fun load(url: String, view: ImageView) {
        view.tag = url
        cache[url]?.let { return view.setImageBitmap(it) }
        callbacks.getOrPut(url) { ArrayList() }.add(view)
        // While a task for this URL is pending, the view only joins the queue.
        if (url in loadingTasks) return
        val store = localStore
        loadingTasks[url] = executor.submit {
            val bytes = runCatching { store?.get(url) ?: URL(url).readBytes().also { store?.put(url, it) } }.getOrNull()
            val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            Handler(Looper.getMainLooper()).post {
                loadingTasks.remove(url)
                val views = callbacks.remove(url)
                if (bitmap != null && views != null) {
                    cache[url] = bitmap
                    views.filter { it.tag == url }.forEach { it.setImageBitmap(bitmap) }
                }
            }
        }
    }
}
