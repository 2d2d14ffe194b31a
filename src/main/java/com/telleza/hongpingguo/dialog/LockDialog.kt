/*
 * A dialog over the DialogLockBinding layout that shows two drama covers and titles plus a
 * progress line. Each button dismisses it and reports the choice to the callback given to setData.
 */
package com.telleza.hongpingguo.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import com.bytedance.sdk.dp.DPDrama
import com.telleza.hongpingguo.click
import com.telleza.hongpingguo.databinding.DialogLockBinding
import com.telleza.hongpingguo.src

/** A locked pair of dramas: open VIP (callback true) or watch an ad towards unlocking (false). */
class LockDialog(context: Context) : Dialog(context) {
    private val bind = DialogLockBinding.inflate(LayoutInflater.from(context))
    private var callback: ((Boolean) -> Unit)? = null

    init {
        setContentView(bind.root)
        bind.tvGoVip.click { choose(true) }
        bind.tvWatchAd.click { choose(false) }
    }

    private fun choose(goVip: Boolean) {
        // The dialog closes before the callback runs, whichever button is pressed.
        dismiss()
        callback?.invoke(goVip)
    }

    /**
     * Each call replaces the callback; before the first call the buttons only dismiss.
     */
    fun setData(drama1: DPDrama, drama2: DPDrama, number: Int, needNumber: Int, callback: (Boolean) -> Unit) {
        this.callback = callback
        bind.ivDrama1.src(drama1.coverImage)
        bind.tvTitle1.text = drama1.title
        bind.ivDrama2.src(drama2.coverImage)
        bind.tvTitle2.text = drama2.title
        // The line shows number out of needNumber, as in 3/5.
        bind.tvProgress.text = "观看${needNumber}个广告可解锁以上两部短剧（$number/$needNumber）"
    }
}
