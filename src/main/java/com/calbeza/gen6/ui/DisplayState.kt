/*
 * Holds process-wide layout metrics and display flags in a companion object and pushes metric
 * changes to registered observers. updateMetrics divides raw pixel sizes and insets by
 * ScaledViewGroup.scale into the shared LayoutMetrics. notifyAllObservers then posts two tasks on
 * AppState.dispatcher: one drops observers whose referent was collected, and one calls each
 * remaining updater with those metrics. Observers are grouped by nestLevel and held through weak
 * references. Night mode, a context and a cached device type are kept here too.
 */
package com.calbeza.gen6.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.validation.NestedObserver
import java.lang.ref.WeakReference
import kotlin.math.pow
import kotlin.math.sqrt

class DisplayState {

    companion object ObserverRegistry {

        private var deviceType: DeviceType? = null

        private var nightMode = false

        private var context: Context? = null

        val metrics = LayoutMetrics()

        private val displayMetrics: Lazy<DisplayMetrics> = lazy { loadSystemDisplayMetrics() }

        /**
         * The outer key is the registrant's nestLevel. The inner key is its hash code followed by
         * the identifier, or by ":" and the caller's line number.
         */
        private val observers: MutableMap<Int, MutableMap<String, WeakObserver>> = mutableMapOf()

        private fun loadSystemDisplayMetrics(): DisplayMetrics = Resources.getSystem().displayMetrics

        /**
         * The updater is stored only when a registrant is given, but it is always called once
         * right away. A null registrant therefore gets one call and no later updates.
         */
        fun register(registrant: NestedObserver? = null, identifier: String = "", updater: (LayoutMetrics) -> Unit) {
            if (registrant != null) {
                when (identifier.isEmpty()) {
                    true -> {
                        // Without an identifier, the caller's line number keeps each call site apart
                        val lineNumber = Thread.currentThread().stackTrace[4].lineNumber
                        ensureObserverGroupExists(registrant)
                        // A second registration from the same registrant and the same line
                        // replaces the earlier updater.
                        observers[registrant.nestLevel]?.put("${registrant.hashCode()}:$lineNumber", WeakObserver(WeakReference(registrant), updater, registrant.toString()))
                    }
                    false -> {
                        ensureObserverGroupExists(registrant)
                        // The identifier follows the hash code with no separator, so unregister
                        // must pass the same string to remove this entry.
                        observers[registrant.nestLevel]?.put("${registrant.hashCode()}$identifier", WeakObserver(WeakReference(registrant), updater, registrant.toString()))
                    }
                }
            }

            updater(metrics)

        }

        fun unregister(registrant: NestedObserver, identifier: String = "") {
            when (identifier.isNotEmpty()) {
                true -> observers[registrant.nestLevel]?.let {
                    it.remove("${registrant.hashCode()}$identifier")
                }
                // With no identifier, every entry whose key contains the registrant's hash code is
                // dropped, identifier-keyed ones included. The group is replaced by a new map,
                // which is created even if no group existed.
                false -> observers[registrant.nestLevel].let { group ->
                    val newObservers = mutableMapOf<String, WeakObserver>()
                    group?.forEach {
                        if (!it.key.contains("${registrant.hashCode()}", true)) newObservers[it.key] = it.value
                    }
                    observers[registrant.nestLevel] = newObservers
                }
            }
        }

        fun notifyAllObservers() {
            AppState.dispatcher.post { pruneObservers() }
            // The group keys are copied now, so groups added before the posted task runs are not
            // notified in that pass. Pruning is posted first.
            observers.keys.toList().also { groups -> AppState.dispatcher.post { notifyObservers(groups) } }
        }

        fun updateMetrics(
            width: Int,
            height: Int,
            insetTop: Float,
            insetBottom: Float,
            insetLeft: Float,
            insetRight: Float
        ) {
            metrics.apply {
                // For example, 1080 px at scale 2.75 gives a width of about 392.7.
                this.width = width.toFloat() / ScaledViewGroup.scale
                this.height = height.toFloat() / ScaledViewGroup.scale
                this.insetTop = insetTop / ScaledViewGroup.scale
                this.insetBottom = insetBottom / ScaledViewGroup.scale
                this.insetLeft = insetLeft / ScaledViewGroup.scale
                this.insetRight = insetRight / ScaledViewGroup.scale
            }
        }

        fun notifyObservers(observerGroups: List<Int>) = invokeUpdaters(observerGroups)

        private fun ensureObserverGroupExists(registrant: NestedObserver) {
            when (observers[registrant.nestLevel]) {
                null -> observers[registrant.nestLevel] = mutableMapOf()
            }
        }

        private fun invokeUpdaters(observerGroups: List<Int>) {
            // Updaters run whether or not their referent is still alive; only a prune removes
            // collected ones.
            observerGroups.forEach { observers[it]?.forEach { (_, weakObserver) -> weakObserver.updater.invoke(metrics) } }
        }

        private fun getDisplayMetrics(): DisplayMetrics = displayMetrics.value

        private fun pruneObservers() = removeCollected()

        private fun removeCollected() {
            for (nestLevel in observers.keys.reversed()) {
                // An explicit iterator lets entries be removed while a group is being walked.
                val iterator = observers[nestLevel]?.entries?.iterator() ?: continue
                while (iterator.hasNext()) {
                    if (iterator.next().value.observer?.get() == null) iterator.remove()
                }
            }
        }

        fun updateNightMode(nightModeBitMask: Int) {
            // Only the night bits of the uiMode value are compared; any other night state counts
            // as day.
            nightMode = nightModeBitMask and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        }

        fun isNightMode() = nightMode

        fun getContext(): Context? = context

        fun setContext(context: Context?) { this.context = context }

        fun detectDeviceType(): DeviceType {

            // The first result is cached, so later metric changes never reclassify the device.
            if (deviceType != null) {

                return deviceType!!
            }

            // Multiplying by scale undoes the division in updateMetrics, and dividing by xdpi
            // turns pixels into inches. Both axes use xdpi, so 1080 x 2340 px at 420 dpi gives
            // 2.57 x 5.57 inches.
            val x = ScaledViewGroup.scale * metrics.width / getDisplayMetrics().xdpi
            val y = ScaledViewGroup.scale * metrics.height / getDisplayMetrics().xdpi

            // Screen diagonal in inches
            val screenInches = sqrt(x.pow(2) + y.pow(2))

            // A zero or negative diagonal gives UNKNOWN, and 7 inches or more gives TABLET. The
            // 6.14-inch example above is a PHONE.
            deviceType = when {
                screenInches <= 0F -> DeviceType.UNKNOWN
                screenInches >= 7F -> DeviceType.TABLET
                else -> DeviceType.PHONE
            }

            return deviceType!!
        }

        fun getKeyboardOffset(): Float {
            // The return is a fixed 38.5 whenever any bottom inset is recorded, and 0 otherwise.
            return when (metrics.insetBottom > 0) {
                true -> 38.5F
                else -> 0F
            }
        }

    }

    /**
     * The registrant is held weakly, so registration alone does not keep it alive. name is its
     * toString() at registration time.
     */
    data class WeakObserver(var observer: WeakReference<NestedObserver>?, var updater: (LayoutMetrics) -> Unit, var name: String)

}
