/*
 * Wraps a ViewPager2 in a FrameLayout. adapter and orientation are passed straight to the pager,
 * while every page transformer goes into one CompositePageTransformer installed at construction,
 * so margins and scaling combine. Autoplay posts a runnable on this view that turns one page every
 * INTERVAL ms and posts itself again each time.
 */
package com.vce.baselib.custom.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

/** A ViewPager2 that can show its neighbours at the sides and turn pages by itself. */
class Banner(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val pager = ViewPager2(context)
    private val transformers = CompositePageTransformer()
    private val autoTurn = object : Runnable {
        override fun run() {
            val count = pager.adapter?.itemCount ?: 0
            // Wraps around: with 5 items, page 4 goes to (4 + 1) % 5 = 0. An empty adapter turns
            // nothing but keeps the timer running.
            if (count > 0) pager.currentItem = (pager.currentItem + 1) % count
            postDelayed(this, INTERVAL)
        }
    }

    var orientation: Int
        get() = pager.orientation
        set(value) {
            pager.orientation = value
        }

    var adapter: RecyclerView.Adapter<*>?
        get() = pager.adapter
        set(value) {
            pager.adapter = value
        }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.setPageTransformer(transformers)
    }

    fun setAutoPlay(autoPlay: Boolean) {
        // Removing first keeps repeated calls from queueing two runnables, which would turn pages
        // twice as often.
        removeCallbacks(autoTurn)
        if (autoPlay) postDelayed(autoTurn, INTERVAL)
    }

    fun setOuterPageChangeListener(listener: ViewPager2.OnPageChangeCallback) {
        pager.registerOnPageChangeCallback(listener)
    }

    fun addPageTransformer(transformer: ViewPager2.PageTransformer) {
        transformers.addTransformer(transformer)
    }

    /** sideMargin: how much of each neighbour shows; pageMargin: the gap between pages. */
    fun setPageMargin(sideMargin: Int, pageMargin: Int) {
        (pager.getChildAt(0) as RecyclerView).apply {
            // ViewPager2's first child is its inner RecyclerView. Padding it on both sides, with
            // clipToPadding false, lets the neighbouring pages draw into that padding.
            setPadding(sideMargin, 0, sideMargin, 0)
            clipToPadding = false
        }
        addPageTransformer(MarginPageTransformer(pageMargin))
    }

    companion object {
        const val INTERVAL = 3000L
    }
}
