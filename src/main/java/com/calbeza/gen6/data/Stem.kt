/*
 * Builds and maintains a tree of nodes, each holding an AttributeStore, an ordered child list, an
 * optional shadow node and a set of listeners, and flattens the tree to bytes or an escaped
 * string. Toggle strings are matched against a shared pattern to decide whether a node is hidden,
 * and results are cached under the prefix plus the string. Hidden children are filtered out by the
 * visibleChildren getter, which rebuilds its cache when the dirty flag is set and renumbers index
 * order attributes. Insert, merge, update and delete paths notify listeners, logging any exception
 * they throw. updatePrefix must run before the first toggle evaluation that misses the cache,
 * because compiledPattern is lateinit.
 */
package com.calbeza.gen6.data

import delegation.DelegateHolder
import delegation.DelegateList
import java.util.regex.Pattern

open class Stem(): DelegateHolder<StemListener> {
    private val delegates = DelegateList<StemListener>()
    var data = AttributeStore()
    val children = ArrayList<Stem>()
    /**
     * Holds the non-hidden children in children order; it is refilled only by the visibleChildren
     * getter when dirty is set.
     */
    val visibleCache by lazy { ArrayList<Stem>() }
    /**
     * Set whenever child order or visibility changes, so the next visibleChildren read rebuilds
     * the cache.
     */
    var dirty = false
    var hidden = false
        private set
    var suppressed = false
    /**
     * Becomes true after the first rebuild, so an empty cache is then returned rather than falling
     * back to the raw children list.
     */
    private var visibleCacheValid = false
    /**
     * Count of visible children: adjusted step by step on insert, remove, adopt and hide, and
     * reset to the cache size on each rebuild.
     */
    var childCount = 0
    var topic: AttributeKey? = null
    var parent: Stem? = null
    var shadow: Stem? = null
    private var childDeleteHandlers: ArrayList<StemChildDeleteHandler>? = null

    /**
     * Sums the store size, plus 3 bytes for the topic header (two code bytes and ';'), and
     * recurses over visible children so it matches serializeInto; e.g. store size 10 with a topic
     * and one visible child of 5 bytes gives 18.
     */
    open fun byteLength(): Int {
        var total = data.computeSize() + (if (topic != null) 3 else 0)
        for (child in visibleChildren) total += child.byteLength()
        return total
    }

    /**
     * Serializes this node and all descendants into [buffer] at [index].
     * Caller must pre-size [buffer] with [byteLength].
     */
    open fun serializeInto(buffer: ByteArray, index: Int = 0): Int {
        var offset = index
        if (offset >= buffer.size) {
            AppState.logger.info("index too high during stem serialize", mapOf("topicId: " to data.getString(AttributeKey.TOPIC).orEmpty()))
        }
        if (topic != null) {
            // Writes the low 16 bits of the topic code high byte first, e.g. code 0x0102 gives
            // bytes 1 then 2.
            buffer[offset++] = ((topic!!.code() shr 8) and 0xFF).toByte()
            buffer[offset++] = (topic!!.code() and 0xFF).toByte()
            buffer[offset++] = ';'.code.toByte()
        }
        offset = this.data.writeTo(buffer, offset)
        // Each child's call returns the offset just past its bytes, which becomes the start for
        // the next sibling.
        for (child in visibleChildren) offset = child.serializeInto(buffer, offset)
        return offset
    }

    fun toBytes(): ByteArray {
        val data = ByteArray(byteLength())
        serializeInto(data, 0)
        return data
    }

    open fun delete() {
        // Iterates a copied array, so listener calls that change the delegate list don't affect
        // this loop.
        val delegatesArray = getDelegates().toTypedArray()
        for (delegate in delegatesArray) {
            try {
                delegate.remove(this)
            } catch (e: java.lang.Exception) {
                AppState.logger.error("stemDeleteHandler threw for delegate", mapOf("Error: " to e.message.toString(), "Delegate: " to delegate.javaClass.name))
            }
        }
        // The child's parent is cleared before it deletes itself, so its own delete skips calling
        // removeChild on this node while children is being emptied here.
        while (children.isNotEmpty()) {
            val child = children.removeAt(children.lastIndex)
            child.parent = null
            child.delete()
        }
        if (suppressed) {
            val topicId = data.getString(AttributeKey.TOPIC)
            if (topicId != null && topicId.isNotEmpty()) AppState.stemRegistry.unregister(topicId)
        }
        shadow?.delete()
        shadow = null
        val p = parent
        if (p != null) {
            // removeChild clears the parent link; it is restored so the handlers below can still
            // reach the parent, then cleared again afterward.
            p.removeChild(this)
            parent = p
            childDeleteHandlers?.let { handlers ->
                for (handler in handlers) {
                    try {
                        handler.onChildDelete(this)
                    } catch (ex: Exception) {
                        AppState.logger.error("stemChildDelete threw for delegate", mapOf("Error: " to ex.message.toString(), "Delegate: " to handler.javaClass.name))
                    }
                }
            }
            parent = null
        }
    }

