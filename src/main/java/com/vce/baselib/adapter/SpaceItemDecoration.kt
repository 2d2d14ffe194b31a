/*
 * Leaves a fixed gap of space pixels after every list item except the last, so the list's far edge
 * stays flush.
 */
package com.vce.baselib.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space between items: after each item but the last, to its right for orientation 0
 * (horizontal, as LinearLayoutManager numbers it) and below it otherwise.
 */
class SpaceItemDecoration(context: Context, private val orientation: Int, private val space: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The last item is the one whose adapter position equals itemCount − 1: with 5 items,
        // position 4 gets no gap.
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) return
        if (orientation == RecyclerView.HORIZONTAL) outRect.right = space else outRect.bottom = space
    }
}
