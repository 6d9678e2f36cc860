package app.theme

import androidx.recyclerview.widget.GridLayoutManager

// The header spans both columns of the grid, each theme one.
class SpanLookup : GridLayoutManager.SpanSizeLookup() {
    /**
     * Assumes a span count of 2, as the tests check; position 0 is the header.
     */
    override fun getSpanSize(position: Int) = if (position == 0) 2 else 1
}
