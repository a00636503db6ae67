/*
 * Turns SVG markup into an element tree and draws it onto a scaled canvas. Three factories, for
 * raw bytes, a string or a URL, each set the root element, and for an svg root they also set a
 * view rectangle taken from its viewBox or, failing that, its width and height. Parsing runs on
 * the SvgPaints executor, and the result is applied on the main dispatcher. A shared cache, keyed
 * by the caller's key or the URL, lets later requests reuse a tree that was already parsed. To
 * draw, drawContent fits the view rectangle into the view, and renderElement walks the tree
 * recursively, passing paint and opacity down and resolving use and mask references through id
 * maps it fills as it goes.
 */
package com.calbeza.gen6.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import com.calbeza.gen6.net.HttpClient
import com.calbeza.gen6.reporting.LogUtils
import com.calbeza.gen6.util.ColorParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

class SvgView : ScaledViewGroup {
    /**
     * Root of the tree being drawn; assigning the same instance again does nothing, and any other
     * value marks graphics dirty so the next draw uses it.
     */
    private var rootElement: SvgElement? = null
        set(value) {
            if (field == value) return
            field = value
            markGraphicsDirty()
        }

    /**
     * Rectangle in SVG user units that drawContent fits into the view; stays null when the root
     * has neither a four-part viewBox nor both width and height, and then only the view scale is
     * applied.
     */
    private var viewRect: ScaledRect? = null
    /**
     * Elements with a non-empty id found inside defs, looked up by use elements and by masks that
     * point at a use; the first element seen for an id keeps the slot.
     */
    private val defsById = mutableMapOf<String, SvgElement>()
    /**
     * Mask elements by id, filled both by collectDefs and when a mask is met during rendering; a
     * reference resolves only if its mask was registered earlier in this draw or a previous one.
     */
    private val masksById = mutableMapOf<String, SvgElement>()

