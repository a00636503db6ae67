/*
 * Extends Stem with three extra lists (leading, trailing and infix) alongside the base children.
 * addStem routes a stem into one of them by its topic, or into children, and removeChild undoes
 * that routing. byteLength and serializeInto walk the same sequence: topic header, data, leading,
 * trailing, infix, then visible children. That shared order is what lets the computed size match
 * the bytes written. delete and shed cascade over the extra lists after the base call, and the
 * three key properties rebuild a string from data segments on every read.
 */
package com.calbeza.gen6.data

import com.calbeza.gen6.data.AttributeKey.CategoryConstants
import strings.Joiner

class CompoundStem : Stem() {
    companion object {
        internal const val ZERO = 0

        private fun createStemList(): ArrayList<Stem> { return arrayListOf() }
        private fun createLeadingList(): ArrayList<Stem> { return arrayListOf() }
        private fun createTrailingList(): ArrayList<Stem> { return arrayListOf() }
    }

    /**
     * Created on first access, so even byteLength or delete on an empty stem allocates the three
     * lists.
     */
    val leadingStems: ArrayList<Stem> by lazy { createLeadingList() }

    val trailingStems: ArrayList<Stem> by lazy { createTrailingList() }

    val infixStems: ArrayList<Stem> by lazy { createStemList() }

    /**
     * Passes the four segment values and the separator to Joiner, then appends the topic value; a
     * missing or non-String value becomes an empty string.
     */
    private fun buildKey(joinChar: String): String {
        // With a parent, the topic comes from the parent's data under parentKeySuffix, not from
        // this stem's own keySuffix; a parent without data also yields an empty string.
        val eventTopic = if (parent != null) parent?.data?.getString(CategoryConstants.parentKeySuffix()) else data.getString(CategoryConstants.keySuffix())
        val deventTopic = data.getString(CategoryConstants.firstKeySegment())
        val frontTopic = data.getString(CategoryConstants.secondKeySegment())
        val descTopic = data.getString(CategoryConstants.thirdKeySegment())
        val backTopic = data.getString(CategoryConstants.fourthKeySegment())
        return Joiner.newBuilderFive(deventTopic as? String ?: "", frontTopic as? String ?: "", descTopic as? String ?: "", backTopic as? String ?: "", joinChar).append(eventTopic as? String ?: "").toString()
    }

    /**
     * Not cached: each read rebuilds the key from the current data.
     */
    val cKey get() = buildKey("C")
    val plainKey get() = buildKey("")
    val hyphenatedKey get() = buildKey("-")

    /**
     * Must count exactly what serializeInto writes, in the same members. For example, a topic plus
     * data size 10 plus one leading stem of size 5 gives 3 + 10 + 5 = 18.
     */
    override fun byteLength(): Int {
        var length = data.computeSize() + (if (topic != null) 3 else 0) /* two bytes for topic, one byte for ';' */
        for (leadingStem in leadingStems) {
            length += leadingStem.byteLength()
        }
        for (trailingStem in trailingStems) {
            length += trailingStem.byteLength()
        }
        for (infixStem in infixStems) {
            length += infixStem.byteLength()
        }
        for (child in visibleChildren) {
            length += child.byteLength()
        }
        return length
    }

    override fun serializeInto(buffer: ByteArray, offset: Int): Int {
        var off = offset
        topic?.let { topic ->
            buffer[off++] = (topic.code().shr(8) and 0xFF).toByte()
            buffer[off++] = (topic.code() and 0xFF).toByte()
            buffer[off++] = 59/* ';' */
        }
        // Each write returns the next free offset, which is threaded into the following call. The
        // buffer must already be at least byteLength bytes from offset.
        off = data.writeTo(buffer, off)
        for (leadingStem in leadingStems) {
            off = leadingStem.serializeInto(buffer, off)
        }
        for (trailingStem in trailingStems) {
            off = trailingStem.serializeInto(buffer, off)
        }
        for (infixStem in infixStems) {
            off = infixStem.serializeInto(buffer, off)
        }
        for (child in visibleChildren) {
            off = child.serializeInto(buffer, off)
        }
        return off
    }

    override fun delete() {
        super.delete()
        // Parent is cleared before each sub-stem's delete, and the list is emptied afterwards.
        for (leadingStem in leadingStems) {
            leadingStem.parent = null
            leadingStem.delete()
        }
        leadingStems.clear()
        for (trailingStem in trailingStems) {
            trailingStem.parent = null
            trailingStem.delete()
        }
        trailingStems.clear()
        for (infixStem in infixStems) {
            infixStem.parent = null
            infixStem.delete()
        }
        infixStems.clear()
    }

    /**
     * Does nothing for a stem owned by another parent. The base removal runs first, then the stem
     * is dropped from its topic list; other topics return right after the base call.
     */
    override fun removeChild(child: Stem) {
        if (child.parent == this) {
            super.removeChild(child)
            val list = when (child.topic) {
                CategoryConstants.leadingTopic() -> leadingStems
                CategoryConstants.trailingTopic() -> trailingStems
                CategoryConstants.infixTopic() -> infixStems
                else -> return
            }
            val index = list.indexOf(child)
            if (index > -1) {
                list.removeAt(index)
            }
        }
    }

    override fun shed() {
        super.shed()
        for (infixStem in infixStems) {
            infixStem.shed()
        }
        for (trailingStem in trailingStems) {
            trailingStem.shed()
        }
        for (leadingStem in leadingStems) {
            leadingStem.shed()
        }
    }

    override fun addStem(stem: Stem) {
        stem.parent = this
        // Delegates are read before any list changes.
        val delegates = getDelegates()
        when (stem.topic) {
            CategoryConstants.leadingTopic() -> leadingStems.add(stem)
            CategoryConstants.trailingTopic() -> trailingStems.add(stem)
            CategoryConstants.infixTopic() -> infixStems.add(stem)
            else -> {
                // an optional order value places the stem at that position among the children
                val order = stem.data.getString(CategoryConstants.orderIndex())
                if (!order.isNullOrEmpty()) {
                    // A non-numeric order falls back to appending. With 3 children, "1" inserts at
                    // index 1, while "7" or "-2" appends.
                    val index = order.toIntOrNull() ?: children.size
                    if (index < 0 || children.size < index) {
                        children.add(stem)
                    } else {
                        children.add(index, stem)
                    }
                } else {
                    children.add(stem)
                }
                if (!stem.hidden) {
                    // If the visible cache already holds entries, it is marked dirty and read
                    // again; otherwise only childCount is incremented.
                    if (visibleCache.size > 0) {
                        dirty = true
                        visibleChildren
                    } else {
                        childCount = childCount + 1
                    }
                }
            }
        }
        // Stems placed in the topic lists reach this step too, so visible ones are passed to every
        // delegate; in all other cases the stem is only marked dirty.
        if (!stem.hidden && delegates.size > 0) {
            for (delegate in delegates) {
                delegate.insert(this, stem)
            }
        } else {
            dirty = true
        }
    }
}
