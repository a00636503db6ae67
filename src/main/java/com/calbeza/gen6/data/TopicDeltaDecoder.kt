package com.calbeza.gen6.data

/**
 * Reads the stem wire format that Stem.serializeInto and AttributeStore.writeTo write, and applies
 * what it reads to the stems in AppState.stemRegistry.
 *
 * A payload is one or more segments separated by '\b'. A segment is a run of deltas; each delta is
 * its kind (DeltaKind code: F, U, I or D) and '|', then its records. A record is an optional
 * two-character stem type followed by ';', then attributes "KK=value;", then '|'. For example
 * "F|IN;EM=1;TO=abc;|" is a snapshot whose root stem has type IN and the attributes EM and TO.
 * The first record of a delta is its root; the records after it are its descendants, each written
 * right after its parent (Stem.serializeInto). The format carries no depth, so a record's type
 * tells it: a record of a type seen before in the delta goes at that type's depth (siblings share
 * a type), a record of a new type is a child of the record before it, and none is the root's
 * sibling.
 * Decoding touches no stem in the registry, so it may run off the main thread; submitDelta may not.
 *
 * [name] only tells decoders apart in the log.
 */
class TopicDeltaDecoder(private val name: String) {

    private class Record(val type: AttributeKey?, val data: AttributeStore)

    /**
     * Decodes one segment. Every delta gets [topic].
     */
    fun decodeSingle(bytes: ByteArray, topic: String): Array<DataMessage> {
        return decodeSegment(bytes, 0, bytes.size, topic).toTypedArray()
    }

    /**
     * Decodes every segment of [bytes]. A segment that names its topic id ("IT=") gives its deltas
     * that topic; one that doesn't gets [topic].
     */
    fun decodeDeltas(bytes: ByteArray, topic: String): Array<DataMessage> {
        val result = ArrayList<DataMessage>()
        var start = 0
        while (start <= bytes.size) {
            var end = start
            while (end < bytes.size && bytes[end] != '\b'.code.toByte()) end++
            if (end > start) {
                val segmentTopic = topicIdOf(bytes, start, end) ?: topic
                result.addAll(decodeSegment(bytes, start, end, segmentTopic))
            }
            start = end + 1
        }
        return result.toTypedArray()
    }

    /**
     * Applies [delta] to the stem registered under [topic]:
     * a snapshot replaces the stem's data and children (making and registering the stem when there
     * is none) and then tells [onPageTopic]; an update merges the root's attributes; an insert adds
     * a child; a delete removes the stem. [messageTopic] is the topic the message arrived on, used
     * in the log only; [isLoad] marks a delta of an initial topic load.
     */
    fun submitDelta(delta: DataMessage, topic: String, messageTopic: String, isLoad: Boolean, onPageTopic: (String) -> Unit) {
        val stem = AppState.stemRegistry.getStem(topic)
        when (delta.operation) {
            DeltaKind.Snapshot -> {
                val tree = delta.updateData ?: return
                // the descendants are registered (and their toggles read) here, on the caller's thread
                fun register(parent: Stem) { for (child in parent.children) { child.updateData(child.data); register(child) } }
                register(tree)
                if (stem == null) {
                    if (tree.data.getString(AttributeKey.TOPIC).isNullOrEmpty()) tree.data.putString(AttributeKey.TOPIC, topic)
                    tree.updateData(tree.data)
                } else {
                    while (stem.children.isNotEmpty()) stem.children[stem.children.size - 1].delete()
                    stem.topic = tree.topic
                    if (tree.data.getString(AttributeKey.TOPIC).isNullOrEmpty()) tree.data.putString(AttributeKey.TOPIC, topic)
                    stem.updateData(tree.data)
                    val children = ArrayList(tree.children)
                    tree.children.clear()
                    for (child in children) {
                        child.parent = null
                        stem.addStem(child)
                    }
                }
                onPageTopic(topic)
            }
            DeltaKind.Update -> {
                val update = delta.snapshotData ?: return
                if (stem == null) {
                    AppState.logger.info("$name: update for a topic without a stem", mapOf("topic: " to topic, "message topic: " to messageTopic, "load: " to isLoad.toString()))
                    return
                }
                stem.mergeData(update)
            }
            DeltaKind.Insert -> {
                if (stem == null) {
                    AppState.logger.info("$name: insert for a topic without a stem", mapOf("topic: " to topic, "message topic: " to messageTopic, "load: " to isLoad.toString()))
                    return
                }
                stem.insertMessage(delta)
            }
            DeltaKind.Delete -> stem?.delete()
            null -> {}
        }
    }

