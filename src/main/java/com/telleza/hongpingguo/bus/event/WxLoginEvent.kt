package com.telleza.hongpingguo.bus.event

import com.telleza.hongpingguo.bus.BusEvent

/** WeChat's login answer: the code to trade for an access token ("" when the user declined). */
class WxLoginEvent(val code: String) : BusEvent()
