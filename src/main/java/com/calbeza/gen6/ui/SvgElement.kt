/*
 * Builds one node of a parsed SVG tree. The constructor maps the tag name to an SvgElementType.
 * For path, polygon and polyline tags it turns the geometry attribute into a PathData through
 * parsePathData, then turns any transform attribute into Android matrices through parseTransform.
 * parsePathData works in two passes: it first splits the string into commands with float argument
 * lists, then walks those commands while tracking the subpath start, the current point and a
 * reflected control point. The element keeps only a weak link to its parent, and children start as
 * an empty list.
 */
package com.calbeza.gen6.ui

import android.graphics.Matrix
import com.calbeza.gen6.util.ColorParser
import java.lang.ref.WeakReference
import kotlin.math.pow
import kotlin.math.tan

/**
 * Declares an SVG element including its type, attributes list, id, parent and context
 */
internal class SvgElement(name: String, val attributes: Map<String, String>, val id: String, parent: SvgElement?, val context: ShapePaint) {

    /**
     * Chosen in init from the lowercase tag name, so "Path" and "path" both give Path; any tag not
     * listed becomes Unknown.
     */
    var type: SvgElementType
    /**
     * Stays null unless the tag is path with a d attribute, or polygon or polyline with a points
     * attribute.
     */
    var path: PathData? = null
    var children: ArrayList<SvgElement> = ArrayList()
    /**
     * Null when there is no transform attribute; otherwise holds one matrix per recognised
     * transform function, in attribute order, and may be empty.
     */
    var transforms: Array<Matrix>? = null
    /**
     * Held weakly so a child does not keep its parent alive; get() may return null once nothing
     * else references the parent.
     */
    var parent: WeakReference<SvgElement>? = null

    init {
        if (parent != null) {
            this.parent = WeakReference(parent)
        }
        type = when (name.lowercase()) {
                "svg" -> SvgElementType.SVG
                "path" -> {
                    attributes["d"]?.let { parsePathData(it) }
                    SvgElementType.Path
                }
                "polygon" -> {
                    // Points become a path by prefixing M, so the first pair moves and the rest
                    // are implicit line-tos, and by appending Z to close it; "0,0 10,0 10,10"
                    // yields moveTo(0,0), lineTo(10,0), lineTo(10,10), close.
                    attributes["points"]?.let { parsePathData("M${it}Z") }
                    SvgElementType.Polygon
                }
                "circle" -> {
                    SvgElementType.Circle
                }
                "line" -> {
                    SvgElementType.Line
                }
                "polyline" -> {
                    attributes["points"]?.let { parsePathData("M${it}") }
                    SvgElementType.Polyline
                }
                "use" -> {
                    SvgElementType.Use
                }
                "image" -> {
                    SvgElementType.Image
                }
                "ellipse" -> {
                    SvgElementType.Ellipse
                }
                "rect" -> {
                    SvgElementType.Rect
                }
                "defs" -> {
                    SvgElementType.Defs
                }
                "mask" -> {
                    SvgElementType.Mask
                }
                else -> SvgElementType.Unknown
            }
        attributes["transform"]?.let { parseTransform(it) }
    }

