/*
 * Places a StackCard and its screenshot for a slide progress ratio. The public wrappers forward to
 * private helpers. The vertical path stores the progress, then sets y, the screenshot's scale,
 * offset, blend and corner radius, and passes the ratio to the session finisher. The horizontal
 * path only moves x, and only when a side with no neighbour topic allows it. Screen size and
 * insets come from DisplayState.register callbacks; applyDirection negates a value for right
 * swipes.
 */
package com.calbeza.cardstack

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.TopicDeltaDecoder
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.ExpoQuadEasing
import com.calbeza.gen6.ui.LayoutMetrics
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledViewGroup

fun updateCardSlide(ratio: Float, card: StackCard) =
    applyCardRatio(ratio, card)

fun updateCardSlideAnimated(ratio: Float, card: StackCard, fromBackButton: Boolean, isFullScreenGame: Boolean) =
    animateCardSlide(ratio, card, fromBackButton, isFullScreenGame)


private fun applyCardRatio(ratio: Float, card: StackCard) {
    val cardSlideState = card.slideState
    cardSlideState.progress = ratio
    // These locals start at 0 and are filled by the register callback, and the later steps read
    // them as filled.
    var insetBottom = 0f
    var insetTop = 0f
    var height = 0f
    var width = 0f
    DisplayState.register {
        insetBottom = it.insetBottom
        insetTop = it.insetTop
        height = it.height
        width = it.width
    }
    // At ratio 0 the card's y is height - y3 + insetTop, and at ratio 1 it is insetTop alone. For
    // example, height 800, bottom inset 0 and top inset 20 give 800 - 45 + 20 = 775.
    val y3 = insetBottom + 0f + 45f
    // Without a screenshot the method stops here, after progress is stored but before the card is
    // moved.
    val cardScreenshot = card.screenshot ?: return


    DisplayState.register {
        positionCardY(
            card,
            ratio,
            height,
            y3,
            it
        )
    }

    cardScreenshot.pivotX = ScaledViewGroup.scale * (width / 2)

    AppState.session?.finisher?.let {
        it.finish(ratio)
    }

    // The scale shrinks linearly from 1.0 at ratio 0 to 0.88 at ratio 1.
    val scale = 1.0f - 0.12f * ratio
    cardScreenshot.apply {
        blend = ExpoQuadEasing.easeOutFunction(ratio).toFloat()
        translationX = scale
        translationY = scale
        scaleY = scale
        scaleX = scale
        var topMargin = if (insetBottom > 0) 0f else insetTop
        var requiresMargin = if (PopupManager.bottomMarginValue > 0) 8f else 0f
        var yOffSet = 2f

        // With nonzero card spacing, the screenshot pivots on its top edge and rises by
        // (cardSpacing + topMargin - yOffSet) * ratio. For example, spacing 40, topMargin 0 and no
        // page control give yOffSet 2 and a rise of 38 at ratio 1.
        if (cardSlideState.cardSpacing != 0) {

            yOffSet  = if (card.requiresPageControl)
                (30f + requiresMargin)
            else 2f

            translationY = 0f + (-((cardSlideState.cardSpacing + topMargin - yOffSet) * ratio))

            pivotY = 0f
        } else {
            cardScreenshot.apply {
                pivotY =
                    ScaledViewGroup.scale * this.height / 2.5f


                // A page control makes the offset negative here. For example, topMargin 0 and no
                // popup bottom margin give yOffSet -22, so translationY is +22 at ratio 1 and the
                // screenshot moves down.
                if (card.requiresPageControl)
                    yOffSet = -22f - requiresMargin


                translationY = (-((topMargin + yOffSet) * ratio)) + 0f


            }
        }

        // The corner radius grows linearly from 0 at ratio 0 to 7 at ratio 1.
        cornerRadius = 0f - ratio * -7f
    }

}

private fun positionCardY(
    card: StackCard,
    ratio: Float,
    height: Float,
    y3: Float,
    it: LayoutMetrics
) {
    val yView =
        (height - y3) * (1 - ratio) + it.insetTop
    card.y = yView
}

private fun animateCardSlide(ratio: Float, card: StackCard, fromBackButton: Boolean, isFullScreenGame: Boolean) {
    // left holds when there is no left topic and ratio is at most 0; right holds when there is no
    // right topic and ratio is at least 0. The card moves only if either holds.
    val left = (card.slideState.startTopics.left == null && !(ratio > 0f))
    val right = (card.slideState.startTopics.right == null && !(ratio < 0f))


    if ((left) || (right)) {
        card.slideState.progress = ratio

        var deadPanelOffset = 0f


        if (!isFullScreenGame) {
            // Outside full-screen games the card keeps a left strip of (1 - scrollOffset) *
            // measureHeight(); for example, scrollOffset 0.5 and a measured 30 give 15.
            deadPanelOffset = (1 - card.slideState.scrollOffset) * card.slideState.measureHeight()
        }

        DisplayState.register {
            positionCardX(deadPanelOffset, card, ratio, it)
        }
    }
}

private fun positionCardX(
    deadPanelOffset: Float,
    card: StackCard,
    ratio: Float,
    layoutMetrics: LayoutMetrics
) {
    val xOff =  deadPanelOffset + layoutMetrics.insetLeft

    // At ratio 0, x is width - insetLeft; at ratio 1 it is deadPanelOffset.
    val newX =  (layoutMetrics.width - xOff) * (1 - ratio) + deadPanelOffset

    card.x = newX
}

/**
 * Right negates the value; Left and None pass it through unchanged.
 */
fun applyDirection(value: Int, direction: SlideState.SwipeDirection) = when (direction) {
    SlideState.SwipeDirection.Right -> value * -1
    else -> value
}

/**
 * A single top-level decoder created with the label "CardStack".
 */
val pageDataParser = TopicDeltaDecoder("CardStack")
