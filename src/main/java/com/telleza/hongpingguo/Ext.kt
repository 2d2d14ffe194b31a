/*
 * Shared Kotlin helpers: a click shorthand, Glide loading into an ImageView, a short toast and a
 * success check.
 */
package com.telleza.hongpingguo

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.vce.baselib.network.BaseResponse

fun View.click(action: (View) -> Unit) = setOnClickListener(action)

fun ImageView.src(url: String?) {
    Glide.with(this).load(url).into(this)
}

/** Shows text on the main thread, wherever it is called from. */
fun toast(text: String) = ToastUtils.showShort(text)

/**
 * A null response counts as failure, because the safe call yields null and null == true is false.
 */
fun isSuccess(response: BaseResponse<*>?): Boolean = response?.isSuccess == true
