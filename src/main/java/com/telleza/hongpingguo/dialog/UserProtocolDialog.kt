/*
 * An AlertDialog whose body is a WebView loading the given url, with agree and disagree buttons
 * that report through the listener.
 */
package com.telleza.hongpingguo.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.webkit.WebView
import android.webkit.WebViewClient

/** Shows the privacy policy at the given url, with agree and disagree buttons; it cannot be dismissed otherwise. */
class UserProtocolDialog(context: Context) : AlertDialog(context) {
    fun interface OnButtonClickListener {
        fun onButtonClick(isAgree: Boolean)
    }

    /**
     * AlertDialog builds its content on first show, so setUrl has to run before show.
     */
    fun setUrl(url: String, listener: OnButtonClickListener) {
        setTitle("用户协议与隐私政策")
        setView(WebView(context).apply {
            // Setting a WebViewClient keeps links loading inside the WebView instead of handing
            // them to a browser.
            webViewClient = WebViewClient()
            loadUrl(url)
        })
        setCancelable(false)
        setButton(DialogInterface.BUTTON_POSITIVE, "同意") { _, _ -> listener.onButtonClick(true) }
        setButton(DialogInterface.BUTTON_NEGATIVE, "不同意") { _, _ -> listener.onButtonClick(false) }
    }
}
