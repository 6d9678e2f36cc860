/*
 * Holds app-wide state about the theme catalogue, plus helpers that open store pages and browser
 * URLs and check whether a package is installed. startLoading reads the JSON text on Repository's
 * executor. It then parses that text on the main thread, fills the shared fields and hands the
 * items to ContentView.setItems. The loading flag gates that main-thread step, so clearing it
 * before the posted block runs drops the result. openInPlayStore falls back to the web store page
 * when nothing handles the market URI.
 */
package app.theme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

import com.renlavik.allah.R
import app.theme.data.Repository

object ThemeManager {
    /**
     * True from startLoading until its posted main-thread block ends, whether or not parsing
     * succeeded; tests poll it to know a load finished.
     */
    var loading = false
    var rating = 0.0
    var downloadCount = 0
    var launcherPackage: String? = null
    var appPage: String? = null

    // Loads the theme data from the server at R.string.theme_url into view.
    fun startLoading(view: ContentView) {
        loading = true
        val url = view.context.getString(R.string.theme_url)
        Repository.executor.execute {
            // Any network or URL failure becomes null, so a server that is down leaves every field
            // unchanged but still resets loading below.
            val text = runCatching { URL(url).readText() }.getOrNull()
            Handler(Looper.getMainLooper()).post {
                // All themes are built before any field is set, so one theme lacking id, title,
                // image or a numeric time throws JSONException and discards the whole update,
                // rating included.
                if (loading && text != null) try {
                    val json = JSONObject(text)
                    val themes = json.getJSONArray("themes")
                    val items = List(themes.length()) {
                        themes.getJSONObject(it).run {
                            ContentView.ThemeItem(getString("id"), getString("title"), getString("image"), getLong("time"))
                        }
                    }
                    // Missing keys give NaN for rating and 0 for downloads; the two string fields
                    // instead fall back to null.
                    rating = json.optDouble("rating")
                    downloadCount = json.optInt("downloads")
                    launcherPackage = json.optString("launcher", null)
                    appPage = json.optString("page", null)
                    view.setItems(items)
                } catch (e: JSONException) {
                }
                // Outside the try, so loading is reset even when text was null or parsing threw.
                loading = false
            }
        }
    }

    // A rating request is due until ContentView.rate has recorded when it asked.
    fun displayRate(context: Context) =
        !context.getSharedPreferences("app.xml", Context.MODE_PRIVATE).contains("alert")

    fun openInPlayStore(activity: Activity, packageName: String) =
        runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))) }
            .onFailure { openBrowser(activity, "https://play.google.com/store/apps/details?id=$packageName") }

    fun openBrowser(activity: Activity, url: String) =
        runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }

    /**
     * getPackageInfo throws when the package is absent, so isSuccess is true only for installed
     * packages.
     */
    fun isPackageInstalled(context: Context, packageName: String) =
        runCatching { context.packageManager.getPackageInfo(packageName, 0) }.isSuccess
}
