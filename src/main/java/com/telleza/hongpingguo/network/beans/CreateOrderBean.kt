/*
 * Holds a single nullable order_id string, null until populated.
 */
package com.telleza.hongpingguo.network.beans

class CreateOrderBean {
    var order_id: String? = null
}
