/*
 * Wraps one single-line TextView, keeps its font, color, alignment and truncation in step with a
 * TextStyle2, and can resize itself to fit the text. Setting text, format, size, maxWidth or the
 * autosize flags raises dirty flags and requests layout or measure. onLayoutUpdate pushes any
 * pending format and text into the TextView. onRemeasure caps and measures the TextView and, when
 * autosizing, copies its measured size back into width and height, and applyLayout places it
 * inside the padding. Tap handlers turn character ranges into rectangles in the label's text
 * layout, and TapHandler tests each tap against them.
 */
package com.calbeza.gen6.ui

import android.content.Context
import android.graphics.RectF
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.calbeza.gen6.validation.ValidationState
import kotlin.math.ceil

open class AutosizeLabel(context: Context) : ScaledViewGroup(context), TextProvider {

    /**
     * Padding is in the same units as width and height; it is subtracted from the space given to
     * the label and added back when autosizing.
     */
    private var paddingLeft = 0f
    private var paddingTop = 0f

    /**
     * formatChanged and textChanged are consumed by onLayoutUpdate, and validateSize is consumed
     * by onRemeasure.
     */
    private var formatChanged = false
    var textChanged = false
    var validateSize = false

    /**
     * The TextView is created on the first read of label, not in the constructor.
     */
    private val labelLazy = lazy { createLabel() }
    open val label: TextView by labelLazy
    private fun createLabel() = TextView(context)

    override var text: String? = ""
        set(value) {
            // Assigning an equal string is a no-op, so it raises no flags and requests no layout
            // or measure.
            if (field == value) return
            field = value
            textChanged = true
            validateSize = true
            markNeedsLayout()
            markNeedsMeasure()
            refresh()
        }

    override var textFormat: TextStyle2? = null
        set(value) {
            // Unlike text, a format change does not raise validateSize here; onLayoutUpdate
            // derives it from formatChanged.
            if (field == value) return
            field = value
            formatChanged = true
            markNeedsLayout()
            markNeedsMeasure()
        }

    override fun onLayoutUpdate() {
        // validateSize is assigned from the two pending flags before they are cleared below, so
        // onRemeasure measures again after any text or format change.
        validateSize = formatChanged || textChanged

        if (formatChanged) {
            formatChanged = false
            textFormat?.let { fmt ->
                label.setTypeface(fmt.font.typeface, fmt.font.style)
                label.setTextColor(fmt.color.argb)
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fmt.font.size)
                label.setLineSpacing(fmt.lineSpacing, 1f)
                label.gravity = (textFormat?.alignment ?: Gravity.left).value
                label.includeFontPadding = false
                // byClipping turns ellipsizing off, and any mode not listed falls back to
                // truncating the tail.
                label.ellipsize = when(fmt.lineBreakMode) {
                    TextOverflow.byClipping -> null
                    TextOverflow.byTruncatingTail -> TextUtils.TruncateAt.END
                    TextOverflow.byTruncatingHead -> TextUtils.TruncateAt.START
                    TextOverflow.byTruncatingMiddle -> TextUtils.TruncateAt.MIDDLE
                    else -> TextUtils.TruncateAt.END
                }
            }
        }

