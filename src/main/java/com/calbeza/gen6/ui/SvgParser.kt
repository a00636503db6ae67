/*
 * Reads SVG bytes with a pull parser into a tree of SvgElement nodes, each carrying its attributes
 * and a paint context built from its styling attributes. Parsing recurses once per nesting level:
 * a start tag creates an element under the current one and makes it current, and the matching end
 * tag moves current back to the parent. Elements with an id are indexed, so a later fill of
 * url(#id) can take a gradient from an earlier element. The root, current and the id index are
 * fields that parse fills and does not clear.
 */
package com.calbeza.gen6.ui

import android.graphics.Paint
import android.graphics.Path
import android.util.Xml
import com.calbeza.gen6.util.ColorParser
import java.io.ByteArrayInputStream
import java.util.Locale
import org.xmlpull.v1.XmlPullParser

internal class SvgParser {

    /**
     * Holds the first element seen for each non-empty id. Only elements parsed before a url(#id)
     * reference can be found through it.
     */
    private val elementsById = mutableMapOf<String, SvgElement>()
    var root: SvgElement? = null
    var current: SvgElement? = null

    /**
     * Each fill or stroke attribute creates the matching style object if ShapePaint lacks one,
     * then sets a single property on it.
     */
    private fun parseStyle(attributes: Map<String, String>): ShapePaint {

        val shapePaint = ShapePaint()

        attributes["fill-opacity"]?.let {
            if(shapePaint.fill == null) {
                shapePaint.fill = PaintStyle()
            }
            // A fill-opacity that cannot be parsed falls back to 1.
            shapePaint.fill?.opacity = ColorParser.parseOpacity(it) ?: 1f
        }

        attributes["fill"]?.let {

            if (shapePaint.fill == null) {
                shapePaint.fill = PaintStyle()
            }

            if (it.startsWith("url")) {
                // url(#grad1) becomes grad1. An unknown id leaves the gradient unset.
                val id = it.replace("url(#", "").replace(")", "")
                elementsById[id]?.let { element ->
                    shapePaint.fill?.gradient = SvgPaints.parseGradient(element)
                }
            } else {
                shapePaint.fill?.color = SvgPaints.parseColor(it)
            }
        }

        attributes["fill-rule"]?.let {
            if (shapePaint.fill == null) {
                shapePaint.fill = PaintStyle()
            }
            val fillRule = it.lowercase(Locale.ROOT)
            // Only evenodd, in any letter case, selects even-odd; every other value gives nonzero
            // winding.
            shapePaint.fill?.fillRule = if(fillRule == "evenodd") Path.FillType.EVEN_ODD else Path.FillType.WINDING
        }

        // Unlike fill-opacity, a value that is not a plain number is ignored entirely. The same
        // holds for stroke-width.
        attributes["stroke-opacity"]?.toFloatOrNull()?.let {
            if (shapePaint.stroke == null) {
                shapePaint.stroke = StrokeStyle()
            }
            shapePaint.stroke?.opacity = it
        }

        attributes["stroke"]?.let {
            if (shapePaint.stroke == null) {
                shapePaint.stroke = StrokeStyle()
            }
            shapePaint.stroke?.color = SvgPaints.parseColor(it)
        }

        attributes["stroke-width"]?.toFloatOrNull()?.let {
            if (shapePaint.stroke == null) {
                shapePaint.stroke = StrokeStyle()
            }
            shapePaint.stroke?.width = it
        }

        attributes["stroke-linecap"]?.let {
            if (shapePaint.stroke == null) {
                shapePaint.stroke = StrokeStyle()
            }
            // Unknown values fall back to butt, the SVG default, as unknown joins fall back to
            // miter.
            shapePaint.stroke?.lineCap = when (it) {
                "square" -> Paint.Cap.SQUARE
                "butt" -> Paint.Cap.BUTT
                "round" -> Paint.Cap.ROUND
                else -> {
                    Paint.Cap.BUTT
                }
            }
        }

        attributes["stroke-linejoin"]?.let {
            if (shapePaint.stroke == null) {
                shapePaint.stroke = StrokeStyle()
            }
            shapePaint.stroke?.lineJoin = when (it) {
                "miter" -> Paint.Join.MITER
                "round" -> Paint.Join.ROUND
                "bevel" -> Paint.Join.BEVEL
                else -> {
                    Paint.Join.MITER
                }
            }
        }

        return shapePaint
    }

    fun parse(data: ByteArray): SvgElement? {
        with(Xml.newPullParser()) {
            // With namespace processing off, prefixed names such as xlink:href stay as written in
            // the attribute keys.
            setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            setInput(ByteArrayInputStream(data), null)
            parseElements()
        }
        return root
    }

    private fun XmlPullParser.parseElements() {
        // Consumes events until the end tag that closes this level or the end of the document.
        // Text and other events are skipped. After a start tag, the recursive call consumes that
        // element's children and its end tag.
        while (next() != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {

                    val attrs = (0 until attributeCount).associate { i ->
                        getAttributeName(i) to getAttributeValue(i)
                    }

                    startElement(
                        elementName = name,
                        attributeMap = attrs
                    )

                    parseElements()
                }
            }
        }
        // Runs once on leaving each level. For svg containing g, closing g makes svg current, and
        // closing svg makes current null.
        current = current?.parent?.get()
    }

    fun startElement(
        elementName: String,
        attributeMap: Map<String, String>
    ) {

        // A missing id becomes the empty string, which is never indexed.
        val id = attributeMap["id"] ?: ""

        val element = SvgElement(
            name = elementName,
            attributes = attributeMap,
            id = id,
            parent = this@SvgParser.current,
            context = parseStyle(attributeMap)
        )

        // The element is attached to its enclosing element before it becomes current; the first
        // element has none and becomes root.
        current?.children?.add(element)

        // A repeated id keeps the element that first used it.
        if(id != "" && !elementsById.containsKey(element.id)) {
            elementsById[element.id] = element
        }

        current = element

        if (root == null) {
            root = element
        }
    }
}
