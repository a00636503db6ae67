/*
 * Holds one value per attribute key, either as UTF-8 bytes or as a string, converting between them
 * lazily, and serializes all keys into one flat byte record. Each put stores one form, nulls the
 * other, marks the key list dirty and drops the cached size. computeSize encodes string-only
 * values into byteValues, and writeTo copies only those bytes, so writeTo needs computeSize since
 * the last put and a buffer at least that large; toBytes does both in order.
 */
package com.calbeza.gen6.data

import java.util.ArrayList
import java.util.HashMap

class AttributeStore {
    private val attributeKeys = ArrayList<AttributeKey>()
    private val byteValues = HashMap<AttributeKey, ByteArray?>()
    private val stringValues = HashMap<AttributeKey, String?>()
    /**
     * Null means the size must be recounted; every put resets it.
     */
    private var cachedSize: Int? = null
    private var dirty = true

    /**
     * Only stringValues is scanned, which still finds keys set by putBytes because that stores a
     * null string entry; keys keep first-seen order, are never removed, and the live list is
     * returned.
     */
    fun getAttributes(): ArrayList<AttributeKey> {
        if (dirty) {
            dirty = false;
            stringValues.forEach {
                if (!this.attributeKeys.contains(it.key))
                    attributeKeys.add(it.key)
            }
        }
        return attributeKeys
    }

    fun getByteValues(): HashMap<AttributeKey, ByteArray?> {
        return byteValues
    }

    fun getStringValues(): HashMap<AttributeKey, String?> {
        return stringValues
    }

    /**
     * A decoded string is cached beside its bytes without touching the dirty flag or cached size.
     */
    fun getString(attribute: AttributeKey): String? {
        var value = stringValues[attribute]
        if (value != null) return value
        val bytes = byteValues[attribute]
        if (bytes != null) {
            value = String(bytes, Charsets.UTF_8)
            stringValues[attribute] = value
            return value
        }
        return null
    }

    fun getBytes(attribute: AttributeKey): ByteArray? {
        return byteValues[attribute]
    }

    fun putString(attribute: AttributeKey, value: String) {
        stringValues[attribute] = value
        byteValues[attribute] = null
        this.setDirty(true)
        cachedSize = null
    }

    fun putBytes(attribute: AttributeKey, value: ByteArray?) {
        byteValues[attribute] = value
        stringValues[attribute] = null
        this.setDirty(true)
        cachedSize = null
    }

    /**
     * One byte for the closing '|' plus 4 per key (two key bytes, '=' and ';') plus its value
     * bytes; one key holding "ab" gives 1 + 4 + 2 = 7.
     */
    fun computeSize(): Int {
        cachedSize?.let { return it }
        var result = 1
        for (key in this.getAttributes()) {
            // Fills in the byte form that writeTo relies on; a key with neither form counts zero
            // value bytes.
            if (byteValues[key] == null) {
                byteValues[key] = stringValues[key]?.toByteArray(Charsets.UTF_8)
            }
            val byteLength = byteValues[key]?.size ?: 0
            result += 4 + byteLength
        }
        cachedSize = result
        return result
    }

    fun toBytes(): ByteArray {
        // the size is always recomputed here, the cached value is not trusted
        cachedSize = null
        val size = computeSize()
        val result = ByteArray(size)
        writeTo(result)
        return result
    }

    /**
     * Returns the offset just past the closing '|'; the key code is written high byte first and
     * only its low 16 bits are kept.
     */
    fun writeTo(buffer: ByteArray, startAt: Int = 0): Int {
        var offset = startAt
        // each attribute is written as a two-byte key, '=', its value bytes and ';'; the record ends with '|'
        for (key in this.getAttributes()) {
            buffer[offset++] = (key.code() shr 8).toByte()
            buffer[offset++] = (key.code()).toByte()
            buffer[offset++] = '='.code.toByte()
            val bytes = byteValues[key]
            if (bytes != null) {
                System.arraycopy(bytes, 0, buffer, offset, bytes.size)
                offset += bytes.size
            }
            buffer[offset++] = ';'.code.toByte()
        }
        buffer[offset++] = '|'.code.toByte()
        return offset
    }

    fun setDirty(value: Boolean) { dirty = value }
    fun isDirty(): Boolean { return dirty }

    fun getPrefix(): String {
        return ""
    }

}