        if (textChanged) {
            textChanged = false
            label.text = text
        }

    }

    override fun onCreateChildren() {
        label.isSingleLine = true
        label.maxLines = 1
        addView(label, -1)
    }

    final override val textStyle: IntSize
        get() {
        if (validationState == ValidationState.Invalidated) {
            performValidation()
        }
        // The cap is lifted only for this measure and then restored, so the width is the text's
        // full single-line width; for example, if fromPixels gives 65.2, the result is 66.
        val originalMaxWidth = label.maxWidth
        // Height is read before the measure below: the own height when positive, otherwise the
        // label's last measured height converted by fromPixels.
        val explicitHeight = if (height > 0f) height else fromPixels(label.measuredHeight.toFloat())
        label.maxWidth = Int.MAX_VALUE
        label.measure(0, 0)
        label.maxWidth = originalMaxWidth
        return IntSize(
            ceil(fromPixels(label.measuredWidth.toFloat())).toInt(),
            ceil(explicitHeight).toInt()
        )
    }

    override fun onRemeasure() {
        if (validateSize) {
            validateSize = false

            // Available width is maxWidth when set, else the own width when not autosizing width
            // and positive, else the superview's width or 0; maxWidth null, width 200 and
            // paddingLeft 10 give 190.
            val totalWidth = (maxWidth ?: (if (!autosizeToTextWidth && width > 0f) width else (superview?.width ?: 0f))) - paddingLeft
            // A non-positive result leaves label.maxWidth as it was.
            if (totalWidth > 0f) {
                label.maxWidth = ceil(scaleByLayout(totalWidth)).toInt()
            }
            // When autosizing height, or with no height, this is 0 minus paddingTop, so
            // label.maxHeight is left unchanged.
            val totalHeight = (if (!autosizeToTextHeight && height > 0f) height else 0f) - paddingTop
            if (totalHeight > 0f) {
                label.maxHeight = ceil(scaleByLayout(totalHeight)).toInt()
            }
            // measure(0, 0) passes UNSPECIFIED specs, so the label takes its natural size within
            // maxWidth and maxHeight.
            label.measure(0, 0)
            // Measured pixels are converted by fromPixels, rounded up and padded; fromPixels
            // giving 47.3 with paddingLeft 10 sets width to 58.
            if (autosizeToTextWidth) {
                // super.width skips this class's width setter, so autosizing does not set
                // validateSize again.
                super.width = ceil(fromPixels(label.measuredWidth.toFloat())) + paddingLeft
            }
            if (autosizeToTextHeight) {
                super.height = ceil(fromPixels(label.measuredHeight.toFloat())) + paddingTop
            }

        }
    }

    companion object {
        const val NONE = 0
    }

    override var width: Float
        get() = super.width
        set(value) {
            // Only a real change raises validateSize; the value is stored either way.
            if (value != super.width) {
                validateSize = true
            }
            super.width = value
        }

    override var height: Float
        get() = super.height
        set(value) {
            if (value != super.height) {
                validateSize = true
            }
            super.height = value
        }

    final override fun applyLayout() {
        super.applyLayout()

        // The label fills the area right of and below the padding; width 100 with paddingLeft 8
        // gives an exact measure width of ceil(scaleByLayout(92)).
        val labelWidth = ceil(scaleByLayout(width - paddingLeft)).toInt()
        val labelHeight = ceil(scaleByLayout(height - paddingTop)).toInt()
        label.layout(ceil(scaleByLayout(paddingLeft)).toInt(), ceil(scaleByLayout(paddingTop)).toInt(), ceil(scaleByLayout(width)).toInt(), ceil(scaleByLayout(height)).toInt())

        label.measure(View.MeasureSpec.makeMeasureSpec(labelWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(labelHeight, View.MeasureSpec.EXACTLY))
        // setHeight pins the TextView to the same pixel height as the exact measure spec.
        label.height = labelHeight
    }

    /**
     * This is the upper bound on the label's width in onRemeasure; null falls back to the own
     * width or the superview's width.
     */
    var maxWidth: Float? = null
        set(value) {
            if (field == value) return
            field = value
            validateSize = true
            markNeedsMeasure()
        }

    /**
     * Padding changes mark only the frame dirty and do not raise validateSize, so onRemeasure uses
     * the new padding for the label's caps only once something else raises it.
     */
    var paddingLeftValue: Float
        get() = paddingLeft
        @JvmName("setPaddingLeft")
        set(value) {
            if (paddingLeft == value) return
            paddingLeft = value
            markFrameDirty()
        }
    var paddingTopValue: Float
        get() = paddingTop
        @JvmName("setPaddingTop")
        set(value) {
            if (paddingTop == value) return
            paddingTop = value
            markFrameDirty()
        }

    /**
     * Raises textChanged rather than validateSize, so the next onLayoutUpdate raises validateSize
     * and assigns the text again.
     */
    var autosizeToTextWidth: Boolean = false
        set(value) {
            field = value
            textChanged = true
            markNeedsLayout()
        }
    var autosizeToTextHeight: Boolean = false
        set(value) {
            field = value
            textChanged = true
            markNeedsLayout()
        }

    /**
     * Each registered range adds one rectangle per line it covers, and all of them share its
     * callback.
     */
    private val rangeTapHandlers = lazy { newRangeList() }

    private fun newRangeList(): ArrayList<TextTouchRect> {
        return ArrayList()
    }

    fun addTextRangeTapHandler(startPosition: Int, endPosition: Int, callback: () -> Unit) {
        if (!label.isLaidOut || label.isLayoutRequested) {
            // The text layout is not ready yet, so the ranges are resolved after the next layout pass.
            label.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    l: Int,
                    t: Int,
                    r: Int,
                    b: Int,
                    oldL: Int,
                    oldT: Int,
                    oldR: Int,
                    oldB: Int
                ) {
                    // The listener removes itself first, so each call resolves its range only
                    // once.
                    view.removeOnLayoutChangeListener(this)
                    if (label.layout == null) {
                        // Without a text layout the range gets an empty rectangle, which
                        // RectF.contains never matches, and tapHandler is not assigned.
                        rangeTapHandlers.value += TextTouchRect(RectF(0f, 0f, 0f, 0f), callback)
                    } else {
                        val startLine: Int = label.layout.getLineForOffset(startPosition)
                        val endLine: Int = label.layout.getLineForOffset(endPosition)
                        // The first line starts at the start offset and the last line ends at the
                        // end offset, while middle lines span their full width; a range within one
                        // line yields one rectangle.
                        if (startLine <= endLine) {
                            for (lineIndex in startLine..endLine) {
                                val startCoord: Float
                                if (lineIndex == startLine) startCoord = label.layout.getPrimaryHorizontal(startPosition) else startCoord = label.layout.getLineLeft(lineIndex)
                                val endCoord: Float
                                if (lineIndex == endLine) endCoord = label.layout.getSecondaryHorizontal(endPosition) else endCoord = label.layout.getLineRight(lineIndex)
                                val fromLine: Float = label.layout.getLineTop(lineIndex).toFloat()
                                val toLine: Float = label.layout.getLineBottom(lineIndex).toFloat()
                                rangeTapHandlers.value += TextTouchRect(RectF(startCoord, fromLine, endCoord, toLine), callback)
                            }
                        }
                        // A new TapHandler is assigned after each registration; it reads the
                        // shared list, so earlier ranges stay active.
                        tapHandler = TapHandler()
                    }
                }
            })
        } else {
            // These are the same steps as in the listener, run at once because the text layout is
            // current.
            if (label.layout == null) {
                rangeTapHandlers.value += TextTouchRect(RectF(0f, 0f, 0f, 0f), callback)
            } else {
                val startLine: Int = label.layout.getLineForOffset(startPosition)
                val endLine: Int = label.layout.getLineForOffset(endPosition)
                if (startLine <= endLine) {
                    for (lineIndex in startLine..endLine) {
                        val startCoord: Float
                        if (lineIndex == startLine) startCoord = label.layout.getPrimaryHorizontal(startPosition) else startCoord = label.layout.getLineLeft(lineIndex)
                        val endCoord: Float
                        if (lineIndex == endLine) endCoord = label.layout.getSecondaryHorizontal(endPosition) else endCoord = label.layout.getLineRight(lineIndex)
                        val fromLine: Float = label.layout.getLineTop(lineIndex).toFloat()
                        val toLine: Float = label.layout.getLineBottom(lineIndex).toFloat()
                        rangeTapHandlers.value += TextTouchRect(RectF(startCoord, fromLine, endCoord, toLine), callback)
                    }
                }
                tapHandler = TapHandler()
            }
        }
    }

    /** Invokes the callback of the first registered range that contains the tap position. */
    private inner class TapHandler : (TapEvent) -> Unit {
        override fun invoke(it: TapEvent) {
            val loc = IntArray(2)
            this@AutosizeLabel.getLocationOnScreen(loc)
            // The screen touch point is shifted by this view's on-screen origin, then into the
            // label's text layout: past its place and padding, plus its scroll.
            val touchX = it.touch.x - loc[0] - label.left - label.totalPaddingLeft + label.scrollX
            val touchY = it.touch.y - loc[1] - label.top - label.totalPaddingTop + label.scrollY
            // The rectangles are in the label's text-layout coordinates, which match the converted
            // point.
            for (rule in rangeTapHandlers.value) {
                if (rule.rect.contains(touchX, touchY)) {
                    rule.callback()
                    break
                }
            }
        }
    }

}
