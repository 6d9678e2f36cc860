/*
 * Builds the theme app's main screen: a two-column grid of themes under a header, a full-screen
 * pager of preview screenshots, a banner ad and an overflow menu. The constructor inflates the
 * layout and sets shared state, then init() must be called to wire the adapters and listeners and
 * to start loading through ThemeManager, with setItems filling the grid. Tapping a screenshot goes
 * through openScreen to show the pager, and handleBack hides it again. The grid adapter offsets
 * item positions by one because position 0 is always the header.
 */
package app.theme

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.renlavik.allah.R
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.BannerListener

import app.theme.data.LocalStore
import app.theme.data.Repository

class ContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set by init() from ThemeManager.displayRate and cleared by the first openScreen call, so the
     * rating dialog appears at most once per init.
     */
    var rateDue = false

    /**
     * Lazy lookups, so these views are only resolved on first use, after the layout has been
     * inflated in the init block.
     */
    private val adContainer: FrameLayout by lazy { findViewById(R.id.adcontainer) }
    private val adView: Banner by lazy { findViewById(R.id.adview) }
    private val mainContainer: FrameLayout by lazy { findViewById(R.id.main_container) }
    private val screenList: RecyclerView by lazy { findViewById(R.id.screen_list) }
    private val themeList: RecyclerView by lazy { findViewById(R.id.theme_list) }

    /**
     * Backing list for the grid; entry i is shown at adapter position i + 1.
     */
    private val items = ArrayList<ThemeItem>()
    private val mainAdapter: ContentAdapter by lazy { ContentAdapter() }
    /**
     * The onTap callback is this adapter's only link back to the view and forwards an index to
     * openScreen.
     */
    private val screenAdapter = ScreenAdapter { openScreen(it) }

    /**
     * placeholder lives in the companion object, so each new ContentView replaces the bitmap
     * shared by all instances.
     */
    init {
        Repository.localStore = LocalStore(context)
        placeholder = BitmapFactory.decodeResource(context.resources, R.drawable.placeholder)
        inflate(context, R.layout.appview, this)
    }

    /**
     * Must be called after construction; it configures both lists, the ad banner and the menu, and
     * finally asks ThemeManager to start loading with this view.
     */
    fun init() {
        // Two columns, with SpanLookup setting how many columns each position spans.
        themeList.layoutManager =
            GridLayoutManager(themeList.context, 2).apply { spanSizeLookup = SpanLookup() }
        themeList.adapter = mainAdapter
        // Decide whether a rating request is due
        rateDue = ThemeManager.displayRate(context)
        // Show ad view
        adView.setBannerListener(object : BannerListener {
            // The ad container is hidden when no ad arrives and shown when one does, so no empty
            // space is left.
            override fun onFailedToReceiveAd(view: View?) {
                adContainer.visibility = GONE
            }

            override fun onReceiveAd(view: View?) {
                adContainer.visibility = VISIBLE
            }

            override fun onClick(view: View?) {}

            override fun onImpression(view: View?) {}

        })
        adView.loadAd()
        // Setup screen list
        screenList.adapter = screenAdapter
        // Makes the screenshot list snap one page at a time.
        PagerSnapHelper().attachToRecyclerView(screenList)

        // Each tap builds a fresh popup; item ids 1, 2 and 3 map to rate, uninstall and privacy
        // policy in the listener below.
        findViewById<ImageButton>(R.id.more).setOnClickListener {
            PopupMenu(context, it).apply {
                menu.add(1, 1, 1, "Rate")
                menu.add(1, 2, 1, "Uninstall")
                menu.add(1, 3, 1, "Privacy Policy")

                setOnMenuItemClickListener { item ->
                    val activity = context
                    // The actions need an Activity context; with any other context the click is
                    // reported as unhandled by returning false.
                    if (activity is Activity && item != null)
                        when (item.itemId) {
                            1 -> ThemeManager.openInPlayStore(activity, activity.packageName)
                            // Any exception from starting the intent is caught and ignored, and
                            // the item still counts as handled.
                            2 -> try {
                                activity.startActivity(
                                    Intent(Intent.ACTION_DELETE).setData(Uri.parse("package:" + activity.packageName))
                                )
                            } catch (e: Exception) {
                            }

                            3 -> try {
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("http://203.0.113.10/pp.html")
                                    )
                                )
                            } catch (e: Exception) {
                            }
                        }

                    else return@setOnMenuItemClickListener false
                    true
                }
            }.show()
        }
        // Start loading themes
        ThemeManager.startLoading(this)
    }

    /**
     * Returns false when the back press closed the screenshot pager, and true when the pager was
     * already hidden and nothing was closed.
     */
    fun handleBack(): Boolean {
        if (mainContainer.visibility == VISIBLE) {
            mainContainer.visibility = GONE
        }
        else return true
        return false
    }

    /**
     * Clears rateDue before showing the dialog, so only the first tap after init can show it.
     */
    fun openScreen(position: Int) {
        mainContainer.visibility = VISIBLE
        screenList.scrollToPosition(position)

        if (rateDue) {
            rateDue = false
            if (context is Activity)
                rate(context as Activity)
        }
    }

    /**
     * Replaces the grid contents wholesale and redraws every row; an empty list leaves only the
     * header.
     */
    fun setItems(list: List<ThemeItem>) {
        items.run {
            clear()
            addAll(list)
        }
        mainAdapter.notifyDataSetChanged()
    }

    /**
     * Position 0 is the header (view type 1, ThemeViewHolder) and every later position is a theme
     * (type 2, ItemHolder), so the count is items.size + 1; with 4 themes there are 5 rows and row
     * 3 shows items[2].
     */
    inner class ContentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                2 -> ItemHolder(
                    LayoutInflater.from(context).inflate(R.layout.item, parent, false)
                )
                else -> ThemeViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.head, parent, false),
                    this@ContentView
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ThemeViewHolder) {
                // The label is hidden only when a launcher package is known and installed, and
                // shown otherwise.
                holder.itemView.findViewById<TextView>(R.id.tv_ads).visibility =
                    if ((ThemeManager.launcherPackage != null && ThemeManager.isPackageInstalled(
                            holder.itemView.context, ThemeManager.launcherPackage!!))
                    ) View.GONE else View.VISIBLE
                // Refreshes the header's own inner adapter on every bind.
                holder.adapter.notifyDataSetChanged()
                holder.loveLabel.text = ThemeManager.rating.toString()
                holder.installLabel.text = "${ThemeManager.downloadCount}+"
            } else if (holder is ItemHolder && position > 0) {
                val item = items[position - 1]
                holder.cover.loadImage(item.imageUrl, placeholder)
                holder.title.text = item.title
                // A new listener is attached on every bind, so a recycled holder always refers to
                // its current item.
                holder.itemView.setOnClickListener(ItemClickListener(this, item))
            }
        }

        override fun getItemCount(): Int {
            return items.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> 1
                else -> 2
            }
        }
    }

    class ScreenAdapter(val onTap: (Int) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return ScreenHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.scr, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ScreenHolder).screen.loadImage(screenPaths[position])
            holder.itemView.setOnClickListener(ScreenClickListener(this, position))
        }

        override fun getItemCount(): Int {
            return screenPaths.size
        }
    }

    companion object {
        /**
         * Stores the current time under "alert" in the app.xml preferences before showing the
         * dialog; "Rate" opens ThemeManager.appPage, or the default_page string when that is null,
         * and "Later" only dismisses.
         */
        fun rate(activity: Activity) {
            with(activity) {
                getSharedPreferences("app.xml", Context.MODE_PRIVATE).edit()
                    .putLong("alert", System.currentTimeMillis()).apply()

                AlertDialog.Builder(activity).setTitle("Does this Theme deserve your rating?")
                    .setMessage("If you think that ${resources.getString(R.string.activity_label)} deserves a your applaud,\nPlease give us the time to rate this theme with your encouraging words,Thanks:)")
                    .setPositiveButton("Rate") { _, _ ->
                        ThemeManager.openBrowser(
                            activity,
                            ThemeManager.appPage
                                ?: activity.resources.getString(R.string.default_page)
                        )
                    }
                    .setNegativeButton("Later", null).create()
                    .show()
            }
        }

        /**
         * Image shown in grid covers while they load; set in the ContentView init block.
         */
        var placeholder: Bitmap? = null
        /**
         * The five preview screens; their count sets the pager length.
         */
        val screenPaths = listOf(
            "screens/screen_1.webp",
            "screens/screen_2.webp",
            "screens/screen_3.webp",
            "screens/screen_4.webp",
            "screens/screen_5.webp"
        )
    }

    data class ThemeItem(val id: String, val title: String, val imageUrl: String, val time: Long) {
        /**
         * Prints each field under a short key.
         */
        override fun toString() = "Item(p=$id, n=$title, c=$imageUrl, t=$time)"
    }
}
