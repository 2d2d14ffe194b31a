/*
 * Base type for every Bus event; open, so events subclass it.
 */
package com.telleza.hongpingguo.bus

open class BusEvent
