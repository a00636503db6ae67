/*
 * Holds two untyped values whose meaning depends on which constructor built the instance, and uses
 * them for two separate jobs: returning unsent items to a batch buffer, and encrypting a payload
 * with signed headers for a verification session. flushBatch expects the list-and-buffer pair and
 * buildRequest expects the session-and-payload pair. Calling either method on an instance built
 * another way fails its casts. Neither method reads the values set by the thread-capturing
 * constructor.
 */
package app.sync

import app.codec.StringDecoder
import app.queue.QuintOutFunction
import app.session.CryptoKeys
import app.session.RequestBuilder
import c2.a_2
import c2.b_2
import c2.d_2
import c2.e_2
import c2.f_2
import c2.m_2
import kotlin.collections.K_2
import kotlin.random.Random
import kotlin.text.Charsets
import kotlin.text.c_2
import kotlin.text.w_2
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import tech.solnovia.sdk.VerificationSession

class SignedRequest : BatchFlushCallback, RequestBuilder {

  @JvmField val first: Any?
  @JvmField val second: Any?

  constructor(target: Any?) {
    this.first = target
    this.second = Thread.currentThread()
  }

  constructor(items: ArrayList<QuintOutFunction>, buffer: BatchBuffer) {
    this.first = items
    this.second = buffer
  }

  constructor(client: VerificationSession, payload: ByteArray) {
    this.first = client
    this.second = payload
  }

  /**
   * When closeAtEnd is true nothing happens; otherwise the items go back into the buffer instead
   * of being dropped.
   */
  override fun flushBatch(closeAtEnd: Boolean) {
    if (!closeAtEnd) {
      // Put the items back at the front of the buffer's queue
      val buffer = second as BatchBuffer
      @Suppress("UNCHECKED_CAST")
      val items = first as ArrayList<QuintOutFunction>
      // A bounded buffer takes the whole list through requeue, and a flush is then scheduled.
      if (buffer.bounded) {
        buffer.requeue(items)
        buffer.scheduleFlush()
      } else {
        // Reversed in place so that pushing each item to the front keeps the original order.
        items.reverse()
        // Example: items [a, b, c] are reversed to [c, b, a], and pushing c, then b, then a leaves
        // a, b, c at the head. The caller's list stays reversed afterwards.
        for (msg in items) {
          // When offerFirst fails, a flush is scheduled and the loop still moves on to the next
          // item.
          if (!buffer.queue.offerFirst(msg)) {
            buffer.scheduleFlush()
          }
        }
      }
    }
  }

  override fun buildRequest(timestamp: Duration): Pair<ByteArray, Map<String, String>> {
    val encryptKey = CryptoKeys.encryptedKey
    val timeMillis = timestamp.inWholeMilliseconds
    val client = first as VerificationSession

    val remoteConfig = client.remoteConfig
    val rndSeedFromConfig: ByteArray? = if (remoteConfig != null) {
      // Any failure in this block, such as a missing key reaching !! or a list with fewer than
      // four entries, makes the whole seed null.
      runCatching {
        val geoUpdatePriority = remoteConfig.getInt("geo-update-priority")!!
        val geoUpdatePriorityBytes = c_2.d(c_2.k(geoUpdatePriority))
        val checkSpeedIndex = remoteConfig.getInt("check-speed-index")!!
        val checkSpeedIndexBytes = c_2.d(c_2.k(checkSpeedIndex))
        val rndSeed = remoteConfig.getList("rnd-seed")!!
        val rndSeedBytes = rndSeed.map { StringDecoder.decode(it) }
        // Entries 0 and 3 come first and entry 1 comes last, with the two config integers between
        // them; entry 2 is not used.
        rndSeedBytes[0] +
            rndSeedBytes[3] +
            geoUpdatePriorityBytes +
            checkSpeedIndexBytes +
            rndSeedBytes[1]
      }.getOrNull()
    } else {
      null
    }

    val connectionConfig = client.config
    val accountId = connectionConfig.clientKey
    val userId = connectionConfig.userId

    val dataBytes = second as ByteArray
    val rndSFlag = if (rndSeedFromConfig == null || rndSeedFromConfig.isEmpty()) 1 else 0
    // This is nonzero exactly when the config seed is null or empty, which is the same case where
    // resolvedEncryptKey falls back to CryptoKeys.encryptedKey.
    val rndSKeyFlagBits = rndSFlag or if (rndSeedFromConfig == null) 1 else 0
    val resolvedEncryptKey = rndSeedFromConfig?.takeIf { it.isNotEmpty() } ?: CryptoKeys.encryptedKey
    // The lowest bit of x-time is set when the seed from the config is missing or empty
    val timeWithFlag = if (rndSKeyFlagBits != 0) timeMillis or 1L else (timeMillis and 1L.inv())
    val timeStamp = timeWithFlag.toString()

    val rndSRaw = ByteArray(32)
    Random.nextBytes(rndSRaw)
    val rndS = c_2.l(rndSRaw)
    val encryptKeyFullHex = c_2.l(resolvedEncryptKey)
    val encryptKeyHex = w_2.H(16, encryptKeyFullHex)
    // The conversion truncates, so 5999 ms gives 5. Second boundaries fall on even millisecond
    // counts, so the flag bit on x-time never changes which second this is.
    val timeSeconds = timeMillis.toDuration(DurationUnit.MILLISECONDS).toLong(DurationUnit.SECONDS)

    val hasher = m_2.i
    val rndX = hasher.a((encryptKeyHex + timeSeconds + "TIME_SALT_PLACEHOLDER").toByteArray(Charsets.UTF_8)).a()

    val user = hasher.a((accountId + "USER_SALT_PLACEHOLDER" + userId).toByteArray(Charsets.UTF_8)).a()
    // The signature input contains the x-user hash and the flagged timestamp, so the signature
    // changes with both the identity and the x-time value.
    val sig = hasher.a((user + timeStamp + "SIGNATURE_SALT_PLACEHOLDER").toByteArray(Charsets.UTF_8))

    val cipherTable = a_2.f
    val paddingType = e_2.a
    val cipherKey = a_2(resolvedEncryptKey)
    val cipherMode = b_2.a

    // Encryption works on a full copy, so the caller's payload array is never handed to the
    // cipher.
    val crypto = dataBytes.copyOfRange(0, dataBytes.size)

    // When paddingType equals d_2.a, the cipher is called with f_2.a instead, and copyOf cuts or
    // zero-pads its output to the payload length.
    val encrypted: ByteArray = if (paddingType == d_2.a) {
      cipherMode.a(crypto, cipherKey, f_2.a, sig.a).copyOf(crypto.size)
    } else {
      cipherMode.a(crypto, cipherKey, paddingType, sig.a)
    }

    // x-rnds is fresh random data on each call, and this method uses it only as a header.
    val additionalHeaders: Map<String, String> = K_2.f(
        Pair("x-version", "sdk 5.5.0"),
        Pair("x-time", timeStamp),
        Pair("x-rnds", rndS),
        Pair("x-rndx", rndX),
        Pair("x-user", user)
    )

    return Pair(encrypted, additionalHeaders)
  }
}