    companion object {
        // Parsed trees shared by every SvgView, keyed by the caller's key or by URL.
        private val cache = mutableMapOf<String, SvgElement>()

        // Returns the view at once; the tree is parsed on the SvgPaints executor and then applied
        // on the main dispatcher, so the view draws nothing until that second step runs.
        fun fromData(context: Context, data: ByteArray, cacheKey: String? = null): SvgView {
            val svgView = SvgView(context)
            val scope = CoroutineScope(SvgPaints.executor)
            scope.launch {
                val root = SvgParser().parse(data)
                val mainScope = CoroutineScope(Dispatchers.Main)
                mainScope.launch {
                    svgView.rootElement = root
                    // Only an svg root is cached or sized; any other root is still shown but
                    // leaves viewRect null.
                    if (root?.type == SvgElementType.SVG) {
                        cacheKey?.let { cache[it] = root }
                        // Expects four values separated by single spaces, e.g. "0 0 24 24" gives x
                        // 0, y 0, width 24, height 24; commas or doubled spaces change the part
                        // count and fall through to width and height.
                        val viewBox = root.attributes["viewBox"]?.split(" ")
                        if (viewBox != null && viewBox.size == 4) {
                            val rect = ScaledRect()
                            rect.setBounds(
                                x     = ColorParser.parseNumber(viewBox[0]) ?: 0f,
                                y     = ColorParser.parseNumber(viewBox[1]) ?: 0f,
                                width = ColorParser.parseNumber(viewBox[2]) ?: 0f,
                                height  = ColorParser.parseNumber(viewBox[3]) ?: 0f
                            )
                            svgView.viewRect = rect
                        } else {
                            // Without a usable viewBox the rectangle starts at the origin and
                            // takes the width and height attributes, which must both be present.
                            val height = root.attributes["height"]
                            val width = root.attributes["width"]
                            if (height != null && width != null) {
                                val rect = ScaledRect()
                                rect.setBounds(
                                    x     = 0f,
                                    y     = 0f,
                                    width = ColorParser.parseNumber(width) ?: 0f,
                                    height = ColorParser.parseNumber(height) ?: 0f
                                )
                                svgView.viewRect = rect
                            }
                        }
                    }
                }
            }
            svgView.makeTransparent()
            return svgView
        }

        // A non-empty key that hits the cache builds the view synchronously; otherwise the
        // string's bytes go to fromData, which parses asynchronously and stores the result under
        // the same key.
        fun fromString(context: Context, string: String, cacheKey: String? = null): SvgView {
            if (cacheKey != null && cacheKey.isNotEmpty()) {
                cache[cacheKey]?.let { element ->
                    val svgView = SvgView(context)
                    svgView.rootElement = element
                    svgView.makeTransparent()

                    if (element.type == SvgElementType.SVG) {
                        val viewBox = element.attributes["viewBox"]?.split(" ")
                        if (viewBox != null && viewBox.size == 4) {
                            val rect = ScaledRect()
                            rect.setBounds(
                                x      = ColorParser.parseNumber(viewBox[0]) ?: 0f,
                                y      = ColorParser.parseNumber(viewBox[1]) ?: 0f,
                                width  = ColorParser.parseNumber(viewBox[2]) ?: 0f,
                                height = ColorParser.parseNumber(viewBox[3]) ?: 0f
                            )
                            svgView.viewRect = rect
                        } else {
                            val height = element.attributes["height"]
                            val width = element.attributes["width"]
                            if (height != null && width != null) {
                                val rect = ScaledRect()
                                rect.setBounds(
                                    x     = 0f,
                                    y     = 0f,
                                    width = ColorParser.parseNumber(width) ?: 0f,
                                    height  = ColorParser.parseNumber(height) ?: 0f
                                )
                                svgView.viewRect = rect
                            }
                        }
                    }
                    return svgView
                }
            }
            // toByteArray encodes as UTF-8 by default.
            return fromData(context, string.toByteArray(), cacheKey)
        }

        // Unlike the other factories, this also fills the view's own width and height from the SVG
        // size while they are still zero, and calls closure after the tree is applied, but only
        // for an svg root.
        fun fromUrl(context: Context, url: String, closure: ((SvgView) -> Unit)? = null): SvgView {
            val svgView = SvgView(context)
            // Shared by the cache-hit path and the network path so both apply a tree in the same
            // way.
            val action: (SvgElement?) -> Unit = { element ->
                svgView.rootElement = element
                if (element != null && element.type == SvgElementType.SVG) {
                    val viewBox = element.attributes["viewBox"]?.split(" ")
                    if (viewBox != null && viewBox.size == 4) {
                        val rect = ScaledRect()
                        rect.setBounds(
                            x      = ColorParser.parseNumber(viewBox[0]) ?: 0f,
                            y      = ColorParser.parseNumber(viewBox[1]) ?: 0f,
                            width  = ColorParser.parseNumber(viewBox[2]) ?: 0f,
                            height = ColorParser.parseNumber(viewBox[3]) ?: 0f
                        )
                        svgView.viewRect = rect
                        // Take the intrinsic size from the view box when no size was set
                        if (svgView.width == 0f) {
                            // Example: viewBox "0 0 48 32" on an unsized view sets width 48 and
                            // height 32; a size set earlier is kept.
                            svgView.width = ColorParser.parseNumber(viewBox[2]) ?: 0f
                        }
                        if (svgView.height == 0f) {
                            svgView.height = ColorParser.parseNumber(viewBox[3]) ?: 0f
                        }
                    } else {
                        val height = element.attributes["height"]
                        if (height != null) {
                            val width = element.attributes["width"]
                            if (width != null) {
                                val rect = ScaledRect()
                                rect.setBounds(
                                    x      = 0f,
                                    y      = 0f,
                                    width  = ColorParser.parseNumber(width) ?: 0f,
                                    height = ColorParser.parseNumber(height) ?: 0f
                                )
                                svgView.viewRect = rect
                                if (svgView.width == 0f) {
                                    svgView.width = ColorParser.parseNumber(width) ?: 0f
                                }
                                if (svgView.height == 0f) {
                                    svgView.height = ColorParser.parseNumber(height) ?: 0f
                                }
                            }
                        }
                    }
                    cache[url] = element
                    svgView.makeTransparent()
                    svgView.clipsToBounds = false
                    closure?.invoke(svgView)
                }
            }
            // On a cache hit the tree is applied synchronously, so closure has already run when
            // the view is returned.
            cache[url]?.let { element -> action.invoke(element); return svgView }

            // Otherwise the view is returned empty and filled once the request succeeds; closure
            // is reached only through onSuccess.
            val httpClient = HttpClient()
            httpClient.request(url, HttpClient.RequestOptions())
            httpClient.onSuccess { responseData: ByteArray ->
                onBytesLoaded(action, url, responseData)
            }
            return svgView
        }

        // Parses off the main thread, then caches a non-null root and runs action on the main
        // dispatcher, so view properties are set only there.
        private fun onBytesLoaded(action: (SvgElement?) -> Unit, url: String, responseBytes: ByteArray) {
            CoroutineScope(SvgPaints.executor).launch {
                val root = SvgParser().parse(responseBytes)
                CoroutineScope(Dispatchers.Main).launch {
                    root?.let { cache[url] = it }
                    action.invoke(root)
                }
            }
        }
    }

