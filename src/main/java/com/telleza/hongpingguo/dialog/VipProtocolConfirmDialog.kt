/*
 * An AlertDialog with a fixed title and message; only the positive button runs onConfirm.
 */
package com.telleza.hongpingguo.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

/** Asks to accept the payment agreement before paying; confirming runs onConfirm. */
class VipProtocolConfirmDialog(activity: Activity, onConfirm: () -> Unit) : AlertDialog(activity) {
    init {
        setTitle("温馨提示")
        setMessage("请阅读并同意《支付协议》和《服务协议》")
        setButton(DialogInterface.BUTTON_POSITIVE, "同意并支付") { _, _ -> onConfirm() }
        // The empty action makes the negative button just dismiss.
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消") { _, _ -> }
    }
}
