/*
 * A single-method listener, so a Kotlin lambda can stand in for it.
 */
package com.telleza.hongpingguo.bus

fun interface IBusListener {
    fun onBusEvent(event: BusEvent)
}
