package com.calbeza.cardstack

import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.PooledBitmapView
import com.calbeza.gen6.ui.Point2
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.Tween

/**
 * Tracks one card's swipe position, its neighbouring topics and cached page snapshots.
 */
class SlideState() {

    enum class SwipeDirection { Left, Right, None }
    enum class Orientation { Horizontal, Vertical, None }

    /**
     * Each resolved topic is the cached snapshot's location when one exists, otherwise the raw
     * topic, which may be null.
     */
    val firstResolvedTopic: String?
        get() = resolveTopic(topics.current)

    val secondResolvedTopic: String?
        get() = resolveTopic(topics.left)

    val thirdResolvedTopic: String?
        get() = resolveTopic(topics.right)

    var pageIndex = 0
    private var swipeCount = 0
    var swipeDirection = SwipeDirection.None
    var orientation = Orientation.None
    var snapshotCache = SnapshotCache()
    var topics = SwipeTopics(null, null, null)
    var view: Tween? = null
    var scrollOffset = 0f
    var padding = 0
    var spacing = 0
    var ratio = 0f
    var cardCount = 0
    var animating = false
    var dragging = false
    val maxCards = 5

    fun detachView() {
        view?.cancel()
        view = null
    }

    /**
     * Landscape uses rounded insetTop + padding, falling back to 10 when that is 0; portrait adds
     * 10. For example, portrait with insetTop 24.4 and padding 0 gives rint(34.4) = 34. Returns 0
     * unless the observe block has run before offset is read.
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
        this.pageIndex = pageIndex
    }


    /**
     * A null topic, or one with no cached snapshot, comes back unchanged.
     */
    private fun resolveTopic(topic: String?): String? {
        if (topic != null) {
            var previousTopic = snapshotCache.getSnapshot(topic)?.location
            if (previousTopic != null) {
                return previousTopic
            }
        }
        return topic
    }


    class SnapshotCache {
        private val snapshots = mutableMapOf<String, Snapshot>()
        var focused : Snapshot? = null
        private var last : Snapshot? = null

        /**
         * Only the first child of each snapshot is checked; it is recycled if it is a
         * PooledBitmapView.
         */
        private fun refreshViews(){
            snapshots.forEach {
                val display = it.value.display.children.firstOrNull()
                if (display is PooledBitmapView){
                    display.recycle()
                }
            }
        }

        fun put(topic: String, snapshot: Snapshot){
            snapshots[topic] = snapshot
        }

        /**
         * Views are recycled before the map is emptied, while they are still reachable.
         */
        fun clearAll() {
            refreshViews()
            snapshots.clear()
            focused?.display?.layoutChildren()
            focused = null
            clearLast()
        }

        /**
         * A non-empty topic always overwrites last, so a cache miss sets last to null.
         */
        fun getSnapshot(topic: String?) : Snapshot?{
            if (topic.isNullOrEmpty().not()){
                last = snapshots[topic!!]
                return last
            }
            return null
        }

        fun clearFocused() {
            focused?.display?.layoutChildren()
            focused = null
            clearLast()
        }

        fun clearLast() {
            last?.display?.layoutChildren()
            last = null
        }

        /**
         * The new snapshot becomes last and replaces any entry already held for the topic.
         */
        fun add(topic: String, snapshot: ScaledViewGroup, point: Point2, location: String) {
            last = Snapshot(
                display= snapshot,
                scroll = point,
                location = location
            )
            snapshots[topic] = last!!
        }
    }


    class Snapshot(
        var display: ScaledViewGroup,
        var scroll: Point2,
        var location: String
    ) {

        init {
            // The text between the first and second '#' has its '/' turned into '#' before
            // extraction. For example, "a#/b/c" passes "#b#c".
            if (location.contains("#")) {
                location = UrlUtils.firstUrlSegment(location.split("#")[1].replace("/", "#"))
            }
        }
    }

}
