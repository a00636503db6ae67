/*
 * Holds one card's slide and swipe state: gesture flags, the progress and spacing values read by
 * the card animators, a Tween that detachView cancels, and a SnapshotCache of page views keyed by
 * topic. The leftUrl, currentUrl and rightUrl getters map the start topics through the cache. A
 * topic with a stored snapshot reports that snapshot's location, and any other topic reports
 * itself. SnapshotCache keeps current and last pointers; clear, removeCurrent, clearLast and
 * hideAll call layoutChildren on the views they release.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Tween

class SlideState() {

    enum class SwipeDirection { Left, Right, None }
    enum class Orientation { Horizontal, Vertical, None }

    val currentUrl: String?
        get() = resolveTopic(startTopics.current)

    val leftUrl: String?
        get() = resolveTopic(startTopics.left)

    val rightUrl: String?
        get() = resolveTopic(startTopics.right)

    var startPage = 0
    private var swipeCount = 0
    var swipeDirection = SwipeDirection.None
    var orientation = Orientation.None
    var snapshots = SnapshotCache()
    var startTopics = SwipeTopics(null, null, null)
    var animation: Tween? = null
    var scrollOffset = 0f
    var padding = 0
    var cardSpacing = 0
    var progress = 0f
    var cardCount = 0
    var animating = false
    var dragging = false
    val maxCards = 5
    var panOffset = 0
    var scrollProgress = 0f
    var previousCardY = 0
    var pageControlPadding = 0
    var headerOffset = 0f
    var inTransition = false
    // Set once the card has started closing; pageRenderEnded once the page below has rendered
    var removed = false
    var pageRenderEnded = false

    /**
     * Clears the gesture state before a new pan starts.
     */
    fun reset() {
        orientation = Orientation.None
        dragging = false
        panOffset = 0
    }

    fun detachView() {
        animation?.cancel()
        animation = null
    }

    /**
     * In landscape (width above height), the offset is insetTop + padding rounded to the nearest
     * whole number, with 10 used when that rounds to 0. In portrait it is insetTop + 10 + padding,
     * rounded; for example, inset 24 and padding 0 give 34.
     */
    fun measureHeight(): Float {
        var offset = 0f
        DisplayState.register {
            offset = if (it.width > it.height) {
                if (Math.rint((it.insetTop + padding).toDouble()).toFloat() == 0f) 10f else Math.rint((it.insetTop + padding).toDouble()).toFloat()
            } else {
                Math.rint((it.insetTop + 10 + padding).toDouble()).toFloat()
            }
        }

        return offset
    }

    fun goToPage(pageIndex: Int) {
        swipeCount++
        this.startPage = pageIndex
    }


    /**
     * A null topic, or one with no stored snapshot, comes back unchanged. Each lookup of a
     * non-empty topic goes through SnapshotCache.get, so it also overwrites the cache's last
     * entry, with null on a miss.
     */
    private fun resolveTopic(topic: String?): String? {
        if (topic != null) {
            var previousTopic = snapshots.get(topic)?.location
            if (previousTopic != null) {
                return previousTopic
            }
        }
        return topic
    }


    class SnapshotCache {
        private val snapshots = mutableMapOf<String, BoundSnapshot>()
        var current : BoundSnapshot? = null
        private var last : BoundSnapshot? = null

        /**
         * Recycles the first child of each stored view when it is a PooledBitmapView; clear runs
         * this before emptying the map.
         */
        private fun refreshViews(){
            snapshots.forEach {
                val display = it.value.view.children.firstOrNull()
                if (display is PooledBitmapView){
                    display.recycle()
                }
            }
        }

        fun put(topic: String, snapshot: BoundSnapshot){
            snapshots[topic] = snapshot
        }

        fun clear() {
            refreshViews()
            snapshots.clear()
            current?.view?.layoutChildren()
            current = null
            clearLast()
        }

        /**
         * A null or empty topic returns null and leaves last untouched. Any other topic sets last
         * to the lookup result, including null on a miss.
         */
        operator fun get(topic: String?) : BoundSnapshot?{
            if (topic.isNullOrEmpty().not()){
                last = snapshots[topic!!]
                return last
            }
            return null
        }

        fun removeCurrent() {
            current?.view?.layoutChildren()
            current = null
            clearLast()
        }

        fun clearLast() {
            last?.view?.layoutChildren()
            last = null
        }

        /**
         * Takes every stored snapshot but the current one off screen.
         */
        fun hideAll() {
            snapshots.values.forEach {
                if (it !== current) it.view.layoutChildren()
            }
            // last is dropped without its own layoutChildren call, because any stored snapshot
            // other than current was already handled in the loop.
            last = null
        }

        /**
         * Unlike put, store also makes the new snapshot last. A repeated topic replaces the
         * earlier entry without calling layoutChildren on its view.
         */
        fun store(topic: String, snapshot: ScaledViewGroup, point: Point2, location: String) {
            last = BoundSnapshot(
                view = snapshot,
                scrollOffset = point,
                location = location
            )
            snapshots[topic] = last!!
        }
    }


    class BoundSnapshot(
        var view: ScaledViewGroup,
        var scrollOffset: Point2,
        var location: String
    ) {


        init {
            // For a location containing '#', the part between the first and second '#' has each
            // '/' turned into '#' and is passed to UrlUtils.firstUrlSegment; for example, "a#b/c"
            // passes "b#c".
            if (location.contains("#")) {
                location = UrlUtils.firstUrlSegment(location.split("#")[1].replace("/", "#"))
            }
        }
    }

}