    constructor(context: Context) : super(context)

    /**
     * Walks the whole subtree depth-first so nested ids are reachable; an element that is not a
     * mask is stored only if its id is non-empty and not yet taken, while a mask is stored under
     * its id every time, replacing any earlier one.
     */
    private fun collectDefs(element: SvgElement) {
        for (child in element.children) {
            if (child.type != SvgElementType.Mask && child.id != "" && defsById[child.id] == null) {
                defsById[child.id] = child
            } else if (child.type == SvgElementType.Mask) {
                masksById[child.id] = child
            }
            collectDefs(child)
        }
    }

    private fun renderElement(element: SvgElement, gc: CanvasRenderer, paint: ShapePaint, opacity: Float) {
        // Defs and masks draw nothing themselves; they are only registered, and their children are
        // not rendered.
        if (element.type == SvgElementType.Defs) { collectDefs(element); return }
        if (element.type == SvgElementType.Mask) { element.attributes["id"]?.let { masksById[it] = element }; return }

        // Paint is merged from the parent's paint and this element's own context, so styles pass
        // down through the recursion.
        val newPaint = ShapePaint.merge(paint, element.context)
        var newOpacity = opacity

        // Each path below restores once to balance this save, which is why every early return
        // restores first.
        gc.saveCanvas()

        // Transforms are concatenated in list order onto the current matrix, so they compose with
        // the transforms of all ancestors.
        element.transforms?.forEach {
            gc.concatMatrix(it)
        }

        val maskAttr = element.attributes["mask"]
        if (maskAttr != null) {
            // Strips the url(#...) wrapper, e.g. "url(#m1)" becomes "m1".
            val maskId = maskAttr.replace("url(#", "").replace(")", "")
            val maskElement = masksById[maskId]
            if (maskElement != null) {
                // Only the mask's first child is used, as a clip path; the clip lasts until the
                // matching restore.
                maskElement.children.firstOrNull()?.let { applyMask(gc, it) }
            }
        }

        // Opacity multiplies down the tree: a parent at 0.5 and a child with opacity 0.5 give
        // 0.25; a missing or unparseable value leaves it unchanged.
        element.attributes["opacity"]?.toFloatOrNull().let { newOpacity *= it ?: return@let }
        newPaint.opacity = newOpacity

        when (element.type) {
            // A use draws its referenced def in place with the merged paint and opacity, then
            // returns, so the children of the use element are not walked.
            SvgElementType.Use -> {
                val href = element.attributes["xlink:href"]
                if (href == null) { gc.restoreCanvas(); return }

                // Every '#' is removed, so "#icon" looks up "icon".
                val def = defsById[href.replace("#", "")]
                if (def == null) { gc.restoreCanvas(); return }

                renderElement(def, gc, newPaint, newOpacity)
                gc.restoreCanvas()
                return
            }

            SvgElementType.Path      -> element.path?.let { SvgPaints.drawPath(gc, it, newPaint) }

            SvgElementType.Rect -> {
                val x      = element.attributes["x"]?.toFloatOrNull() ?: 0f
                val y      = element.attributes["y"]?.toFloatOrNull() ?: 0f
                val width  = element.attributes["width"]?.toFloatOrNull() ?: 0f
                val height = element.attributes["height"]?.toFloatOrNull() ?: 0f
                if (element.attributes["rx"] == null && element.attributes["ry"] == null) {
                    SvgPaints.drawRect(gc, x, y, width, height, newPaint)
                } else {
                    // A single corner radius serves for both: ry 4 with no rx gives rx 4 and ry 4.
                    val rx = element.attributes["rx"]?.toFloatOrNull() ?: element.attributes["ry"]?.toFloatOrNull() ?: 0f
                    val ry = element.attributes["ry"]?.toFloatOrNull() ?: rx
                    SvgPaints.drawRoundRect(gc, x, y, width, height, rx, ry, newPaint)
                }
            }

            SvgElementType.Circle -> {
                val cx = element.attributes["cx"]?.toFloatOrNull() ?: 0f
                val cy = element.attributes["cy"]?.toFloatOrNull() ?: 0f
                val r = element.attributes["r"]?.toFloatOrNull() ?: 0f
                // A circle is drawn as an ellipse with equal radii.
                SvgPaints.drawEllipse(gc, cx, cy, r, r, newPaint)
            }

            SvgElementType.Ellipse -> {
                val cx = element.attributes["cx"]?.toFloatOrNull() ?: 0f
                val cy = element.attributes["cy"]?.toFloatOrNull() ?: 0f
                var rx = element.attributes["rx"]?.toFloatOrNull() ?: 0f
                var ry = element.attributes["ry"]?.toFloatOrNull() ?: 0f
                // A single given radius is copied to the other, so rx 5 with no ry gives a 5 by 5
                // ellipse.
                if (rx > 0 && ry == 0f) ry = rx
                if (ry > 0 && rx == 0f) rx = ry
                SvgPaints.drawEllipse(gc, cx, cy, rx, ry, newPaint)
            }

            // Polygons and polylines are drawn from their prebuilt path, like path elements.
            SvgElementType.Polygon,
            SvgElementType.Polyline -> element.path?.let { SvgPaints.drawPath(gc, it, newPaint) }

            SvgElementType.Line -> {
                val x1 = element.attributes["x1"]?.toFloatOrNull() ?: 0f
                val x2 = element.attributes["x2"]?.toFloatOrNull() ?: 0f
                val y1 = element.attributes["y1"]?.toFloatOrNull() ?: 0f
                val y2 = element.attributes["y2"]?.toFloatOrNull() ?: 0f
                SvgPaints.drawLine(gc, Point2(x1, y1), Point2(x2, y2), newPaint)
            }

            SvgElementType.Image -> {
                // Only inline base64 PNG data is supported
                val href = element.attributes["xlink:href"]                 ?: run { gc.restoreCanvas(); return }
                // Without an href, width or height, nothing is drawn for this element and its
                // children are skipped.
                val height = element.attributes["height"] ?.toFloatOrNull() ?: run { gc.restoreCanvas(); return }
                val width = element.attributes["width"] ?.toFloatOrNull() ?: run { gc.restoreCanvas(); return }
                if (!href.contains("image/png"))                     { gc.restoreCanvas(); return }
                // Decodes the part after the first "base64," marker, or the whole href when there
                // is none.
                val png = href.split("base64,").let { if (it.size > 1) it[1] else href}
                val imageBytes = Base64.decode(png, Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                val x = element.attributes["x"]?.toFloatOrNull() ?: 0f
                val y = element.attributes["y"]?.toFloatOrNull() ?: 0f
                SvgPaints.drawImage(gc, bitmap, x, y, width, height, newPaint)
            }
            else -> {}
        }

        // Children are drawn after the element, in document order, inside its saved state so they
        // inherit its transforms and clip.
        for (child in element.children) {
            renderElement(child, gc, newPaint, newOpacity)
        }

        gc.restoreCanvas()
    }

    private fun applyMask(gc: CanvasRenderer, element: SvgElement) {
        // A use mask takes its def's path, falling back to the use element's own path when the
        // reference is missing or unknown; any other element clips by its own path.
        val path: PathData? = if (element.type == SvgElementType.Use) {
            val href = element.attributes["xlink:href"]
            if (href != null) {
                val def = defsById[href.replace("#", "")]
                if (def != null) def.path
                else element.path
            } else element.path
        } else {
            element.path
        }
        // An element without a path leaves the clip unchanged.
        path ?: return
        gc.clipPath(path)
    }

    override fun onCreateChildren() {
        makeTransparent()
    }

    /**
     * The view scale is applied first, then the fit transform, so the SVG is mapped through both.
     */
    override fun drawContent(rect: ScaledRect, gc: CanvasRenderer) {
        try {
            gc.scaleCanvas(scale, scale)
            val box = viewRect
            if (box != null) {
                // Fit the view box into the view, centred
                val widthRatio = width / box.width()
                val heightRatio = height / box.height()
                val scale = min(widthRatio, heightRatio)
                val xOffset = max((width - box.width() * scale) / 2, 0f)
                val yOffset = max((height - box.height() * scale) / 2, 0f)
                gc.translateCanvas(xOffset, yOffset)
                gc.scaleCanvas(scale, scale)
                // The viewBox origin is undone after scaling, so a box starting at 10,10 draws its
                // top-left corner at the offset point.
                val origin = rootElement?.attributes?.get("viewBox")?.split(" ")
                if (origin != null && origin.size == 4) {
                    gc.translateCanvas(-(ColorParser.parseNumber(origin[0]) ?: 0f), -(ColorParser.parseNumber(origin[1]) ?: 0f))
                }
                gc.saveCanvas()
            }

            // The root starts with its own context as the inherited paint and full opacity.
            rootElement?.let { renderElement(it, gc, it.context, 1f) }
        } catch (e: Exception) {
            // Any exception while drawing is logged, leaving the frame partly drawn instead of
            // crashing.
            LogUtils.log("Failed to render SVG -> ${e.message} -> ${e.cause}")
        }
    }
}
