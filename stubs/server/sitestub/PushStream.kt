/*
 * Stands in for the site's push servers: the public stream (the data file's "streamTopics") and
 * the private stream (a logged-in session's "S_<token>" topic, its "<token>_BAL" balance and
 * "<token>_MSG" messages; balance changes reach subscribers of either topic),
 * each on its own local port. The app reaches them through the routes the site configuration
 * names (PUSH_ROUTES, PRIVATE_PUSH_ROUTES), read into its EndpointConfig.
 *
 * Wire format, as the app's TCPSocketTransportMethod reads and writes it: every record is one type
 * byte, the topic, a 0x02 byte, the payload and a closing 0x01 byte. The server opens each
 * connection with a CONNECTION_RESPONSE record whose topic is the session id; a SUBSCRIBE record's
 * topic may list several topics separated by commas, each answered with an INITIAL_TOPIC_LOAD (or,
 * for a topic the server doesn't have, one on "EMPTY" naming it in TO). Payloads are in the stem
 * format the app decodes (TopicDeltaDecoder): "F|" snapshots and "U|" updates.
 */
package sitestub

import com.google.gson.JsonObject
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** One push server: its topics come from [snapshot]; [tick] gives each subscribed topic's next delta. */
class PushStream(
    private val name: String,
    private val snapshot: (String) -> String?,
    private val tick: ((String) -> String?)? = null
) {
    private class Client(val socket: Socket) {
        val topics: MutableSet<String> = ConcurrentHashMap.newKeySet()
        private val out: OutputStream = socket.getOutputStream()

        @Synchronized
        fun send(type: Int, topic: String, payload: String) {
            val record = ByteArrayOutputStream()
            record.write(type)
            record.write(topic.toByteArray(Charsets.UTF_8))
            record.write(FIELD_END)
            record.write(payload.toByteArray(Charsets.UTF_8))
            record.write(RECORD_END)
            try {
                out.write(record.toByteArray())
                out.flush()
            } catch (e: IOException) {
                // the client has gone; its reader ends the connection
            }
        }
    }

    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val clients = CopyOnWriteArrayList<Client>()
    private val threads = Executors.newCachedThreadPool { Thread(it, "push-stub-$name").apply { isDaemon = true } }
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "push-stub-$name-tick").apply { isDaemon = true } }

    val port: Int get() = server.localPort

    /** The route the site configuration gives for this server. */
    val route: String get() = "127.0.0.1:$port"

    fun start(tickMillis: Long) {
        threads.execute { acceptLoop() }
        if (tick != null) timer.scheduleAtFixedRate({ onTick() }, tickMillis, tickMillis, TimeUnit.MILLISECONDS)
    }

    fun stop() {
        timer.shutdownNow()
        server.close()
        dropConnections()
        threads.shutdownNow()
    }

    /** Closes every open connection, as a server restart or a network drop would. */
    fun dropConnections() {
        clients.forEach { it.socket.close() }
        clients.clear()
    }

    /**
     * Sends [payload] on [topic] as a DELTA to every connection subscribed to [topic] or to one of
     * [also] (a session's "S_<token>" topic carries that session's private topics).
     */
    fun publish(topic: String, payload: String, vararg also: String) {
        clients.filter { client -> topic in client.topics || also.any { it in client.topics } }.forEach { it.send(DELTA, topic, payload) }
    }

    fun subscribed(): Set<String> = clients.flatMap { it.topics }.toSet()

    private fun onTick() {
        subscribed().forEach { topic -> tick?.invoke(topic)?.let { publish(topic, it) } }
    }

    private fun acceptLoop() {
        while (!server.isClosed) {
            val socket = try { server.accept() } catch (e: SocketException) { return }
            val client = Client(socket)
            clients.add(client)
            threads.execute { serve(client) }
        }
    }

    private fun serve(client: Client) {
        // the app keeps the part before '-' as its connection id
        client.send(CONNECTION_RESPONSE, UUID.randomUUID().toString().replace("-", "") + "-" + name, "")
        try {
            val input = BufferedInputStream(client.socket.getInputStream())
            val record = ByteArrayOutputStream()
            while (true) {
                val next = input.read()
                if (next < 0) break
                if (next == RECORD_END) {
                    onRecord(client, record.toByteArray())
                    record.reset()
                } else {
                    record.write(next)
                }
            }
        } catch (e: IOException) {
            // connection dropped
        } finally {
            clients.remove(client)
            try { client.socket.close() } catch (e: IOException) {}
        }
    }

    private fun onRecord(client: Client, bytes: ByteArray) {
        if (bytes.isEmpty()) return
        val split = bytes.indexOf(FIELD_END.toByte()).takeIf { it > 0 } ?: bytes.size
        val topics = String(bytes, 1, split - 1, Charsets.UTF_8).split(",").filter { it.isNotEmpty() }
        when (bytes[0].toInt()) {
            SUBSCRIBE -> topics.forEach { topic ->
                client.topics.add(topic)
                val load = snapshot(topic)
                if (load != null) client.send(INITIAL_TOPIC_LOAD, topic, load)
                else client.send(INITIAL_TOPIC_LOAD, "EMPTY", "F|IN;EM=1;TO=$topic;|")
            }
            UNSUBSCRIBE -> client.topics.removeAll(topics.toSet())
        }
    }

    companion object {
        private const val RECORD_END = 0x01
        private const val FIELD_END = 0x02
        private const val INITIAL_TOPIC_LOAD = 20
        private const val DELTA = 21
        private const val SUBSCRIBE = 22
        private const val UNSUBSCRIBE = 23
        private const val CONNECTION_RESPONSE = 100
    }
}

