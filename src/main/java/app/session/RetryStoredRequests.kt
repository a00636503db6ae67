/*
 * Runs the whole drain while holding router.flag, deciding for each stored `.mr` file whether to
 * delete it, skip it, resend it or rewrite it with a higher attempt count. A configService lookup
 * supplies hostnames, which are tried in order until one succeeds or an error ends that file. A
 * lookup failure or a lost connection ends the pass, and the remaining files stay as they are for
 * the next run.
 */
package app.session

import app.api.ErrorCode
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Outbox drain: walks the stored `.mr` files, drops unparsable and expired ones, skips ones
 * still inside their backoff window, and resends the rest.
 */
internal class RetryStoredRequests(private val router: app.session.RequestRouter) {

  suspend fun run() {
    router.flag.withLock {
      val files = router.storage.listFiles().filter { it.endsWith(".mr") }
      if (files.isEmpty()) {
        app.session.RequestRouter.Companion.logger.d { "no results" }
        return
      }
      for (file in files) {
        val content = router.storage.readFile(file).decodeToString()
        val storedRequest = try {
          Json.decodeFromString<StoredRequest>(content)
        } catch (ex: Exception) {
          app.session.RequestRouter.Companion.logger.e { "Removing $file - unable to parse" }
          router.storage.deleteFile(file)
          continue
        }
        val now = System.currentTimeMillis()
        // Age is measured from the request's clientTimestamp, not from the last attempt, so
        // retries never keep a request past retentionDuration.
        if (now - storedRequest.request.clientTimestamp > app.session.RequestRouter.Companion.retentionDuration) {
          app.session.RequestRouter.Companion.logger.d { "Removing expired ${storedRequest.sessionId()}" }
          router.storage.deleteFile(file)
          continue
        }
        // The backoff grows linearly: a request with attempt 2 is skipped until 7,200,000 ms have
        // passed since attemptTime, and attempt 0 never waits.
        if (now - storedRequest.attemptTime < storedRequest.attempt.toDuration(DurationUnit.HOURS).inWholeMilliseconds) {
          app.session.RequestRouter.Companion.logger.d { "No delay passed for ${storedRequest.sessionId()} - skipping" }
          continue
        }
        val response = try {
          router.configService.sendRequest(
            storedRequest.hostName, storedRequest.endpoint.routingUrl, storedRequest.endpoint
          )
        } catch (_: Exception) {
          app.session.RequestRouter.Companion.logger.d { "Routing request error - breaking" }
          // Returning here abandons every later file in this pass, and this file keeps its old
          // attempt count.
          return
        }
        val attempt = storedRequest.attempt + 1
        // set once the file has been sent or removed; otherwise it is saved for a later pass
        var handled = false
        // An empty hostnames list leaves handled false, so the file is saved with the bumped
        // attempt count.
        for (hostname in sequence { yieldAll(response.hostnames) }) {
          try {
            router.remoteApi.fetchMissingRequests(
              storedRequest.hostName,
              storedRequest.request,
              "https://$hostname.gateway.example",
              storedRequest.endpoint
            )
            app.session.RequestRouter.Companion.logger.d { "Success sending stored ${storedRequest.sessionId()}" }
            router.storage.deleteFile(file)
            handled = true
            break
          } catch (ex: Exception) {
            val code = (ex as? ResponseException)?.response?.error
            when {
              code == ErrorCode.CONFLICT -> {
                app.session.RequestRouter.Companion.logger.d { "Removing ${storedRequest.sessionId()} - conflict" }
                router.storage.deleteFile(file)
                handled = true
                break
              }
              // This is checked before the attempt limit, so an offline failure neither deletes
              // nor updates the file.
              !router.connection.value -> {
                app.session.RequestRouter.Companion.logger.d { "Connection lost - breaking" }
                return
              }
              // With stored attempt 3, attempt is 4 and every failing hostname is tried; with
              // stored attempt 4, the first non-conflict failure deletes the file.
              attempt <= 4 -> continue
              else -> {
                app.session.RequestRouter.Companion.logger.d { "Removing ${storedRequest.sessionId()} - no more attempts" }
                router.storage.deleteFile(file)
                handled = true
                break
              }
            }
          }
        }
        // The file is rewritten only if no hostname succeeded or hit the terminal cases, and the
        // new attemptTime starts the next backoff window.
        if (!handled) {
          val updated = storedRequest.copy(
            attemptTime = System.currentTimeMillis(), attempt = attempt
          )
          app.session.RequestRouter.Companion.logger.d { "Saving ${storedRequest.sessionId()} to try later" }
          router.storage.writeFile(
            file, Json.encodeToString(updated).encodeToByteArray()
          )
        }
      }
    }
  }
}
