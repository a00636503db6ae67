/*
 * Stands in for the site's servers: the www host (website config, gaming configuration, pull data,
 * app config API), the members host (MOS wrapper login API, affiliate tracking, responsible
 * gambling limit breaches, redirection and notification pages), the geocoding and analytics APIs
 * and the geolocation compliance service tech.solnovia calls (when its apiHost is this server), all
 * on one local port. The app reaches it through its own LAST_DOMAIN setting
 * ("http://127.0.0.1:<port>"): every host the app derives from the domain (www -> members, ...)
 * stays 127.0.0.1:<port>. Every answer is computed from the request and from the data file the
 * server is started with (site-data.json).
 */
package sitestub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class SiteServer private constructor(private val data: JsonObject, port: Int) {

    private class Session(val token: String, val account: JsonObject, val deviceId: String?, val loginTime: Long)

    private class Breach(val id: Int, val typeId: Int, var status: Int = 1)

    private class Reply(val status: Int, val body: String, val headers: List<Pair<String, String>> = emptyList())

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val sessions = ConcurrentHashMap<String, Session>()
    private val pins = ConcurrentHashMap<String, Pair<String, String>>() // deviceId/method -> (username, pin)
    private val breaches = ConcurrentHashMap<String, MutableList<Breach>>() // username -> created breaches
    private var nextBreachId = 1
    private val positions = ConcurrentHashMap<String, Pair<Double, Double>>() // deviceId -> last gps fix
    private val forceJobs = ConcurrentHashMap<String, String>() // jobId -> deviceId
    private val installedApps = ConcurrentHashMap<String, Set<String>>() // deviceId -> packages of its last app batch
    private val seenNotifications = ConcurrentHashMap<String, MutableSet<String>>() // username -> sequences

    /** The push servers (PushStream.kt): public data topics and each session's private topics. */
    val push = PushStreams(data) { token -> sessions[token]?.account }

    /** Affiliate codes delivered to trackaffiliate, in order. */
    val affiliates: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    /** Entries posted to the analytics log. */
    val analyticsLog: MutableList<JsonElement> = java.util.Collections.synchronizedList(ArrayList())

    val port: Int get() = server.address.port

    /** The value to store under PreferenceKey.LAST_DOMAIN. */
    val domain: String get() = "http://127.0.0.1:$port"

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it, "site-stub").apply { isDaemon = true } }
        server.createContext("/") { exchange -> try { answer(exchange) } finally { exchange.close() } }
    }

    fun stop() {
        server.stop(0)
        push.stop()
    }

    private fun answer(exchange: HttpExchange) {
        // the app joins domain and path as strings, so a domain stored with a trailing '/' doubles it
        // (a path starting "//" is read by URI as an authority, which is put back here)
        val uri = exchange.requestURI
        val rawPath = if (uri.scheme == null && uri.rawAuthority != null) "/" + uri.rawAuthority + uri.rawPath else uri.rawPath
        val path = rawPath.replace(Regex("/{2,}"), "/").lowercase(Locale.ROOT).trimEnd('/')
        val query = parseQuery(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val session = sessionOf(exchange)
        val reply = try {
            route(exchange, path, query, body, session)
        } catch (e: Exception) {
            Reply(400, json("Msg" to (e.message ?: e.toString())))
        }
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        val type = when (reply.body.firstOrNull()) { '<' -> "text/html"; '{', '[' -> "application/json"; else -> "text/plain" }
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun route(exchange: HttpExchange, path: String, q: Map<String, String>, body: String, session: Session?): Reply {
        val post = exchange.requestMethod == "POST"
        return when {
            path == "/sportsbook.api/web/websiteconfig" -> websiteConfig(exchange, session)
            path == "/defaultapi/gaming-configuration" -> gamingConfiguration(exchange, session)
            path == "/sportsbook.api/web" || path == "/searchapi/config" || path == "/apploginapi/getdata" -> pullData(q)
            path.matches(Regex("/appconfigapi/[^/]+/android/1/minversions")) -> minVersions(exchange, path.split("/")[2], q)
            path == "/appconfigapi/gen6/android/downloadlink" ->
                Reply(302, "", listOf("Location" to (obj("downloads").get(q["cc"] ?: "")?.asString ?: obj("downloads")["default"].asString)))
            path == "/gamingservices/gam-client-gos-svcv1/gamingconfigurationv2" -> gamingConfigurationV2(q)
            path == "/affiliateclickhandlerapi/trackaffiliate" -> trackAffiliate(q)
            path == "/geocodingapi/check" -> geocodingCheck(q)
            path.matches(Regex("/appconfigapi/[^/]+/android/1/urlconfig")) -> urlConfig(exchange)
            path == "/analyticsapi/log" && post -> analytics(body)
            path == "/moswrapperapi/authenticationmethods" && post -> authenticationMethods(body)
            path == "/moswrapperapi/pinvalidationrules" && post -> Reply(200, data["pinRules"].toString())
            path == "/moswrapperapi/setpin" && post -> setPin(body, session)
            path == "/moswrapperapi/login" && post -> login(body)
            path == "/moswrapperapi/members" && post -> members(body, session)
            path == "/sessionactivityapi/activityalert" -> activityAlertFetch(q, session)
            path.startsWith("/greeceresponsiblegamblingapi/") -> limitBreaches(path.substringAfterLast('/'), q, session)
            path == "/redirectionapi/router" -> redirectionPage(q, session)
            path == "/members/services/notifications/process" -> processNotification(q, session)
            path == "/members/services/notifications/completehopper" -> Reply(200, page("Done", "state: ${q["state"]}"))
            post && path in geoBatchPaths -> geoBatch(path, body)
            post && path == "/check-status" -> checkStatusReply(body)
            post && path == "/pingapi" -> Reply(200, json("serverTime" to System.currentTimeMillis(), "debugInfo" to debugInfo("pong")))
            post && path == "/init-force" -> initForce(body)
            post && path == "/force-result" -> forceResult(body)
            post && path == "/xpointapi/check" -> xpointCheck(body)
            path.startsWith("/pushnotificationsapi/") -> pushAlerts(path.substringAfterLast('/'), q, body)
            post && path == "/gamingservices/gam-native-app-svcv1/registerpushtoken" -> registerPushToken(q, body)
            else -> Reply(404, json("Msg" to "No such endpoint: $path"))
        }
    }

    // --- site configuration (SportsConfiguration via HttpClient.reloadSst and gaming-configuration)

    /**
     * The flash vars of the data file, with what depends on the caller: its session (user type,
     * currency), its address and the host it asked for.
     */
    private fun flashVars(exchange: HttpExchange, session: Session?): JsonObject {
        val vars = obj("site").deepCopy()
        val host = exchange.requestHeaders.getFirst("Host") ?: domain.substringAfter("://")
        vars.addProperty("HOST", host)
        vars.addProperty("DOMAIN", host.substringBefore(':'))
        vars.addProperty("IP", exchange.remoteAddress.address.hostAddress)
        session?.account?.let { account ->
            vars.addProperty("USER_TYPE", account["userType"].asString)
            vars.addProperty("CURRENCY", account["currencyCode"].asString)
            vars.addProperty("CURRENCY_CODE", account["currencyCode"].asString)
            vars.addProperty("CURRENCY_SYMBOL", account["currencySymbol"].asString)
            vars.addProperty("COUNTRY", account["countryCode"].asString)
        }
        push.addRoutes(vars)
        return vars
    }

    private fun websiteConfig(exchange: HttpExchange, session: Session?): Reply {
        val config = flashVars(exchange, session)
        // a visitor without a session gets an empty SST, which the app reads as "not logged in"
        config.addProperty("SST", session?.token ?: "")
        val util = JsonObject().apply { add("WebsiteConfig", config) }
        return Reply(200, JsonObject().apply { add("ns_weblib_util", util) }.toString())
    }

    private fun gamingConfiguration(exchange: HttpExchange, session: Session?): Reply {
        val ip = exchange.remoteAddress.address.hostAddress
        if (data.getAsJsonArray("blockedIps").any { it.asString == ip }) return Reply(200, "pageblocked")
        return Reply(200, JsonObject().apply { add("FlashVars", flashVars(exchange, session)) }.toString())
    }

    // --- pull data (PullDataProcessor, decoded by TopicDeltaDecoder)

    /**
     * A page topic ("pd") from the data file as a snapshot in the wire format Stem.serializeInto
     * writes: "F|" then "TT;KK=v;...|" for the root and each descendant. A page listing several
     * topics answers one '\b'-separated segment per topic, each root naming its topic ("IT=").
     * Children limited to some countries are left out for any other "cid".
     */
    private fun pullData(q: Map<String, String>): Reply {
        val page = q["pd"] ?: return Reply(400, "missing pd")
        val entry = obj("topics")[page] ?: return Reply(404, "unknown topic $page")
        val cid = q["cid"] ?: ""
        if (entry.isJsonObject) return Reply(200, "F|" + encode(entry.asJsonObject, cid, null))
        val segments = entry.asJsonArray.map { name ->
            val topic = obj("topics")[name.asString]?.asJsonObject ?: return Reply(404, "unknown topic ${name.asString}")
            "F|" + encode(topic, cid, name.asString)
        }
        return Reply(200, segments.joinToString("\b", postfix = "\b"))
    }

    private fun encode(node: JsonObject, cid: String, topicId: String?): String {
        val out = StringBuilder()
        node["type"]?.asString?.let { out.append(it.take(2)).append(';') }
        topicId?.let { out.append("IT=").append(it).append(';') }
        node.getAsJsonObject("attrs")?.entrySet()?.forEach { (key, value) ->
            require(key.length == 2) { "attribute keys are two characters: $key" }
            out.append(key).append('=').append(value.asString.replace(Regex("[;|\b]"), " ")).append(';')
        }
        out.append('|')
        node.getAsJsonArray("children")?.forEach { child ->
            val countries = child.asJsonObject.getAsJsonArray("countries")
            if (countries == null || countries.any { it.asString == cid }) out.append(encode(child.asJsonObject, cid, null))
        }
        return out.toString()
    }

    // --- app config API (VersionChecker, ForceUpdateScreen) and gaming configuration (CasinoWebsiteView)

    private fun minVersions(exchange: HttpExchange, locale: String, q: Map<String, String>): Reply {
        val table = obj("minVersions")
        val min = (table[locale] ?: table["default"]).asJsonObject.deepCopy()
        val origin = "http://" + (exchange.requestHeaders.getFirst("Host") ?: domain.substringAfter("://"))
        min.addProperty("update_url", if (q["isplaystore"] == "1") data["playStoreUrl"].asString
            else "$origin/appconfigapi/gen6/android/downloadlink?cc=${q["cid"] ?: ""}")
        return Reply(200, min.toString())
    }

    private fun gamingConfigurationV2(q: Map<String, String>): Reply {
        val casinos = obj("casino")
        val byCountry = casinos.entrySet().firstOrNull { it.key.equals(q["countryid"], true) }?.value
        return Reply(200, JsonObject().apply { add("casino", byCountry ?: casinos["default"]) }.toString())
    }

    private fun trackAffiliate(q: Map<String, String>): Reply {
        val code = q["affiliate"]?.takeIf { it.isNotBlank() } ?: return Reply(400, json("Msg" to "No affiliate code"))
        affiliates.add(code)
        return Reply(200, json("Affiliate" to code, "Count" to affiliates.count { it == code }))
    }

    /** GeocodingResult's short keys: "ck" whether the point lies in a geoArea, "ct" minutes until a re-check. */
    private fun geocodingCheck(q: Map<String, String>): Reply {
        val lat = q["lat"]!!.toDouble()
        val lng = q["lng"]!!.toDouble()
        return Reply(200, json("ck" to inArea(lat, lng), "ct" to data["geoRetryMinutes"].asInt))
    }

    /**
     * The app config (geolocationmodule.AppConfigResponse): each state's domain is its host from
     * the data file on this server's port; the default domain is the host the request came to.
     * Countries and contacts are passed on as the data file has them.
     */
    private fun urlConfig(exchange: HttpExchange): Reply {
        val table = obj("urlConfig")
        val origin = exchange.requestHeaders.getFirst("Host") ?: domain.substringAfter("://")
        return Reply(200, JsonObject().apply {
            addProperty("default", "http://$origin/")
            addProperty("force", table["force"].asBoolean)
            add("states", JsonObject().apply {
                table.getAsJsonObject("stateHosts").entrySet().forEach { (state, host) ->
                    add(state, JsonObject().apply { addProperty("url", "http://${host.asString}:$port/") })
                }
            })
            add("countries", table["countries"])
            add("contactInformation", table["contactInformation"])
        }.toString())
    }

    private fun analytics(body: String): Reply {
        val entries = JsonParser.parseString(body).asJsonArray
        entries.forEach { analyticsLog.add(it) }
        return Reply(200, json("Received" to entries.size()))
    }

    // --- login and members (loginmodule: LoginPreferences, PinRulesRepository, SetPinRequest, LoginResponse)

    private fun authenticationMethods(body: String): Reply {
        val country = JsonParser.parseString(body).asJsonObject.text("CountryCode") ?: ""
        val table = obj("authenticationMethods")
        val methods = table[country] ?: table["default"]
        return Reply(200, JsonObject().apply { add("AuthenticationMethods", methods) }.toString())
    }

    private fun login(body: String): Reply {
        val request = JsonParser.parseString(body).asJsonObject
        val deviceId = request.text("DeviceId")
        val account = if (request.text("AuthenticationMethod") in pinMethods) {
            pinAccount(request)
        } else {
            accountNamed(request.text("Username") ?: "")?.takeIf { it["password"].asString == request.text("Password") }
        } ?: return loginRefused(request)
        val session = Session(UUID.randomUUID().toString().replace("-", ""), account, deviceId, System.currentTimeMillis())
        sessions[session.token] = session
        val cookies = mutableListOf("Set-Cookie" to "pstk=${session.token}; Path=/")
        if (request.text("KeepMeLoggedIn") == "true") cookies.add("Set-Cookie" to "aaat=un=${account["username"].asString}; Path=/")
        return Reply(200, json("StandardAuthenticationToken" to session.token, "Username" to account["username"].asString, *activityAlert(session)), cookies)
    }

    private fun members(body: String, session: Session?): Reply {
        val request = JsonParser.parseString(body).asJsonObject
        val token = request.text("StandardAuthenticationToken")
        val known = session ?: token?.let { sessions[it] }
            ?: return deviceMembers(request)
        return Reply(200, json("StandardAuthenticationToken" to known.token, "Username" to known.account["username"].asString, *activityAlert(known)))
    }

    private fun setPin(body: String, session: Session?): Reply {
        val request = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val known = request.text("StandardAuthenticationToken")?.let { sessions[it] } ?: session
        val pin = request.text("pin") ?: ""
        val deviceId = request.text("DeviceId")
        val rules = obj("pinRules")
        // the biometric PIN is the device's own, not chosen by the user: the strength rules are for passcodes
        val weak = request.text("AuthenticationMethod") != "Fingerprint" && (rules.getAsJsonObject("InvalidPinPatterns").entrySet().any { pin.matches(Regex(it.value.asString)) } ||
            rules.getAsJsonArray("SpecificInvalidPins").any { it.asString == pin })
        val accepted = known != null && deviceId != null && !weak && pin.matches(Regex("\\d{4}"))
        if (accepted) pins[pinKey(deviceId!!, request)] = known!!.account["username"].asString to pin
        val loginToken = JsonObject().apply {
            addProperty("Id", if (accepted) known!!.token else "")
            addProperty("Expires", membersDate(System.currentTimeMillis() + 30L * 24 * 3600 * 1000))
        }
        return Reply(200, JsonObject().apply {
            add("LoginToken", loginToken)
            addProperty("AuthenticationMethod", request.text("AuthenticationMethod") ?: "Pin")
            addProperty("Status", if (accepted) 1 else 0)
        }.toString())
    }

    // --- PIN and biometric login (the passcode and the biometric PIN are kept apart per device)

    private val pinMethods = setOf("Pin", "Fingerprint")

    private fun pinKey(deviceId: String, request: JsonObject) = deviceId + "/" + (request.text("AuthenticationMethod") ?: "Pin")

    private fun pinAccount(request: JsonObject): JsonObject? {
        val saved = request.text("DeviceId")?.let { pins[pinKey(it, request)] } ?: return null
        return if (saved.second == request.text("pin")) accountNamed(saved.first) else null
    }

    /** Without a session, a device with a PIN set up is still known to the members service. */
    private fun deviceMembers(request: JsonObject): Reply {
        val deviceId = request.text("DeviceId")
        if (deviceId == null || pins.keys.none { it.startsWith("$deviceId/") }) return Reply(200, json("Msg" to "Session expired"))
        return Reply(200, json("DeviceId" to deviceId))
    }

    /**
     * A refused login names its reason as the app's login error code (login.LoginErrorDetails):
     * an account's "refusal" when it has one (blocked, locked, under age with "minAge"), else
     * "0", details not recognised.
     */
    private fun loginRefused(request: JsonObject): Reply {
        val account = accountNamed(request.text("Username") ?: "")
        val refusal = account?.get("refusal")?.asString
        if (refusal == null || account["password"].asString != request.text("Password")) return Reply(200, json("Msg" to "0"))
        return Reply(200, Gson().toJson(mapOf("Msg" to refusal, "MinAge" to account.text("minAge")).filterValues { it != null }))
    }

    // --- responsible gambling limit breaches (LimitBreachesManager, SetLimitBreachesApi)

    private fun limitBreaches(action: String, q: Map<String, String>, session: Session?): Reply {
        session ?: return Reply(401, json("Msg" to "Not logged in"))
        val user = session.account["username"].asString
        val created = breaches.getOrPut(user) { java.util.Collections.synchronizedList(ArrayList()) }
        val texts = obj("breachTexts")
        return when (action) {
            // the account's limits fall due the given minutes after this session's login
            "getlimitqueuebreachdetails" -> Reply(200, JsonObject().apply {
                add("breaches", JsonArray().apply {
                    session.account.getAsJsonArray("breaches").forEach {
                        val b = it.asJsonObject
                        add(JsonObject().apply {
                            addProperty("breachTypeId", b["breachTypeId"].asInt)
                            addProperty("breachDateTime", membersDate(session.loginTime + b["minutesAfterLogin"].asLong * 60000))
                            addProperty("isBreachOne", b["isBreachOne"].asString)
                        })
                    }
                })
            }.toString())
            "createlimitbreach" -> {
                val breach = synchronized(this) { Breach(nextBreachId++, q["BreachType"]?.toInt() ?: 0) }
                created.add(breach)
                Reply(200, json("UserBreachInformationID" to breach.id))
            }
            "getlimitbreachesviewdata" -> {
                val unseen = created.filter { it.status == 1 }
                if (q["SetBreachesSeen"] == "1") unseen.forEach { it.status = 2 }
                Reply(200, JsonObject().apply {
                    addProperty("title", texts["title"].asString)
                    addProperty("closingIn", texts["closingIn"].asString)
                    addProperty("countdownStartInSeconds", texts["countdownSeconds"].asFloat)
                    add("breaches", JsonArray().apply {
                        unseen.forEach { b ->
                            add(JsonObject().apply {
                                addProperty("bodyText1", texts[b.typeId.toString()]?.asString ?: "")
                                addProperty("bodyText2", "")
                                addProperty("userBreachInformationId", b.id)
                            })
                        }
                    })
                }.toString())
            }
            "setlimitbreaches" -> {
                val status = q["BreachStatus"]!!.toInt()
                val ids = q["UserBreachInformationID"]?.split(",")?.map { it.toInt() } ?: emptyList()
                val changed = created.filter { it.id in ids }.onEach { it.status = status }
                Reply(200, json("Updated" to changed.size))
            }
            else -> Reply(404, json("Msg" to "No such endpoint: $action"))
        }
    }

    // --- reality checks (activitylimitmodule.RealityCheckManager: configure from the login answer, the activity alert fetch)

    /**
     * The account's activity alert parameters under RealityCheckManager.configure's names, as the
     * login and members answers carry them, with activityLimitTimeout: the seconds to the session's
     * next check. None for an account without them.
     */
    private fun activityAlert(session: Session): Array<Pair<String, Any>> {
        val alert = session.account.getAsJsonObject("activityAlert") ?: return emptyArray()
        val values = alert.entrySet().map { it.key to it.value.asString } + ("activityLimitTimeout" to secondsToCheck(session).toString())
        return values.toTypedArray()
    }

    /** A check falls due every activitySessionLength seconds after the session's login. */
    private fun secondsToCheck(session: Session): Long {
        val length = session.account.getAsJsonObject("activityAlert")["activitySessionLength"].asLong
        return length - (System.currentTimeMillis() - session.loginTime) / 1000 % length
    }

    /** action=fetch: the seconds to the session's next check, as plain integer text. */
    private fun activityAlertFetch(q: Map<String, String>, session: Session?): Reply {
        session ?: return Reply(401, json("Msg" to "Not logged in"))
        if (q["action"] != "fetch") return Reply(404, json("Msg" to "No such action: ${q["action"]}"))
        session.account.getAsJsonObject("activityAlert") ?: return Reply(404, json("Msg" to "No activity alert parameters"))
        return Reply(200, secondsToCheck(session).toString())
    }

    // --- members web pages (RedirectWebView, LastLoginView, LogoutModal, RedirectionLauncher; notification popups)

    private fun redirectionPage(q: Map<String, String>, session: Session?): Reply {
        val title = obj("redirectionPages")[q["pageid"] ?: ""]?.asString ?: return Reply(404, page("Not found", "No page ${q["pageid"]}"))
        val who = session?.account?.get("username")?.asString ?: "visitor"
        return Reply(200, page(title, "$title for $who (product ${q["prdid"]}, platform ${q["platformid"]})"))
    }

    /** Shows a notification once per account; the app closes the popup on completehopper?state=True. */
    private fun processNotification(q: Map<String, String>, session: Session?): Reply {
        val sequence = q["NotificationSequence"] ?: return Reply(400, page("Error", "No NotificationSequence"))
        session ?: return Reply(401, page("Error", "Not logged in"))
        val firstTime = seenNotifications.getOrPut(session.account["username"].asString) { ConcurrentHashMap.newKeySet() }.add(sequence)
        return Reply(302, "", listOf("Location" to "/members/services/notifications/completehopper?state=${if (firstTime) "True" else "False"}"))
    }

    private fun page(title: String, text: String) = "<html><head><title>$title</title></head><body><p>$text</p></body></html>"

    // --- geolocation compliance service (tech.solnovia.sdk.XpointApiImpl, reached through its apiHost)

    private val geoBatchPaths = setOf("/gps", "/deviceinfo", "/cell", "/wifi", "/app", "/pcapp", "/sdk-metrics")

    private fun debugInfo(message: String) = JsonObject().apply {
        addProperty("backendVersion", "site-stub")
        addProperty("message", message)
    }

    /** Batches are taken as they come; a gps batch sets the device's position from its newest row. */
    private fun geoBatch(path: String, body: String): Reply {
        val request = JsonParser.parseString(body).asJsonObject
        val rows = request.getAsJsonArray("rows") ?: JsonArray()
        if (path == "/gps") {
            val deviceId = request.getAsJsonObject("userKey").text("deviceId") ?: return Reply(400, json("Msg" to "No deviceId"))
            rows.map { it.asJsonObject }.maxByOrNull { it["timestamp"].asLong }?.let {
                positions[deviceId] = it["latitudeE6"].asInt / 1e6 to it["longitudeE6"].asInt / 1e6
            }
        }
        if (path == "/app") recordApps(request, rows)
        return Reply(200, JsonObject().apply { add("debugInfo", debugInfo("${rows.size()} rows")) }.toString())
    }

    /**
     * Allowed inside a geoArea, denied outside, waiting until the device has sent a position;
     * denied too while the device has a blocked app installed.
     */
    private fun checkStatus(clientInfo: JsonObject): JsonObject {
        val position = clientInfo.text("deviceId")?.let { positions[it] }
        val inside = position?.let { (lat, lng) -> inArea(lat, lng) }
        val blocked = blockedApps(clientInfo.text("deviceId") ?: "")
        return JsonObject().apply {
            add("errors", JsonArray().apply {
                // blocked software first: it is the decision's first error code
                if (blocked.isNotEmpty()) add(blockedSoftwareError(blocked))
                if (inside == false) add(JsonObject().apply {
                    addProperty("code", 100)
                    addProperty("description", "Location ${position.first},${position.second} is outside the permitted areas")
                    addProperty("shortSummary", "Outside permitted area")
                })
            })
            addProperty("requestId", clientInfo.text("requestId") ?: "")
            addProperty("status", if (blocked.isNotEmpty()) "DENIED" else when (inside) { true -> "ALLOWED"; false -> "DENIED"; null -> "WAITING" })
            addProperty("nextCheckInterval", data["geoRetryMinutes"].asInt * 60)
            addProperty("nextCheckType", "INTERVAL")
            add("debugInfo", debugInfo("check"))
        }
    }

    private fun initForce(body: String): Reply {
        val clientInfo = JsonParser.parseString(body).asJsonObject.getAsJsonObject("clientInfo")
        val jobId = UUID.randomUUID().toString()
        forceJobs[jobId] = clientInfo.text("deviceId") ?: ""
        return Reply(200, JsonObject().apply { addProperty("jobId", jobId); add("debugInfo", debugInfo("force")) }.toString())
    }

    private fun forceResult(body: String): Reply {
        val request = JsonParser.parseString(body).asJsonObject
        val jobId = request.text("jobId") ?: ""
        if (!forceJobs.containsKey(jobId)) return Reply(404, json("Msg" to "Unknown job $jobId"))
        val status = checkStatus(request.getAsJsonObject("clientInfo"))
        return Reply(200, JsonObject().apply {
            add("debugInfo", debugInfo("force"))
            addProperty("jobId", jobId)
            addProperty("jobStatus", "COMPLETED")
            add("data", status)
        }.toString(), checkJwtHeader(request.getAsJsonObject("clientInfo"), status))
    }

    private fun checkStatusReply(body: String): Reply {
        val clientInfo = JsonParser.parseString(body).asJsonObject.getAsJsonObject("clientInfo")
        val status = checkStatus(clientInfo)
        return Reply(200, status.toString(), checkJwtHeader(clientInfo, status))
    }

    /**
     * A decided check (ALLOWED or DENIED) carries its token in the xpoint-jwt header, as the service
     * sends it: an unsigned JWT whose claims are the device, the request and the decision.
     */
    private fun checkJwtHeader(clientInfo: JsonObject, status: JsonObject): List<Pair<String, String>> {
        val decision = status.text("status")
        if (decision != "ALLOWED" && decision != "DENIED") return emptyList()
        val encoder = java.util.Base64.getUrlEncoder().withoutPadding()
        fun part(json: String) = encoder.encodeToString(json.toByteArray(Charsets.UTF_8))
        val claims = json("sub" to (clientInfo.text("deviceId") ?: ""), "requestId" to (clientInfo.text("requestId") ?: ""), "status" to decision,
            "errorCodes" to status.getAsJsonArray("errors").map { it.asJsonObject["code"].asInt })
        return listOf("xpoint-jwt" to "${part(json("alg" to "none", "typ" to "JWT"))}.${part(claims)}.")
    }

    /** An app batch replaces the packages the device is known to have installed. */
    private fun recordApps(request: JsonObject, rows: JsonArray) {
        val deviceId = request.getAsJsonObject("userKey")?.text("deviceId") ?: return
        installedApps[deviceId] = rows.mapNotNull { it.asJsonObject.text("packageName") }.toSet()
    }

    /** The data file's blocked apps (blockedSoftware.apps) the device has installed. */
    private fun blockedApps(deviceId: String): List<JsonObject> {
        val installed = installedApps[deviceId].orEmpty()
        return obj("blockedSoftware").getAsJsonArray("apps").map { it.asJsonObject }.filter { it.text("packageName") in installed }
    }

    private fun names(apps: List<JsonObject>) = apps.joinToString(", ") { it.text("name") ?: "" }

    private fun blockedSoftwareError(blocked: List<JsonObject>) = JsonObject().apply {
        addProperty("code", obj("blockedSoftware")["errorCode"].asInt)
        addProperty("description", "Blocked software installed: " + names(blocked))
        addProperty("shortSummary", "Blocked software")
    }

    /**
     * The site's confirmation of a decided check for the app's XPoint module (the body is the
     * check's token): the token's claims give the state (1 pass, 2 failed, 3 blocked software) and
     * the first error code; blocked software comes with the names of the device's blocked apps.
     */
    private fun xpointCheck(jwt: String): Reply {
        val claims = try {
            JsonParser.parseString(String(java.util.Base64.getUrlDecoder().decode(jwt.split(".")[1]), Charsets.UTF_8)).asJsonObject
        } catch (e: Exception) {
            return Reply(400, json("Msg" to "Not a check token"))
        }
        val code = claims.getAsJsonArray("errorCodes")?.firstOrNull()?.asInt
        val blocked = code == obj("blockedSoftware")["errorCode"].asInt
        val state = when { claims.text("status") == "ALLOWED" -> 1; blocked -> 3; else -> 2 }
        return Reply(200, JsonObject().apply {
            addProperty("state", state)
            code?.let { addProperty("errorCode", it) }
            if (blocked) addProperty("blockedSoftware", names(blockedApps(claims.text("sub") ?: "")))
        }.toString())
    }

    private fun inArea(lat: Double, lng: Double) = data.getAsJsonArray("geoAreas").any {
        val a = it.asJsonObject
        lat in a["minLat"].asDouble..a["maxLat"].asDouble && lng in a["minLng"].asDouble..a["maxLng"].asDouble
    }

    // --- push alerts (pushnotificationslib AlertsAPI, PushTokenUpdater)

    /** Device ids that asked for classification subscriptions, with the ids asked for, in order. */
    val alertRequests: MutableList<Pair<String, List<String>>> = java.util.Collections.synchronizedList(ArrayList())

    /** Push token registrations received, as (old token, new token), in order. */
    val pushTokens: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(ArrayList())

    private val clearedAlerts = ConcurrentHashMap.newKeySet<String>() // device ids whose event alerts were all removed
    private val globalAlerts = ConcurrentHashMap<String, Int>() // device id -> global alerts flag

    /**
     * The alerts API: a device's event alerts are the data file's alert subscriptions by
     * classification, until the device removes them all.
     */
    private fun pushAlerts(action: String, q: Map<String, String>, body: String): Reply {
        val deviceId = q["deviceid"]
        return when (action) {
            "getclassificationsubscriptions" -> {
                val request = JsonParser.parseString(body).asJsonObject
                val device = request.text("deviceId") ?: return Reply(400, json("Msg" to "No device id"))
                val ids = request.getAsJsonArray("classifications").map { it.asString }
                alertRequests.add(device to ids)
                Reply(200, JsonArray().apply { ids.mapNotNull { alertClassification(device, it) }.forEach(::add) }.toString())
            }
            "geteventalerts" -> {
                val all = obj("alertSubscriptions").keySet().mapNotNull { alertClassification(deviceId ?: "", it) }
                Reply(200, JsonObject().apply { add("Classifications", JsonArray().apply { all.forEach(::add) }) }.toString())
            }
            "removealleventalerts" -> {
                clearedAlerts.add(deviceId ?: return Reply(400, json("Msg" to "No device id")))
                Reply(200, json("Removed" to true))
            }
            "setglobalalerts" -> {
                val request = JsonParser.parseString(body).asJsonObject
                globalAlerts[request.text("DeviceId") ?: return Reply(400, json("Msg" to "No device id"))] = request["Flag"].asInt
                Reply(200, json("Saved" to true))
            }
            "getglobalalerts" -> {
                val flag = globalAlerts[deviceId ?: ""] ?: 0
                Reply(200, json("Flag" to flag, "Enabled" to (flag != 0)))
            }
            else -> Reply(404, json("Msg" to "No such alerts action: $action"))
        }
    }

    private fun alertClassification(deviceId: String, id: String): JsonObject? {
        val subscriptions = obj("alertSubscriptions")[id]?.asJsonArray ?: return null
        return JsonObject().apply {
            addProperty("ClassificationId", id.toInt())
            addProperty("Timeout", 0)
            add("Subscriptions", if (deviceId in clearedAlerts) JsonArray() else subscriptions)
        }
    }

    private fun registerPushToken(q: Map<String, String>, body: String): Reply {
        val request = JsonParser.parseString(body).asJsonObject
        val newToken = request.text("new_token")?.takeIf { it.isNotEmpty() } ?: return Reply(400, json("Msg" to "No token"))
        pushTokens.add((request.text("old_token") ?: "") to newToken)
        return Reply(200, json("Registered" to newToken, "AppType" to (q["apptype"] ?: "")))
    }

    // --- helpers

    private fun sessionOf(exchange: HttpExchange): Session? {
        val cookies = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
        val token = cookies.map { it.trim() }.firstOrNull { it.startsWith("pstk=") }?.substringAfter("pstk=")
        return token?.let { sessions[it] }
    }

    private fun accountNamed(username: String): JsonObject? =
        data.getAsJsonArray("accounts").map { it.asJsonObject }.firstOrNull { it["username"].asString.equals(username, true) }

    private fun obj(name: String): JsonObject = data.getAsJsonObject(name)

    /** A member as text; absent or JSON null gives null. */
    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun membersDate(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.UK).format(Date(millis))

    private fun json(vararg pairs: Pair<String, Any>): String = Gson().toJson(mapOf(*pairs))

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }

    companion object {
        /** Starts a server on [port] (0: a free one) answering from the data file [dataFile]. */
        @JvmStatic
        @JvmOverloads
        fun start(dataFile: File, port: Int = 0): SiteServer {
            val data = JsonParser.parseString(dataFile.readText(Charsets.UTF_8)).asJsonObject
            return SiteServer(data, port).also { it.server.start(); it.push.start() }
        }

        /** Start command: `SiteServer <data file> [port]`; prints the domain to store as LAST_DOMAIN. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(File(args.getOrElse(0) { "stubs/server/site-data.json" }), args.getOrNull(1)?.toInt() ?: 0)
            println(server.domain)
        }
    }
}
