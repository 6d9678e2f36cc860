package com.renlavik.allah

import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.view.View
import androidx.recyclerview.widget.*
import app.theme.*
import app.theme.data.Repository
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import unnamed.*

@RunWith(RobolectricTestRunner::class)
class RenlavikActivityTest {
    // Written on the server's handler thread and read on the test thread.
    private val hits = java.util.concurrent.ConcurrentHashMap<String, Int>()
    private var delay = 0L
    private var controller: ActivityController<RenlavikActivity>? = null

    // Serves stubs/server where R.string.theme_url points, counting requests.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 8000), 0).apply {
        // A path maps to a file, so /cover_2.png serves stubs/server/cover_2.png; a missing file
        // throws before any headers are sent.
        createContext("/") { exchange ->
            Thread.sleep(delay)
            // Counted before the file is read, so requests for missing files still count.
            hits.merge(exchange.requestURI.path, 1, Int::plus)
            val body = File("stubs/server" + exchange.requestURI.path).readBytes()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun tearDown() {
        destroy()
        // Each test instance binds port 8000 again, so the server must be stopped here or the next
        // test's bind fails.
        server.stop(0)
    }

    // Up to 100 rounds of running posted main-thread work, checking, then sleeping 50 ms, which
    // gives about five seconds before failing.
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            shadowOf(getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        fail()
    }

    private fun destroy() {
        controller?.destroy()
        controller = null
    }

    // loaded=false skips the wait, for tests that need the theme load still in flight.
    private fun start(loaded: Boolean = true): RenlavikActivity {
        destroy()
        controller = Robolectric.buildActivity(RenlavikActivity::class.java).setup()
        return controller!!.get().also { if (loaded) waitFor { !ThemeManager.loading } }
    }

    private fun <T : View> RenlavikActivity.view(id: Int): T = mainView.findViewById(id)
    private val RenlavikActivity.themes get() = view<RecyclerView>(R.id.theme_list)
    private fun RenlavikActivity.holder(position: Int) = themes.findViewHolderForAdapterPosition(position)!!
    private val RenlavikActivity.head get() = holder(0) as ThemeViewHolder
    private fun RenlavikActivity.tapPreview() =
        head.itemView.findViewById<RecyclerView>(R.id.previews).getChildAt(1).performClick()
    private val RenlavikActivity.started get() = shadowOf(getMainLooper()).idle()
        .let { shadowOf(this).nextStartedActivity.run { action.substringAfterLast('.') + " " + dataString } }

    @Test
    fun startsWithHeaderSpanningTheGrid() {
        val grid = start().themes.layoutManager as GridLayoutManager
        // Two columns: position 0 spans both and position 1 takes one.
        assertEquals(listOf(2, 2, 1), listOf(grid.spanCount, grid.spanSizeLookup.getSpanSize(0), grid.spanSizeLookup.getSpanSize(1)))
    }

    @Test
    fun hidesAdContainerWithoutAd() {
        // The Banner stub always reports a failed load, so the container must end up GONE.
        assertEquals(View.GONE, start().view<View>(R.id.adcontainer).visibility)
    }

    @Test
    fun providersReturnTheirViews() {
        val view = start().mainView
        // For index 0, then 1, the frame layout id comes before the recycler view id; index 2 must
        // throw.
        val ids = (0..1).flatMap { listOf(FrameLayoutProvider(it, view)().id, RecyclerViewProvider(it, view)().id) }
        assertEquals(listOf(R.id.adcontainer, R.id.screen_list, R.id.main_container, R.id.theme_list), ids)
        assertThrows(NullPointerException::class.java) { FrameLayoutProvider(2, view)() }
        assertThrows(NullPointerException::class.java) { RecyclerViewProvider(2, view)() }
    }

    @Test
    fun showsServedThemesWithCovers() {
        val activity = start()
        // The header plus the two served themes.
        assertEquals(3, activity.themes.adapter!!.itemCount)
        assertEquals("4.8 5000+", activity.head.run { "${loveLabel.text} ${installLabel.text}" })
        val item = activity.holder(2) as ItemHolder
        assertEquals("Ember", "${item.title.text}")
        // Covers load asynchronously, so this polls until the second theme's view shows the cached
        // bitmap.
        waitFor { (item.cover.drawable as BitmapDrawable).bitmap == Repository.cache["http://127.0.0.1:8000/cover_2.png"] }
    }

    @Test
    fun themeTapOpensItsStorePage() {
        val activity = start()
        activity.holder(2).itemView.performClick()
        assertEquals("VIEW market://details?id=com.example.theme.ember", activity.started)
    }

    @Test
    fun previewTapOpensViewerAndBackClosesIt() {
        val activity = start()
        val viewer = activity.view<View>(R.id.main_container)
        activity.tapPreview()
        assertEquals(View.VISIBLE, viewer.visibility)
        activity.onBackPressed()
        // The first back press closes only the viewer; the second finishes the activity.
        assertFalse(viewer.isShown || activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun serverDownLeavesGridEmpty() {
        // With nothing listening, the theme request fails and only the header remains.
        server.stop(0)
        assertEquals(1, start().themes.adapter!!.itemCount)
    }

    @Test
    fun coverIsFetchedOnceThenReadFromLocalStore() {
        start()
        destroy()
        // Destroying empties the in-memory cache, so the second run must read both covers from
        // covers.db, which leaves one server hit per cover.
        assertTrue(Repository.cache.isEmpty())
        start()
        waitFor { Repository.cache.size == 2 }
        assertEquals(listOf(1, 1), (1..2).map { hits["/cover_$it.png"] })
    }

    @Test
    fun teardownStopsWorkAndDropsLaterResults() {
        // A 300 ms delay keeps the theme request in flight while the activity is destroyed. After
        // the response would have arrived, the grid must still hold only the header.
        delay = 300
        val activity = start(loaded = false)
        val executor = Repository.executor
        destroy()
        assertTrue(executor.isShutdown)
        Thread.sleep(600)
        shadowOf(getMainLooper()).idle()
        assertEquals(1, activity.themes.adapter!!.itemCount)
    }

    @Test
    fun ratingDialogShowsOnceAndOpensTheAppPage() {
        val activity = start()
        activity.tapPreview()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(dialog).message.contains("Allah Theme"))
        dialog.getButton(BUTTON_POSITIVE).performClick()
        assertEquals("VIEW http://127.0.0.1:8000/page.html", activity.started)
        activity.tapPreview()
        // The dialog is shown once: after the positive button, displayRate is false and a second
        // tap shows no new dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(ThemeManager.displayRate(activity))
        // With no appPage from the server, the positive button opens R.string.default_page
        // instead.
        ThemeManager.appPage = null
        ContentView.rate(activity)
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        assertEquals("VIEW " + activity.getString(R.string.default_page), activity.started)
    }

    @Test
    fun moreMenuStartsItsIntents() {
        val activity = start()
        activity.view<View>(R.id.more).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Clicks menu items 1 to 3 in turn and reads the intent each one starts.
        assertEquals(listOf("VIEW market://details?id=com.renlavik.allah", "DELETE package:com.renlavik.allah", "VIEW http://203.0.113.10/pp.html"), (1..3).map {
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(it))
            activity.started
        })
    }

    @Test
    fun launcherNoteHidesOnceLauncherIsInstalled() {
        // Each call restarts the activity so the header is bound again; once the launcher package
        // from the served data is installed, the note must be GONE.
        val note = { start().head.itemView.findViewById<View>(R.id.tv_ads).visibility }
        assertEquals(View.VISIBLE, note())
        shadowOf(controller!!.get().packageManager).installPackage(PackageInfo().apply { packageName = "com.example.launcher" })
        assertEquals(View.GONE, note())
    }
}
