package com.calbeza.gen6.net

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors

/**
 * The push stream over a plain TCP socket. Every record, in both directions, is one type byte
 * (MessageType), the topic, a 0x02 byte, the payload and a closing 0x01 byte. The server opens with
 * a CONNECTION_RESPONSE record whose topic is the session id; the client then subscribes the
 * route's topics. Listener calls are made on the reading thread; a connection the server drops is
 * reported as a failure.
 */
class TCPSocketTransportMethod : Subscription {
    private var listener: Transport? = null
    private var details: ConnectionDetails? = null
    @Volatile
    private var socket: Socket? = null
    @Volatile
    private var output: OutputStream? = null
    private var session = ""
    private val executor = Executors.newSingleThreadExecutor()

    override fun setListener(listener: Transport) {
        this.listener = listener
    }

    override fun setConnectionDetails(details: ConnectionDetails) {
        this.details = details
    }

    override fun connect() {
        val route = details ?: return
        executor.execute {
            val newSocket = Socket()
            try {
                newSocket.connect(InetSocketAddress(route.host, route.port), CONNECT_TIMEOUT_MS)
            } catch (e: IOException) {
                listener?.onFailure()
                return@execute
            }
            socket = newSocket
            output = newSocket.getOutputStream()
            try {
                readLoop(newSocket)
            } catch (e: IOException) {
                // A socket closed by disconnect() ends quietly. One the server dropped is a
                // failure, so the transport moves on and the stream tries again.
                if (socket === newSocket) {
                    closeSocket()
                    listener?.onFailure()
                }
            }
        }
    }

    override fun disconnect() {
        closeSocket()
    }

    override fun sessionId(): String = session

    override fun send(topic: String, message: String) {
        write(MessageType.COMMAND, topic, message)
    }

    override fun subscribe(topic: String) {
        write(MessageType.SUBSCRIBE, topic, "")
    }

    override fun unsubscribe(topic: String) {
        write(MessageType.UNSUBSCRIBE, topic, "")
    }

    private fun readLoop(socket: Socket) {
        val input = BufferedInputStream(socket.getInputStream())
        val record = ByteArrayOutputStream()
        while (true) {
            val next = input.read()
            if (next < 0) throw IOException("Connection closed by server")
            if (next == RECORD_END) {
                onRecord(record.toByteArray())
                record.reset()
            } else {
                record.write(next)
            }
        }
    }

    private fun onRecord(bytes: ByteArray) {
        if (bytes.isEmpty()) return
        val type = MessageType.fromValue(bytes[0]) ?: return
        val split = bytes.indexOf(FIELD_END.toByte()).takeIf { it > 0 } ?: bytes.size
        val topic = String(bytes, 1, split - 1, Charsets.UTF_8)
        val payload = if (split < bytes.size) bytes.copyOfRange(split + 1, bytes.size) else ByteArray(0)
        when (type) {
            MessageType.CONNECTION_RESPONSE -> {
                session = topic
                listener?.onConnected()
                details?.topics?.split(",")?.filter { it.isNotEmpty() }?.forEach { subscribe(it) }
            }
            MessageType.INITIAL_TOPIC_LOAD, MessageType.DELTA -> listener?.onMessage(PubSubMessage(type, topic, payload))
            else -> Unit
        }
    }

    /**
     * Records are written on the connection thread, after the connect; nothing is sent while
     * disconnected.
     */
    private fun write(type: MessageType, topic: String, payload: String) {
        executorWrite {
            val out = output ?: return@executorWrite
            val record = ByteArrayOutputStream()
            record.write(type.value.toInt())
            record.write(topic.toByteArray(Charsets.UTF_8))
            record.write(FIELD_END)
            record.write(payload.toByteArray(Charsets.UTF_8))
            record.write(RECORD_END)
            out.write(record.toByteArray())
            out.flush()
        }
    }

    private val writer = Executors.newSingleThreadExecutor()

    private fun executorWrite(action: () -> Unit) {
        writer.execute {
            try {
                action()
            } catch (e: IOException) {
                // the reading thread sees the connection end
            }
        }
    }

    private fun closeSocket() {
        try {
            socket?.close()
        } catch (e: IOException) {
            // already closed
        }
        socket = null
        output = null
        session = ""
    }

    companion object {
        private const val RECORD_END = 0x01
        private const val FIELD_END = 0x02
        private const val CONNECT_TIMEOUT_MS = 10000
    }
}
