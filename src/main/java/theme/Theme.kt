package theme

import com.calbeza.gen6.ui.ArgbColor

/**
 * The app's colours: a light theme with a green brand colour. Every view reads its colours here,
 * so each accessor names where the colour is used and returns one of the few base colours below.
 */
object Theme {

    private val white = ArgbColor(0xFFFFFF)
    private val offWhite = ArgbColor(0xF4F5F7)
    private val lightGrey = ArgbColor(0xDADDE1)
    private val midGrey = ArgbColor(0x8A8F98)
    private val darkGrey = ArgbColor(0x4A4F57)
    private val nearBlack = ArgbColor(0x1C1F24)
    private val green = ArgbColor(0x0B8A3E)
    private val darkGreen = ArgbColor(0x076B30)
    private val lightGreen = ArgbColor(0x4CC27A)
    private val red = ArgbColor(0xD93025)
    private val amber = ArgbColor(0xF2A900)
    private val shadow = ArgbColor(0x000000, 0.25f)
    private val mask = ArgbColor(0x000000, 0.4f)

    // Backgrounds and surfaces
    fun backgroundColor() = white
    fun backgroundSecondary() = offWhite
    fun backgroundGradient() = offWhite
    fun primaryBackground() = white
    fun secondaryBackground() = offWhite
    fun webViewBackground() = white
    fun splashBackgroundColor() = green
    fun surface() = white
    fun surfaceColor() = white
    fun panelBackground() = offWhite
    fun panelColor() = offWhite
    fun cardBackground() = white
    fun cardColour() = white
    fun cardHeaderColour() = offWhite
    fun cardBorder() = lightGrey
    fun dialogColor() = white
    fun popupBackground() = white
    fun popupBackgroundColor() = white
    fun headerBackgroundColor() = green
    fun iconBackground() = offWhite
    fun fillColor() = offWhite
    fun blendColor() = white
    fun baseColour() = white
    fun boxColor() = green
    fun defaultColor() = white
    fun shadowColor() = shadow
    fun maskColor() = mask

    // Brand and accent
    fun primaryColor() = green
    fun secondaryColor() = darkGrey
    fun brandColor() = green
    fun brandLightColor() = lightGreen
    fun accentColor() = green
    fun accentBorder() = darkGreen
    fun accentText() = green
    fun onAccent() = white
    fun highlightColor() = lightGreen
    fun buttonBackground() = green
    fun buttonColor() = green
    fun buttonTextColor() = white
    fun confirmBackgroundColor() = green
    fun confirmTextColor() = white
    fun cancelTextColor() = darkGrey
    fun headerTextColor() = white
    fun badgeFill() = red

    // Text
    fun textPrimary() = nearBlack
    fun textColor() = nearBlack
    fun boldText() = nearBlack
    fun headingText() = nearBlack
    fun titleColor() = nearBlack
    fun titleTextColor() = nearBlack
    fun cardTitleColor() = nearBlack
    fun bodyText() = darkGrey
    fun bodyTextColor() = darkGrey
    fun bodyColor() = darkGrey
    fun messageText() = darkGrey
    fun labelTextColor() = darkGrey
    fun findBarTextColour() = darkGrey
    fun contentGreyDark() = darkGrey
    fun textSecondary() = midGrey
    fun tertiaryText() = midGrey
    fun subtitleTextColor() = midGrey
    fun captionColor() = midGrey
    fun captionText() = midGrey
    fun mutedText() = midGrey
    fun textMuted() = midGrey
    fun mutedColor() = midGrey
    fun promptTextColor() = midGrey
    fun loadingTextColor() = midGrey
    fun searchCountColor() = midGrey
    fun contentGrey() = midGrey
    fun textAccent() = green
    fun textHighlight() = green
    fun linkTextColor() = green
    fun caretColour() = green
    fun searchCaretColor() = green

    // Lines, borders and icons
    fun borderColor() = lightGrey
    fun neutralBorderColor() = lightGrey
    fun warningBorderColor() = amber
    fun dividerColor() = lightGrey
    fun separatorColor() = lightGrey
    fun lineColor() = lightGrey
    fun strokeColor() = midGrey
    fun strokeWidth() = 2f
    fun chevronColor() = midGrey
    fun primaryChevronColor() = midGrey
    fun secondaryChevronColor() = lightGrey
    fun iconColor() = darkGrey
    fun iconForeground() = darkGrey
    fun iconAltFill() = lightGrey
    fun iconStroke() = darkGrey
    fun iconStrokeColor() = darkGrey
    fun crossColour() = darkGrey
    fun arrowColor() = darkGrey
    fun stemColor() = darkGrey

    // Loading, progress and card switcher
    fun pointerColor() = green
    fun pointerAltColor() = lightGreen
    fun pulseColor() = lightGreen
    fun ringStartColor() = lightGreen
    fun gradientStartColor() = lightGreen
    fun gradientEndColor() = green
    fun gradientStyle() = white
    fun progressBarColor() = green
    fun loadingBarColor() = green
    fun loadingBarAltColor() = lightGreen
    fun loadingBackgroundColor() = offWhite
    fun loadingBackgroundAltColor() = lightGrey
    fun loadingHighlightColor() = white
    fun switcherColour() = green
    fun cardSwitcherColour() = green
    fun defaultCardSwitcher() = green
}
