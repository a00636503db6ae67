/*
 * Acts as one function object whose constructor code picks the operation that invoke runs. Each
 * branch casts the argument to the type it needs, so a mismatched argument throws
 * ClassCastException. The branch then either returns the delegate's result or changes the argument
 * in place and falls through to return Unit. Codes outside 0 to 12 go to the else branch.
 */
package app.session

import app.config.RemoteConfigManager
import com.calbeza.gen6.reporting.convertEntry
import com.calbeza.gen6.ui.BackEasing
import com.calbeza.gen6.ui.ExpoQuadEasing
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.QuarticEasings
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.mainmodule.SportsConfigPage
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlin.coroutines.CoroutineContext
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import tech.solnovia.sdk.CheckResponseError
import tech.solnovia.sdk.blwoharemnnhlolkcakxxbc

class LambdaDispatcher(
    private val kodeToInvoke: Int
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        when (kodeToInvoke) {
            0 -> {
                // Configures the builder in place; the caller gets only the trailing Unit.
                val arg = p0 as OkHttpClient.Builder
                arg.retryOnConnectionFailure(true)
                arg.connectTimeout(30L, TimeUnit.SECONDS)
                arg.readTimeout(30L, TimeUnit.SECONDS)
            }

            1 -> {
                val arg = p0 as FirebaseRemoteConfigSettings.Builder
                return RemoteConfigManager.configureSettings(arg)
            }

            2 -> {
                val arg = p0 as Map.Entry<*, *>
                return convertEntry(arg)
            }

            3 -> {
                val arg = p0 as Float
                return BackEasing.backEaseIn(arg)
            }

            4 -> {
                val arg = p0 as Float
                return ExpoQuadEasing.easeOutExpo(arg)
            }

            5 -> {
                val arg = p0 as String
                return arg
            }

            6 -> {
                val arg = p0 as TapEvent
                return PopupManager.handleTap(arg)
            }

            7 -> {
                val arg = p0 as Float
                return QuarticEasings.ease(arg)
            }

            8 -> {
                val arg = p0 as TapEvent
                return SportsConfigPage.onTap(arg)
            }

            9 -> {
                val arg = p0 as CheckResponseError
                return blwoharemnnhlolkcakxxbc.czzfcwttcyccppjgkgrwxfbdhziy(arg)
            }

            10 -> {
                val arg = p0 as q2.b_2<*>
                arg.a(p2.d_2.b, p2.e_2.a(3, null))
                arg.a(p2.b_2.b, p2.e_2.b(2, null))
            }

            11 -> {
                val arg = p0 as q2.b_2<*>
                val config = arg.b as p2.y_2
                // Charsets that have an entry in config.b are weighted. The others from config.a
                // are listed without a weight, and each group is sorted by its own comparator.
                val weighted = config.b.toList().sortedWith(p2.z_2.e())
                val fallbackCharset = config.c
                val unweighted = config.a
                    .filter { !config.b.containsKey(it) }
                    .sortedWith(p2.z_2.d())

                // Unweighted charsets first, then the weighted ones with their q value
                val accepted = StringBuilder()
                for (charset in unweighted) {
                    if (accepted.isNotEmpty()) accepted.append(",")
                    accepted.append(H2.a_2.b(charset))
                }
                for ((charset, quality) in weighted) {
                    if (accepted.isNotEmpty()) accepted.append(",")
                    // Throws IllegalStateException for a weight below 0 or above 1, after the
                    // separator for that entry has already been appended.
                    check(quality.toDouble() in 0.0..1.0)
                    val roundedQuality = f3.b_2.b(100 * quality) / 100.0
                    accepted.append(H2.a_2.b(charset) + ";q=" + roundedQuality)
                }
                // With both groups empty, for example an empty config.a and an empty config.b, the
                // text holds only the fallback charset's entry.
                if (accepted.isEmpty()) accepted.append(H2.a_2.b(fallbackCharset))
                val acceptedText = accepted.toString()

                // Takes the first unweighted charset, else the first weighted one, else UTF-8. If
                // every charset in config.a also has a weight, the first weighted one is used.
                val requestCharset = unweighted.firstOrNull()
                    ?: weighted.firstOrNull()?.first
                    ?: Charsets.UTF_8

                arg.a(p2.b_2.c, p2.z_2.b(acceptedText, requestCharset, null))
                arg.a(q2.l_2.a, p2.z_2.c(fallbackCharset, null))
            }

            12 -> {
                // Any null argument yields true; no cast is done, so this branch accepts every
                // type.
                return p0 == null
            }

            else -> {
                // Every code other than 0 to 12 lands here; the safe cast returns null instead of
                // throwing when the element is not a y4.D_2.
                val arg = p0 as CoroutineContext.Element
                return arg as? y4.D_2
            }

        }
        return Unit
    }
}