    private fun topicIdOf(bytes: ByteArray, start: Int, end: Int): String? {
        val text = String(bytes, start, end - start, Charsets.UTF_8)
        val index = text.indexOf("IT=")
        if (index == -1) return null
        val stop = text.indexOf(';', index)
        return if (stop == -1) text.substring(index + 3) else text.substring(index + 3, stop)
    }

    private fun isKind(bytes: ByteArray, i: Int, end: Int): Boolean {
        if (i + 1 >= end || bytes[i + 1] != '|'.code.toByte()) return false
        val c = bytes[i].toInt().toChar().toString()
        return DeltaKind.values().any { it.code == c }
    }

    private fun decodeSegment(bytes: ByteArray, start: Int, end: Int, topic: String): List<DataMessage> {
        val messages = ArrayList<DataMessage>()
        var i = start
        while (i < end) {
            if (!isKind(bytes, i, end)) {
                AppState.logger.error("$name: no delta kind where one was expected", mapOf("topic: " to topic, "offset: " to (i - start).toString()))
                break
            }
            val kindCode = bytes[i].toInt().toChar().toString()
            val kind = DeltaKind.values().first { it.code == kindCode }
            i += 2
            val records = ArrayList<Record>()
            while (i < end && !isKind(bytes, i, end)) {
                i = readRecord(bytes, i, end, records)
            }
            messages.add(toMessage(kind, records, topic))
        }
        return messages
    }

    /**
     * Reads one record from [i] and returns the offset after its '|'. A record cut off by the end
     * of the segment keeps what was read.
     */
    private fun readRecord(bytes: ByteArray, from: Int, end: Int, records: ArrayList<Record>): Int {
        var i = from
        var type: AttributeKey? = null
        val data = AttributeStore()
        if (i + 2 < end && bytes[i + 2] == ';'.code.toByte()) {
            type = AttributeKey(bytes[i].toInt().toChar(), bytes[i + 1].toInt().toChar())
            i += 3
        }
        while (i < end && bytes[i] != '|'.code.toByte()) {
            if (i + 2 >= end || bytes[i + 2] != '='.code.toByte()) {
                // not an attribute: skip to the end of the record
                while (i < end && bytes[i] != '|'.code.toByte()) i++
                break
            }
            val key = AttributeKey(bytes[i].toInt().toChar(), bytes[i + 1].toInt().toChar())
            var valueEnd = i + 3
            while (valueEnd < end && bytes[valueEnd] != ';'.code.toByte() && bytes[valueEnd] != '|'.code.toByte()) valueEnd++
            data.putBytes(key, bytes.copyOfRange(i + 3, valueEnd))
            i = if (valueEnd < end && bytes[valueEnd] == ';'.code.toByte()) valueEnd + 1 else valueEnd
        }
        records.add(Record(type, data))
        return if (i < end) i + 1 else i
    }

    private fun toMessage(kind: DeltaKind, records: List<Record>, topic: String): DataMessage {
        val message = DataMessage(topic)
        message.operation = kind
        val root = records.firstOrNull() ?: return message
        message.snapshotData = root.data
        message.statusData = root.type
        when (kind) {
            DeltaKind.Snapshot -> {
                val tree = Stem()
                tree.topic = root.type
                tree.data = root.data
                val open = arrayListOf(tree)
                val depths = hashMapOf(root.type to 0)
                for (record in records.drop(1)) {
                    val child = Stem()
                    child.topic = record.type
                    child.data = record.data
                    val depth = (depths[record.type] ?: open.size).coerceIn(1, open.size)
                    while (open.size > depth) open.removeAt(open.lastIndex)
                    open.last().addStem(child)
                    open.add(child)
                    depths[record.type] = depth
                }
                message.updateData = tree
            }
            DeltaKind.Insert -> message.insertData = root.data
            else -> {}
        }
        return message
    }
}
