package com.telleza.hongpingguo.bus.event

import com.telleza.hongpingguo.bus.BusEvent

/** WeChat's pay answer: 0 paid, -2 cancelled, anything else failed. */
class WxPayEvent(val code: Int) : BusEvent()