    /**
     * Acts only when this node is the stem's parent; a visible stem lowers childCount, and reading
     * visibleChildren here may itself rebuild the cache.
     */
    open fun removeChild(stem: Stem) {
        val p = stem.parent
        if (p == null || p != this) return
        if (!stem.hidden) childCount--
        if (visibleChildren.size != 0) dirty = true
        stem.parent = null
        val index = children.indexOf(stem)
        if (index > -1) children.removeAt(index)
    }

    final override fun removeDelegate(delegate: StemListener) {
        delegates.removeDelegate(delegate)
    }

    final override fun addDelegate(delegate: StemListener) {
        delegates.addDelegate(delegate)
    }

    final override fun getDelegates(): ArrayList<StemListener> = delegates.getDelegates()

    /**
     * Sends remove to listeners across the whole subtree and the shadow, but unlike delete leaves
     * children, parent links and the registry untouched.
     */
    open fun shed() {
        val delegatesArray = getDelegates().toTypedArray()
        for (delegate in delegatesArray) {
            try {
                delegate.remove(this)
            } catch (e: java.lang.Exception) {
                AppState.logger.error("stemDeleteHandler threw during shed for delegate", mapOf("Error: " to e.message.toString(), "Delegate: " to delegate.javaClass.name))
            }
        }
        for (child in children) child.shed()
        shadow?.shed()
    }

    /**
     * Serializes to bytes, decodes them as UTF-8, escapes backslash, both quote kinds, newline and
     * carriage return, and prefixes "F|"; e.g. a"b becomes F|a\"b.
     */
    fun toEncodedString(): String {
        val stemBytes = toBytes()
        val stemString = String(stemBytes, Charsets.UTF_8)
        val bytesWithoutFlag = if (stemString.isEmpty()) "" else {
            if (stemString.length > 12000) {
                val matcher = escapePattern.matcher(stemString)
                val sb = StringBuffer()
                while (matcher.find()) {
                    // Replacements hold doubled backslashes because appendReplacement treats a
                    // backslash as an escape, so four written characters emit two.
                    val replacement = escapeReplacements[matcher.group(0) ?: ""]
                    if (replacement != null) matcher.appendReplacement(sb, replacement)
                }
                matcher.appendTail(sb)
                sb.toString()
            } else {
                // Backslashes are replaced first, so the backslashes added by the later
                // replacements aren't doubled again.
                stemString.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
            }
        }
        return "F|$bytesWithoutFlag"
    }

    fun mergeData(newData: AttributeStore) {
        // Copies each key from newData over the existing value; keys absent from newData keep
        // their current values.
        for (key in newData.getAttributes()) this.data.putBytes(key, newData.getBytes(key))
        val p = parent
        if (p != null) {
            val io = newData.getString(AttributeKey.indexOrder())
            if (io != null) {
                val ioInt = io.toIntOrNull()
                if (ioInt != null) {
                    val ioIndex = p.children.indexOf(this)
                    if (ioIndex > -1) p.children.removeAt(ioIndex)
                    // Clamps the position to the child count after removal, e.g. three remaining
                    // siblings and ioInt 7 give index 3, so the stem is appended.
                    val maxIndex = if (ioInt > p.children.size) p.children.size else ioInt
                    p.children.add(maxIndex, this)
                    if (!hidden && p.visibleChildren.isNotEmpty()) p.dirty = true
                }
            }
            val togglzString = newData.getString(AttributeKey.toggleKey())
            if (togglzString != null && togglzString.isNotEmpty()) {
                var isHidden = cacheMap[prefix + togglzString]
                if (isHidden == null) {
                    isHidden = false
                    // Hidden when the pattern has a non-empty match starting at an even offset
                    val matcher = compiledPattern.matcher(togglzString)
                    while (!isHidden!! && matcher.find()) {
                        val start = matcher.start()
                        val group = matcher.group()
                        if (group == null || group.isEmpty() || (start and 1) == 1) continue
                        isHidden = true
                    }
                }
                cacheMap[prefix + togglzString] = isHidden!!
                // Only an actual change acts: hiding lowers the parent's count and sends remove,
                // while unhiding sends insert.
                if (hidden != isHidden) {
                    hidden = isHidden
                    p.dirty = true
                    if (isHidden) {
                        p.childCount--
                        for (delegate in delegates.getDelegates()) {
                            try {
                                delegate.remove(this)
                            } catch (e: java.lang.Exception) {
                                AppState.logger.error("stemDeleteHandler threw for delegate", mapOf("Error: " to e.message.toString(), "Delegate: " to delegate.javaClass.name))
                            }
                        }
                    } else {
                        // Reading the getter rebuilds the parent's visible cache now that dirty is
                        // set, so listeners see fresh order and index attributes.
                        p.visibleChildren
                        for (delegate in delegates.getDelegates()) {
                            try {
                                delegate.insert(p, this)
                            } catch (e: java.lang.Exception) {
                                AppState.logger.error("stemInsertHandler threw for delegate", mapOf("Error: " to e.message.toString(), "Delegate: " to delegate.javaClass.name))
                            }
                        }
                    }
                }
            } else {
                val io = newData.getString(AttributeKey.indexOrder())
                if (io != null && !hidden && p.visibleChildren.isNotEmpty()) p.dirty = true
            }
        }
        // Hidden stems take the merged data silently; update listeners are told only while
        // visible.
        if (!hidden) {
            for (delegate in delegates.getDelegates()) {
                try {
                    delegate.update(this, newData)
                } catch (e: java.lang.Exception) {
                    AppState.logger.error("stemUpdateHandler threw for delegate", mapOf("Error: " to e.message.toString(), "Delegate: " to delegate.javaClass.name))
                }
            }
        }
    }

