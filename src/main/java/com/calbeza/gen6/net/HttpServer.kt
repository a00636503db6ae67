/*
 * Accepts TCP connections on a port and passes each one to a ClientSession run on a shared pool of
 * request threads. start() runs the listen loop on a single background thread. That loop opens a
 * new ServerSocket each time the previous one stops, for as long as running is true. stop() clears
 * running and closes the socket from the request pool, which ends the blocking accept. Both
 * executors belong to the companion, so every HttpServer instance shares them.
 */
package com.calbeza.gen6.net

import com.calbeza.gen6.reporting.LogUtils
import java.io.IOException
import java.net.ServerSocket
import java.net.SocketException
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * HTTP server implementation
 */
class HttpServer {
    var handler: ((HttpServerRequest, HttpServerResponse) -> Unit)? = null

    private var serverSocket: ServerSocket? = null
    /**
     * Written by the threads that call start and stop, and read on the listen thread.
     */
    @Volatile
    private var running = true

    fun start(port: Int) {
        running = true
        startExecutor.executor.execute {
            runListenLoop(this@HttpServer, port)
        }
    }

    fun stop() {
        running = false
        requestExecutor.executor.execute {
            closeSocket(this@HttpServer)
        }
    }

    private fun listen(port: Int) {
        // Up to 50 pending connections wait in the queue before the system refuses more.
        val socket = ServerSocket(port, 50)
        serverSocket = socket
        LogUtils.log("Server listening on port $port")

        // An IOException from accept is logged and the condition is checked again, so a socket
        // closed by stop() ends the loop here.
        while (running && !socket.isClosed) {
            try {
                val clientSocket = socket.accept()
                if (!clientSocket.isClosed) {
                    clientSocket.setKeepAlive(true)
                    val client = ClientSession(this@HttpServer, clientSocket)
                    requestExecutor.executor.execute {
                        handleClient(client)
                    }
                } else {
                    // A closed client socket ends this listen; runListenLoop then opens a new
                    // ServerSocket if running is still true.
                    break
                }
            } catch (e: IOException) {
                LogUtils.log("HTTP Listen And Server Error - ${e.message} --> ${e.cause}")
            }
        }
    }

    companion object {
        /**
         * A single thread serves every instance, so a second server's listen loop waits until the
         * first loop returns.
         */
        private val startExecutor = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
        /**
         * At most 20 client sessions are handled at once; later ones wait in the queue.
         */
        private var requestExecutor = Executors.newFixedThreadPool(20).asCoroutineDispatcher()

        private fun handleClient(client: ClientSession) {
            client.handle()
        }

        private fun runListenLoop(
            server: HttpServer,
            port: Int
        ) {
            // Reopens the socket on the same port each time listen returns while running.
            while (server.running) {
                server.listen(port)
            }
        }

        private fun closeSocket(server: HttpServer) {
            try {
                server.serverSocket?.close()
                server.serverSocket = null
            } catch (e: SocketException) {
                LogUtils.log("HTTP shutdown error - ${e.message} --> ${e.cause}")
            }
        }
    }
}
