package app.theme

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView

import app.theme.data.Repository

// Shows the placeholder until the cover comes.
fun ImageView.loadImage(url: String, placeholder: Bitmap?) {
    setImageBitmap(placeholder)
    // Repository tags the view with url, so only the latest requested cover lands here.
    Repository.load(url, this)
}

// Shows an asset.
fun ImageView.loadImage(path: String) {
    setImageBitmap(context.assets.open(path).use { BitmapFactory.decodeStream(it) })
}
