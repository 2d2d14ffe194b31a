/*
 * A process-wide singleton event bus that delivers each event synchronously, one listener at a
 * time.
 */
package com.telleza.hongpingguo.bus

import java.util.concurrent.CopyOnWriteArraySet

/** Hands each posted event to every listener, on the poster's thread. */
class Bus private constructor() {
    /**
     * A copy-on-write set lets a listener add or remove itself during post; adding the same
     * listener twice has no effect.
     */
    private val listeners = CopyOnWriteArraySet<IBusListener>()

    fun addListener(listener: IBusListener) = listeners.add(listener)

    fun removeListener(listener: IBusListener) = listeners.remove(listener)

    fun post(event: BusEvent) = listeners.forEach { it.onBusEvent(event) }

    companion object {
        private val bus = Bus()

        fun getInstance() = bus
    }
}
