/*
 * Process-wide support contact strings, each one empty until something assigns it.
 */
package com.telleza.hongpingguo

/** Support contacts from the server's init answer (MainActivity fills them). */
object Constant {
    var contact_service = ""
    var complaint_mobile = ""
    var after_sale_mobile = ""
    var qq = ""
    var email = ""
}
