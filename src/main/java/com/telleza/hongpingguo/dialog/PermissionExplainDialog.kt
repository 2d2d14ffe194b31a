/*
 * An AlertDialog with a fixed title, message and two buttons, each reporting its answer through
 * call.
 */
package com.telleza.hongpingguo.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** Explains why the phone-state permission is asked for; call(true) to go on and ask. */
class PermissionExplainDialog(context: Context, call: (Boolean) -> Unit) : AlertDialog(context) {
    init {
        setTitle("权限说明")
        setMessage("为保障账号安全、精准推荐内容，需要获取设备信息权限。")
        // Back cannot dismiss it, so the dialog closes only through a button, and each button
        // calls call once.
        setCancelable(false)
        setButton(DialogInterface.BUTTON_POSITIVE, "去授权") { _, _ -> call(true) }
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消") { _, _ -> call(false) }
    }
}