    /**
     * Collapses ", " to "," and splits at ") ", so "translate(10, 20) rotate(45)" gives
     * "translate(10,20" and "rotate(45)"; only the last piece keeps its ")", which is why each
     * branch strips it. Pieces without "(" and unknown names are skipped, and a function whose
     * required numbers are null adds no matrix.
     */
    fun parseTransform(transformData: String) {
        val transforms = transformData.replace(", ", ",").split(") ")
        val t = ArrayList<Matrix>()
        // Arguments may be separated by spaces or commas.
        val regex = "[ ,]".toRegex()

        for (transform in transforms) {
            val s = transform.split("(")

            if (s.size < 2) continue

            when(s[0]) {
                "rotate" -> {
                    val p = regex.split(s[1].replace(")", ""))
                    val angle = ColorParser.toFloat(p[0])
                    var centerX = 0f
                    var centerY = 0f
                    // The rotation centre is used only when both cx and cy are given; with any
                    // other argument count it rotates about the origin.
                    if (p.size == 3) {
                        centerX = ColorParser.toFloat(p[1]) ?: 0f
                        centerY = ColorParser.toFloat(p[2]) ?: 0f
                    }

                    angle?.let {
                        val m = Matrix()
                        m.setRotate(angle, centerX, centerY)
                        t.add(m)
                    }
                }
                "translate" -> {
                    val p = regex.split(s[1])
                    var tx = p[0]
                    var ty = "0"
                    // A missing y offset defaults to "0", so "translate(10)" becomes
                    // setTranslate(10, 0); whichever part is last carries the ")" and has it
                    // removed.
                    if (p.size > 1) ty = p[1].replace(")", "").replace(" ", "")
                    else tx = tx.replace(")", "")

                    val x = ColorParser.toFloat(tx)
                    val y = ColorParser.toFloat(ty)

                    if (x != null && y != null) {
                        val m = Matrix()
                        m.setTranslate(x, y)
                        t.add(m)
                    }
                }
                "scale" -> {
                    val p = regex.split(s[1])
                    val x = p[0].replace(")", "")
                    // A single factor scales both axes, so "scale(2)" becomes setScale(2, 2).
                    var y = x
                    if (p.size > 1) y = p[1].replace(")", "").replace(" ", "")

                    val xs = ColorParser.toFloat(x)
                    val ys = ColorParser.toFloat(y)

                    if (xs != null && ys != null) {
                        val m = Matrix()
                        m.setScale(xs, ys)
                        t.add(m)
                    }
                }
                "skewX" -> {
                    val angle = s[1].replace(")", "")
                    val a = ColorParser.toFloat(angle)

                    a?.let {
                        val m = Matrix()
                        // The angle is in degrees and becomes a shear factor through tan, so
                        // skewX(45) gives setSkew(1, 0).
                        m.setSkew(tan(Math.toRadians(a.toDouble())).toFloat(), 0f)
                        t.add(m)
                    }
                }
                "skewY" -> {
                    val angle = s[1].replace(")", "")
                    val a = ColorParser.toFloat(angle)

                    a?.let {
                        val m = Matrix()
                        m.setSkew(0f, tan(Math.toRadians(a.toDouble())).toFloat())
                        t.add(m)
                    }
                }
                "matrix" -> {
                    val p = regex.split(s[1].replace(")", ""))

                    // Only a full six-value matrix is accepted; single values that parse to null
                    // become 0.
                    if (p.size == 6) {
                        val a = ColorParser.toFloat(p[0]) ?: 0f
                        val b = ColorParser.toFloat(p[1]) ?: 0f
                        val c = ColorParser.toFloat(p[2]) ?: 0f
                        val d = ColorParser.toFloat(p[3]) ?: 0f
                        val e = ColorParser.toFloat(p[4]) ?: 0f
                        val f = ColorParser.toFloat(p[5]) ?: 0f

                        val m = Matrix()
                        // setValues takes the 3x3 matrix row by row, so matrix(a,b,c,d,e,f) is
                        // laid out as rows [a c e], [b d f], [0 0 1], mapping x to a*x + c*y + e
                        // and y to b*x + d*y + f.
                        m.setValues(floatArrayOf(a, c, e, b, d, f, 0f, 0f, 1f))
                        t.add(m)
                    }
                }
            }
        }

        // Replaces any earlier result even when nothing matched, leaving an empty array.
        this.transforms = t.toTypedArray()
    }

