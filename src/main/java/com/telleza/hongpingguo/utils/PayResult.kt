/*
 * Reads two keys from Alipay's map; each is null when its key is missing.
 */
package com.telleza.hongpingguo.utils

/** Alipay's result map: resultStatus 9000 is paid. */
class PayResult(map: Map<String, String>) {
    val resultStatus = map["resultStatus"]
    val result = map["result"]
}
