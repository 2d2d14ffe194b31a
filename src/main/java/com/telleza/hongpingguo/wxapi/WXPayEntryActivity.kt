package com.telleza.hongpingguo.wxapi

/** Where WeChat hands its pay answer; handled as WXEntryActivity handles every answer. */
class WXPayEntryActivity : WXEntryActivity()