/**
 * The public and the private push servers of one SiteServer, answering from its data file and,
 * for private topics, from the account of the session whose token opens the topic ([accountOf]).
 */
class PushStreams(private val data: JsonObject, private val accountOf: (String) -> JsonObject?) {

    /** Minutes each topic's clock has advanced since the server started. */
    private val elapsed = ConcurrentHashMap<String, Int>()

    /** Balances changed since the server started, by username. */
    private val balances = ConcurrentHashMap<String, java.math.BigDecimal>()

    private val topics: JsonObject get() = data.getAsJsonObject("streamTopics")

    val publicStream = PushStream("public", ::streamTopic, ::nextMinute)
    val privateStream = PushStream("private", ::privateTopic)

    fun start() {
        val tick = data["pushTickMillis"]?.asLong ?: 1000L
        publicStream.start(tick)
        privateStream.start(tick)
    }

    fun stop() {
        publicStream.stop()
        privateStream.stop()
    }

    /** The site configuration's push routes. */
    fun addRoutes(vars: JsonObject) {
        vars.addProperty("PUSH_ROUTES", publicStream.route)
        vars.addProperty("PRIVATE_PUSH_ROUTES", privateStream.route)
    }

    /**
     * Adds [amount] to [username]'s balance (a deposit, a settled bet) and pushes the new balance
     * on the "<token>_BAL" topics of that account's sessions.
     */
    fun credit(username: String, amount: String) {
        val account = data.getAsJsonArray("accounts").map { it.asJsonObject }.first { it["username"].asString == username }
        val balance = java.math.BigDecimal(balanceOf(account)).add(java.math.BigDecimal(amount))
        balances[username] = balance
        val tokens = privateStream.subscribed().map { it.removePrefix("S_").substringBefore('_') }.toSet()
            .filter { accountOf(it)?.get("username")?.asString == username }
        tokens.forEach { privateStream.publish("${it}_BAL", "U|BL=${balance.toPlainString()};|", "S_$it") }
    }

    private fun balanceOf(account: JsonObject): String =
        (balances[account["username"].asString] ?: java.math.BigDecimal(account["balance"].asString)).toPlainString()

    // a stream topic: its attributes, with its clock moved on by the minutes elapsed
    private fun streamTopic(topic: String): String? {
        val entry = topics[topic]?.asJsonObject ?: return null
        val out = StringBuilder("F|").append(entry["type"].asString).append(';')
        entry.getAsJsonObject("attrs").entrySet().forEach { (key, value) ->
            val shown = if (key == entry["clock"]?.asString) clockOf(topic, entry).toString() else value.asString
            out.append(key).append('=').append(shown).append(';')
        }
        return out.append('|').toString()
    }

    private fun clockOf(topic: String, entry: JsonObject): Int =
        entry.getAsJsonObject("attrs")[entry["clock"].asString].asInt + (elapsed[topic] ?: 0)

    // each tick moves a running topic's clock on by a minute and pushes the change
    private fun nextMinute(topic: String): String? {
        val entry = topics[topic]?.asJsonObject ?: return null
        val clock = entry["clock"]?.asString ?: return null
        elapsed.merge(topic, 1, Int::plus)
        return "U|$clock=${clockOf(topic, entry)};|"
    }

    // "S_<token>": the session; "<token>_BAL": its balance; "<token>_MSG": the account's messages
    private fun privateTopic(topic: String): String? {
        if (topic.startsWith("S_")) {
            val account = accountOf(topic.removePrefix("S_")) ?: return null
            return "F|SE;UN=${account["username"].asString};CC=${account["currencyCode"].asString};|"
        }
        val token = topic.substringBefore('_')
        val account = accountOf(token) ?: return null
        return when (topic.substringAfter('_')) {
            "BAL" -> "F|BA;BL=${balanceOf(account)};CC=${account["currencyCode"].asString};|"
            "MSG" -> StringBuilder("F|MS;|").apply {
                account.getAsJsonArray("messages")?.forEach { append("MG;TX=").append(it.asString.replace(Regex("[;|\b]"), " ")).append(";|") }
            }.toString()
            else -> null
        }
    }
}