    /**
     * Characters are folded into numbers that are appended to the most recent command. A number
     * ends at a space, comma, letter, a minus after digits or a second decimal point, and numbers
     * before any command letter are dropped.
     */
    private fun parsePathData(d: String) {
        val dd = d.iterator()
        val op = ArrayList<Pair<PathCommand, ArrayList<Float>>>()

        // Scanner state: n is the value so far, sign and ae the mantissa and exponent signs, ex
        // the exponent digits, dec the place value of the next fractional digit, e whether an
        // exponent is being read, dotted whether a point was seen, afterNum whether a number is in
        // progress.
        var n = 0f
        var sign = 1
        var ex = 1
        var ae = 1
        var e = false
        var dotted = false
        var afterNum= false
        var dec = 1f

        // Finishes the pending number; for "1e-5", n=1, ae=-1 and ex=5 give 1 * 10^-5. It resets
        // the numeric state but leaves dotted and afterNum to the caller.
        fun addNum() {
            n *= sign
            if (e) {
                ex = ae * ex
                n *= 10.0.pow(ex).toFloat()
            }

            if (op.isNotEmpty()) {
                op[op.size - 1].second.add(n)
            }

            sign = 1
            ae = 1
            ex = 0
            dec = 1f
            n = 0f
            e = false
        }

        while (dd.hasNext()) {
            val c = dd.next()

            // Codes 48..57 are '0' through '9'; each digit goes to the exponent, the fraction or
            // the integer part. For "1.25": n=1, then dec=0.1 gives 1.2, then dec=0.01 gives 1.25.
            if (c.code in 48..57) {

                if (e) ex = ex * 10 + (c.code - 48)
                else if (dotted) {
                    dec *= .1f
                    n += (c.code - 48) * dec
                }
                else n = n * 10 + (c.code - 48)

                afterNum = true
            }
            else if (c == '.') {
                // A second point ends the current number and starts a new fraction, so "0.5.5"
                // reads as 0.5 and 0.5; a point with no number in progress begins one, as in ".5".
                if (afterNum || dotted) {
                    if(!dotted) dotted = true
                    else {
                        addNum()
                    }
                }
                else {
                    afterNum = true
                    dotted = true
                }
            }
            else if (c == '-') {
                // Before digits a minus sets the mantissa or exponent sign; after digits it ends
                // the number, so "10-5" yields 10 and -5.
                if (!afterNum) {
                    if (e) ae = -1
                    else sign = -1
                    afterNum = true
                }
                else {
                    addNum()
                    sign = -1
                    dotted = false
                }
            }
            else if (c == 'e') {
                // Checked before the letter branch, so e is never taken as a command; dotted is
                // set so a later '.' ends the number instead of adding a fraction.
                afterNum = false
                e = true
                ex = 0
                dotted = true
            }
            else if (c == ' ' || c == ',') {
                // Only a number in progress is flushed, so repeated separators add nothing.
                if (afterNum) addNum()
                afterNum = false
                dotted = false
            }
            else if (c in 'a'..'z' || c in 'A'..'Z') {

                // A command letter flushes any pending number into the previous command, then
                // opens a new command with an empty argument list.
                if (!afterNum) {
                    e = false
                    val cmd = PathCommand.get(c)
                    op.add(Pair(cmd, ArrayList()))
                }
                else {
                    addNum()
                    e = false
                    val cmd = PathCommand.get(c)
                    op.add(Pair(cmd, ArrayList()))
                }

                afterNum = false
                dotted = false
            }
        }

        // The last number has no terminating character, so it is flushed here.
        if (afterNum) addNum()

        val p = PathData()

        // Start of the current subpath, the point Z returns to.
        val first = Point2(0f, 0f)

        val current = Point2(0f, 0f)

        // reflection of the last control point, used by smooth curves
        val com = Point2(0f, 0f)

        for ((cmd, args) in op) {
            // Z draws back to the subpath start and makes it both the current point and the
            // reflection point; arguments given with Z are ignored.
            if (cmd == PathCommand.Z) {
                p.closePath(first)
                current.x = first.x
                current.y = first.y
                com.x = first.x
                com.y = first.y
                continue
            }

            // number of arguments consumed by one segment of the command
            val count = when (cmd) {
                // Any other command is skipped together with its arguments.
                PathCommand.H, PathCommand.h, PathCommand.V, PathCommand.v -> 1
                PathCommand.M, PathCommand.m, PathCommand.L, PathCommand.l -> 2
                PathCommand.S, PathCommand.s -> 4
                PathCommand.C, PathCommand.c -> 6
                PathCommand.A, PathCommand.a -> 7
                else -> continue
            }

            var o = cmd
            var i = 0
            // Repeats the command for each full group of arguments; a trailing group shorter than
            // count is dropped, so "L 1 2 3" draws one line and ignores 3.
            while (i + count <= args.size) {
                when (o) {
                    PathCommand.M,
                    PathCommand.m -> {
                        val x1 = if (o == PathCommand.m) {
                            current.x + args[i]
                        } else args[i]
                        val y1 = if (o == PathCommand.m) {
                            current.y + args[i + 1]
                        } else args[i + 1]

                        // For "M 0 0 10 10" this pair becomes the close target, and 10 10 is then
                        // drawn as a line.
                        first.x = x1
                        first.y = y1

                        current.x = x1
                        current.y = y1
                        com.x = x1
                        com.y = y1

                        p.moveTo(x1, y1)
                        // further coordinate pairs are implicit line commands
                        o = if (o == PathCommand.M) PathCommand.L else PathCommand.l
                    }
                    PathCommand.L,
                    PathCommand.l -> {
                        val x1 = if (o == PathCommand.l) {
                            current.x + args[i]
                        } else args[i]
                        val y1 = if (o == PathCommand.l) {
                            current.y + args[i + 1]
                        } else args[i + 1]

                        p.lineTo(x1, y1)
                        current.x = x1
                        current.y = y1
                        // Straight segments set the reflection point to their end, so a following
                        // S uses the current point as its first control point.
                        com.x = x1
                        com.y = y1
                    }
                    PathCommand.H,
                    PathCommand.h -> {
                        val x1 = if (o == PathCommand.h) {
                            current.x + args[i]
                        } else args[i]
                        // Horizontal lines keep the current y; vertical lines likewise keep the
                        // current x.
                        val y1 = current.y

                        p.lineTo(x1, y1)
                        current.x = x1
                        current.y = y1
                        com.x = x1
                        com.y = y1
                    }
                    PathCommand.V,
                    PathCommand.v -> {
                        val x1 = current.x
                        val y1 = if (o == PathCommand.v) {
                            current.y + args[i]
                        } else args[i]

                        p.lineTo(x1, y1)
                        current.x = x1
                        current.y = y1
                        com.x = x1
                        com.y = y1
                    }
                    PathCommand.C,
                    PathCommand.c -> {
                        // For c, all three points are offsets from the same start, because current
                        // is updated only after the curve is added.
                        val x1 = if (o == PathCommand.c) {
                            current.x + args[i]
                        } else args[i]
                        val y1 = if (o == PathCommand.c) {
                            current.y + args[i + 1]
                        } else args[i + 1]
                        val x2 = if (o == PathCommand.c) {
                            current.x + args[i + 2]
                        } else args[i + 2]
                        val y2 = if (o == PathCommand.c) {
                            current.y + args[i + 3]
                        } else args[i + 3]
                        val x3 = if (o == PathCommand.c) {
                            current.x + args[i + 4]
                        } else args[i + 4]
                        val y3 = if (o == PathCommand.c) {
                            current.y + args[i + 5]
                        } else args[i + 5]

                        // curveTo takes the end point first, then the two control points.
                        p.curveTo(Point2(x3, y3), Point2(x1, y1),Point2(x2, y2))
                        current.x = x3
                        current.y = y3
                        // The next smooth curve's first control point is the second control point
                        // reflected through the end: with x2=4 and x3=6, com.x = 6 - 4 + 6 = 8.
                        com.x = x3 - x2 + x3
                        com.y = y3 - y2 + y3
                    }
                    PathCommand.S,
                    PathCommand.s -> {
                        val x1 = com.x
                        val y1 = com.y
                        val x2 = if (o == PathCommand.s) {
                            current.x + args[i]
                        } else args[i]
                        val y2 = if (o == PathCommand.s) {
                            current.y + args[i + 1]
                        } else args[i + 1]
                        val x3 = if (o == PathCommand.s) {
                            current.x + args[i + 2]
                        } else args[i + 2]
                        val y3 = if (o == PathCommand.s) {
                            current.y + args[i + 3]
                        } else args[i + 3]

                        p.curveTo(Point2(x3, y3), Point2(x1,y1),Point2(x2, y2))

                        current.x = x3
                        current.y = y3
                        com.x = x3 - x2 + x3
                        com.y = y3 - y2 + y3
                    }
                    PathCommand.A,
                    PathCommand.a -> {
                        // Radii and rotation are never offset by the current point, even for a;
                        // only the end point is relative.
                        val x1 = args[i]
                        val y1 = args[i + 1]
                        val rotation = args[i + 2]
                        // A flag counts as set only when its value is exactly 1.
                        val largeArcFlag = args[i + 3] == 1f
                        val sweepFlag = args[i + 4] == 1f
                        val x2 = if (o == PathCommand.a) {
                            current.x + args[i + 5]
                        } else args[i + 5]
                        val y2 = if (o == PathCommand.a) {
                            current.y + args[i + 6]
                        } else args[i + 6]

                        p.arcTo(
                            current.x,
                            current.y,
                            x1,
                            y1,
                            rotation,
                            largeArcFlag,
                            sweepFlag,
                            x2,
                            y2
                        )

                        current.x = x2
                        current.y = y2
                        com.x = x2
                        com.y = y2
                    }
                    else -> break
                }
                i += count
            }
        }

        // Assigned even when no command drew anything, so the element always gets a PathData once
        // this method runs.
        path = p
    }
}
