// Stand-in, on this machine, for the app's backend (every path in Api.java) and WeChat's OAuth web
// endpoints. Users, tokens and orders live in memory; cards, init answer and merchant settings come
// from data.json. Nothing here pays: only a test's own call to markPaid does what the pay notice would.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class StubServer(port: Int) {
    private val gson = Gson()
    private val data = gson.fromJson(javaClass.getResourceAsStream("data.json")!!.reader(), JsonObject::class.java)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    class User(val openid: String, var nickname: String, val headimgurl: String, val number: String) {
        var vip = 0
        var first_vip = 0
        var vip_end_time: Long? = null
    }

    class Order(val id: String, val user: User, val card: JsonObject, var paid: Boolean = false)

    /** WeChat's side: login codes and access tokens, each for a WeChat user (openid, nickname). */
    private val codes = ConcurrentHashMap<String, Pair<String, String>>()
    private val accessTokens = ConcurrentHashMap<String, Pair<String, String>>()
    private val users = ConcurrentHashMap<String, User>()
    private val tokens = ConcurrentHashMap<String, User>()
    val orders = ConcurrentHashMap<String, Order>()

    init {
        server.createContext("/") { exchange ->
            val bytes = gson.toJson(runCatching { route(exchange) }.getOrElse { fail(500, it.toString()) }).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = server.start()

    fun stop() = server.stop(0)

    /** What the WeChat app does when its user approves a login: a one-time code for the app. */
    fun authorize(openid: String, nickname: String) = UUID.randomUUID().toString().also { codes[it] = openid to nickname }

    /** What the pay provider's notice does: the order is paid, its user VIP for the card's days more. */
    fun markPaid(orderId: String) {
        val order = orders.getValue(orderId)
        order.paid = true
        val from = maxOf(System.currentTimeMillis(), order.user.vip_end_time ?: 0)
        order.user.vip_end_time = from + order.card["days"].asLong * 24 * 3600 * 1000
        order.user.vip = 1
        order.user.first_vip = 1
    }

    private fun route(exchange: HttpExchange): Any {
        val path = exchange.requestURI.path.trimStart('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split("&")
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        if (path == "sns/oauth2/access_token") {
            // Only the code is checked: appid, secret and grant_type are ignored and a code never
            // expires, whereas WeChat checks all of them and lets a code live only five minutes.
            val account = codes.remove(query["code"]) ?: return mapOf("errcode" to 40029, "errmsg" to "invalid code")
            val token = UUID.randomUUID().toString().also { accessTokens[it] = account }
            // WeChat sends expires_in as a number and also returns refresh_token and scope; here
            // it is a string and those two are missing.
            return mapOf("access_token" to token, "expires_in" to "7200", "openid" to account.first, "unionid" to "u" + account.first)
        }
        if (path == "sns/userinfo") {
            val account = accessTokens[query["access_token"]]?.takeIf { it.first == query["openid"] }
                ?: return mapOf("errcode" to 40001, "errmsg" to "invalid credential")
            // WeChat also returns province, city, country and privilege; here headimgurl is always
            // empty and sex is fixed at 1.
            return mapOf("openid" to account.first, "nickname" to account.second, "sex" to 1, "headimgurl" to "")
        }
        val body = gson.fromJson(exchange.requestBody.reader(), JsonObject::class.java) ?: JsonObject()
        val user = tokens[exchange.requestHeaders.getFirst("token")]
        return when (path) {
            "api/getInit" -> ok(data["init"])
            "api/qingdoumiao/wx_login" -> login(body)
            "api/qingdoumiao/getVip" -> ok(data["cards"])
            else -> if (user == null) fail(401, "请先登录") else when (path) {
                "api/qingdoumiao/getUsersInfo" -> ok(user)
                "api/qingdoumiao/openVip" -> openVip(user, body)
                "api/pay", "api/alipay_period" -> pay(user, body, path == "api/alipay_period")
                else -> fail(404, "no such path: $path")
            }
        }
    }

    private fun login(body: JsonObject): Any {
        val openid = body["openid"]?.asString.orEmpty()
        if (openid.isEmpty()) return fail(400, "openid is missing")
        val user = users.getOrPut(openid) { User(openid, "", body["headimgurl"].asString, (100000 + users.size).toString()) }
        user.nickname = body["nickname"].asString
        return ok(mapOf("token" to UUID.randomUUID().toString().also { tokens[it] = user }))
    }

    private fun openVip(user: User, body: JsonObject): Any {
        val card = data["cards"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"] == body["card_id"] }
            ?: return fail(400, "no such card")
        val order = Order(UUID.randomUUID().toString().replace("-", ""), user, card)
        orders[order.id] = order
        return ok(mapOf("order_id" to order.id))
    }

    /** WeChat's app-pay parameters (type 1) or Alipay's order string (type 2, and every period order). */
    private fun pay(user: User, body: JsonObject, period: Boolean): Any {
        val order = orders[body["order_id"]?.asString]?.takeIf { it.user === user && !it.paid }
            ?: return fail(400, "no unpaid order with that id")
        if (period || body["type"]?.asInt == 2) {
            val alipay = mapOf("app_id" to data["alipay_app_id"].asString, "out_trade_no" to order.id,
                "total_amount" to order.card["price"].asString, "subject" to order.card["title"].asString,
                "product_code" to if (period) "CYCLE_PAY_AUTH" else "QUICK_MSECURITY_PAY")
            return ok(mapOf("alipay" to signed(alipay)))
        }
        val wx = data["wx_pay"].asJsonObject
        val params = mapOf("appid" to wx["appid"].asString, "partnerid" to wx["partnerid"].asString,
            "prepayid" to "wx" + order.id, "package" to "Sign=WXPay", "noncestr" to UUID.randomUUID().toString().take(16),
            "timestamp" to (System.currentTimeMillis() / 1000).toString())
        return ok(params + ("sign" to signed(params).substringAfter("&sign=")))
    }

    /** "k=v&..." in key order, then "&sign=" and the MD5 of that text with the merchant key. */
    private fun signed(params: Map<String, String>): String {
        val text = params.toSortedMap().entries.joinToString("&")
        val md5 = MessageDigest.getInstance("MD5").digest("$text&key=${data["wx_pay"].asJsonObject["key"].asString}".toByteArray())
        return "$text&sign=" + md5.joinToString("") { "%02X".format(it) }
    }

    private fun ok(data: Any?) = mapOf("code" to 200, "msg" to "ok", "data" to data)

    private fun fail(code: Int, msg: String) = mapOf("code" to code, "msg" to msg)
}
