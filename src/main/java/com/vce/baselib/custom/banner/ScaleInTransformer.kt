/*
 * Scales each page by 1 − 0.15 × |position|, capped at one page: position 0 gives 1, ±0.5 gives
 * 0.925, ±2 gives 0.85.
 */
package com.vce.baselib.custom.banner

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.min

/** Shrinks pages as they move away from the centre, down to MIN_SCALE one page off. */
class ScaleInTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val scale = 1 - (1 - MIN_SCALE) * min(abs(position), 1f)
        page.scaleX = scale
        page.scaleY = scale
    }

    companion object {
        const val MIN_SCALE = 0.85f
    }
}