    /**
     * Moves the stem to the end of this node's children and transfers one visible count from the
     * old parent; no listener is notified, and a parentless stem is logged but still adopted.
     */
    fun adoptChild(stem: Stem) {
        val p = stem.parent
        if (p != null) {
            if (!stem.hidden) {
                p.childCount--
                childCount++
            }
            if (p.visibleChildren.size > 0) p.dirty = true
            for (i in 0 until p.children.size) {
                if (p.children[i] == stem) {
                    p.children.removeAt(i)
                    break
                }
            }
        } else {
            AppState.logger.error("Attempted to adopt a stem without a parent")
        }
        stem.parent = this
        children.add(stem)
        if (visibleChildren.isNotEmpty() || visibleCacheValid) dirty = true
    }

    /**
     * On rebuild, each visible child gets index order 0..n-1 in children order; e.g. children A,
     * hidden B, C give cache [A, C] with orders "0" and "1" and childCount 2.
     */
    val visibleChildren: ArrayList<Stem>
        get() {
            if (dirty) {
                dirty = false
                visibleCacheValid = true
                visibleCache.clear()
                for (child in children) {
                    if (!child.hidden) {
                        child.data.putString(AttributeKey.indexOrder(), visibleCache.size.toString())
                        visibleCache.add(child)
                    }
                }
                childCount = visibleCache.size
            }
            // Before the first rebuild, the raw children list is returned, hidden ones included.
            return if (visibleCache.size > 0 || visibleCacheValid) visibleCache else children
        }

    fun getSortedChildren(): ArrayList<Stem> {
        // Returns a sorted copy; neither children nor the visible cache is reordered.
        return ArrayList(visibleChildren.sortedWith(StemOrderComparator()))
    }

    fun addChild(data: AttributeStore) {
        val newChild = Stem()
        newChild.updateData(data)
        addStem(newChild)
    }

    /**
     * The topic comes from statusData, and a missing insertData is logged and replaced by an empty
     * store.
     */
    fun insertMessage(data: DataMessage) {
        val child = Stem()
        child.topic = data.statusData
        child.updateData(
            data.insertData ?: run {
                AppState.logger.info("DataMessage data is was null on insert")
                AttributeStore()
            }
        )
        addStem(child)
    }

    open fun addStem(stem: Stem) {
        insertStem(stem)
    }

    /**
     * A parsed index order that is at most the current child count is used as the insert position;
     * otherwise the child is appended, e.g. two children and order 5 append.
     */
    private fun insertStem(child: Stem) {
        child.parent = this
        val ioString = child.data.getString(AttributeKey.indexOrder())
        val io = ioString?.toIntOrNull()
        if (io != null && children.size >= io) {
            children.add(io, child)
        } else {
            children.add(child)
        }
        if (!child.hidden) {
            // Once the cache is in use, it is rebuilt now so childCount and index orders are
            // recomputed; otherwise the count is simply raised.
            if (visibleChildren.size > 0 || visibleCacheValid) {
                dirty = true
                visibleChildren
            } else {
                childCount++
            }
            for (delegate in delegates.getDelegates()) {
                try {
                    delegate.insert(this, child)
                } catch (e: java.lang.Exception) {
                    AppState.logger.error("stemInsertHandler threw for delegate", mapOf("Delegate: " to delegate.javaClass.name, "Message: " to e.message.toString()))
                }
            }
        } else {
            // A hidden child only marks the cache stale; no insert is sent to listeners.
            dirty = true
        }
    }

    /**
     * Updates this Stem's data with the provided [newData] and notifies any relevant delegates.
     *
     * @param newData The new data to associate with this Stem.
     */
    fun updateData(newData: AttributeStore) {
        // Replaces the whole store, unlike mergeData. The toggle check below can set hidden but
        // never clears it.
        this.data = newData
        if (!suppressed) AppState.stemRegistry.register(this)
        val togglzString = newData.getString(AttributeKey.toggleKey())
        if (togglzString != null && togglzString.isNotEmpty()) {
            var isHidden = cacheMap[prefix + togglzString]
            if (isHidden == null) {
                isHidden = false
                // Hidden when the pattern has a non-empty match starting at an even offset
                val matcher = compiledPattern.matcher(togglzString)
                while (!isHidden!! && matcher.find()) {
                    val start = matcher.start()
                    val group = matcher.group()
                    if (group == null || group.isEmpty() || (start and 1) == 1) continue
                    isHidden = true
                }
            }
            if (isHidden!!) {
                this.hidden = true
                parent?.dirty = true
            }
            cacheMap[prefix + togglzString] = isHidden
        }
        if (parent != null) parent?.childCount = (parent?.childCount ?: 0) + 1
        for (delegate in delegates.getDelegates()) {
            try {
                delegate.update(this, data)
            } catch (e: java.lang.Exception) {
                AppState.logger.error("stemUpdateHandler threw for delegate", mapOf("Error: " to e.message.toString(), "Delegate: " to delegate.javaClass.name))
            }
        }
    }

    /**
     * The toggle cache, prefix and pattern are shared by every Stem.
     */
    companion object {
        private fun newMap(): MutableMap<String,Boolean> = linkedMapOf()
        private val cache: Lazy<MutableMap<String,Boolean>> = lazy { newMap() }
        /**
         * Keys combine prefix and toggle string, so entries made under another prefix aren't
         * reused; nothing in this class removes entries.
         */
        val cacheMap: MutableMap<String, Boolean> get() = cache.value
        var prefix = ""
            private set
        private lateinit var compiledPattern: Pattern

        /**
         * The prefix doubles as the regex source; an unchanged value skips recompiling.
         */
        fun updatePrefix(value: String) {
            if (value == prefix) return
            prefix = value
            compiledPattern = Pattern.compile(value)
        }

        /**
         * Matches a single backslash, double quote, single quote, newline or carriage return.
         */
        private val escapePattern = Pattern.compile("\\\\|[\"'\n\r]")
        private val escapeReplacements = mapOf("\\" to "\\\\\\\\", "\"" to "\\\\\"", "'" to "\\\\'", "\n" to "\\\\n", "\r" to "\\\\r")
    }

    /**
     * Orders by sortOrder, falling back to indexOrder, parsed as an int; a missing or unparsable
     * value becomes null, which compareValues places before any number.
     */
    class StemOrderComparator : Comparator<Stem> {
        override fun compare(o1: Stem, o2: Stem): Int {
            val t1Data = o1.data
            val t2Data = o2.data

            var t1UIO = t1Data.getString(AttributeKey.sortOrder())
            if (t1UIO == null) {
                t1UIO = t1Data.getString(AttributeKey.indexOrder())
            }

            val t1ConversionAttempt = t1UIO?.toIntOrNull()
            if (t1UIO != null && t1ConversionAttempt == null) {
                AppState.logger.error("Failed to convert IO attribute to int", mapOf("topicID: " to t1Data.getString(AttributeKey.TOPIC).orEmpty(), "order: " to t1UIO))
            }

            var t2UIO = t2Data.getString(AttributeKey.sortOrder())
            if (t2UIO == null) {
                t2UIO = t2Data.getString(AttributeKey.indexOrder())
            }

            val t2ConversionAttempt = t2UIO?.toIntOrNull()
            if (t2UIO != null && t2ConversionAttempt == null) {
                AppState.logger.error("Failed to convert IO attribute to int", mapOf("topicID: " to t2Data.getString(AttributeKey.TOPIC).orEmpty(), "order: " to t2UIO))
            }

            return compareValues(t1ConversionAttempt, t2ConversionAttempt)
        }
    }

}
