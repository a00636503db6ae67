/*
 * Shows a login failure as a title row with an optional info button, a body text and an extra body
 * text, stacked over the theme background. setErrorMessageContainerViewState turns a members
 * response, or its absence, into a ViewState. Assigning that state runs applyViewState.
 * applyViewState binds the localized keys and hides absent texts. It also routes hyperlink and
 * info button taps to the delegate. Dismissal reaches the delegate through the DisplayState
 * registration made when the children are created.
 */
package login

import androidx.core.view.isVisible
import android.content.Context
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.DisplayState
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.withAfterLayoutOnce
import com.calbeza.gen6.util.ModuleName
import com.calbeza.loginmodule.MembersResponse
import theme.Theme

open class ErrorMessageView(context: Context) : LayoutHost(context) {
    /**
     * Set once, after the first layout pass completes; nothing in this class updates it
     * afterwards.
     */
    var originalHeight: Float = 0f
    var delegate: ErrorMessageDelegate? = null

    /**
     * Every non-null assignment reapplies the whole state to the child views. A null assignment
     * leaves the children showing whatever they had.
     */
    private var viewState: ViewState? = null
        private set(value) {
            field = value
            value?.let { applyViewState(it) }
        }

    private val infoButtonView = InfoButtonView(context)
    private val bodyText = HyperlinkTextView(context)

    private val extraBodyText = HyperlinkTextView(context)

    enum class Destination {
        LOST_LOGIN,
        CONTACT_US
    }

    /**
     * Keys are looked up in the login module. A null body or extra body key hides that text. A
     * null title key leaves the title row as it was.
     */
    data class ViewState(
        val titleKey: String? = null,
        val bodyKey: String? = null,
        val extraBodyKey: String? = null,
        val minimumAge: String? = null,
        val destination: Destination? = null,
        val popoverViewState: PopoverViewState? = null
    )

    /**
     * Handed unchanged to the delegate when the info button is tapped; this class never reads its
     * fields.
     */
    data class PopoverViewState(
        var titleKey: String? = null,
        var paragraphKey1: String? = null,
        var paragraphKey2: String? = null,
        var paragraphKey3: String? = null,
        var buttonTextKey: String? = null,
        var destination: Destination? = null,
    )

    final override fun onCreateChildren() {
        layout = (
            createStackLayout(10f, 10f, 20f, 8f).withAfterLayoutOnce {
                // Captures the height from the first completed layout, before any later state
                // changes resize the view.
                originalHeight = height

                ScaledViewGroup.alignments.centerVertically(this, bodyText)
                ScaledViewGroup.alignments.centerVertically(this, extraBodyText)
            }
        )
        percentWidth = 1f

        bodyText.textFormat = TextStyles.labelCenter
        extraBodyText.textFormat = TextStyles.labelCenter

        infoButtonView.percentWidth = 1.0f
        bodyText.autosizeToTextWidth = true
        extraBodyText.autosizeToTextWidth = true
        bodyText.autosizeToTextHeight = true
        extraBodyText.autosizeToTextHeight = true
        addChild(infoButtonView)
        addChild(bodyText)
        addChild(extraBodyText)

        /**
         * Re-centres both texts whenever the title row lays out again, since a new title or icon
         * changes its size and shifts the texts.
         */
        infoButtonView.postLayout = {
            ScaledViewGroup.alignments.centerVertically(this, bodyText)
            ScaledViewGroup.alignments.centerVertically(this, extraBodyText)
        }
        /**
         * The registered callback forwards straight to the delegate as a dismiss request.
         */
        DisplayState.register(this) { dismiss() }
    }

    final override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRect(rect, Theme.backgroundColor())
    }

    private fun dismiss() {
        delegate?.onDismissRequested()
    }

    private fun applyViewState(viewState: ViewState) {
        // The title, info button flag and tap handler change only when a title key is present.
        // Only a state with a popover shows the button.
        viewState.titleKey?.let {
            infoButtonView.setMessageKey(it, ModuleName.LoginModule)
            infoButtonView.shouldShowInfoButton = viewState.popoverViewState != null
            // The handler captures this state, so a later state replaces it rather than adding a
            // second handler.
            infoButtonView.tapHandler = { viewState.popoverViewState?.let { popoverViewState -> delegate?.onInfoButtonTapped(didTapInfoButton = infoButtonView.infoButton, withViewState = popoverViewState) } }
        }

        viewState.bodyKey?.let {
            bodyText.onHyperlinkTapped = { handleDestination(viewState.destination) }
            // Only the body goes through formatMessage. The extra body is bound by key alone and
            // never gets the minimum age filled in.
            bodyText.bindLocalized(it, ModuleName.LoginModule) { messageTemplate -> messageTemplate.formatMessage(viewState) }
        }

        val hasBody = viewState.bodyKey != null

        // Both flags are set, so a hidden text takes no space in the stack and does not leave a
        // gap.
        bodyText.includeInLayout = hasBody
        bodyText.isVisible = hasBody


        viewState.extraBodyKey?.let {
            extraBodyText.onHyperlinkTapped = { handleDestination(viewState.destination) }

            extraBodyText.bindKey(it, ModuleName.LoginModule)
        }

        val hasExtra = viewState.extraBodyKey != null

        extraBodyText.includeInLayout = hasExtra
        extraBodyText.isVisible = hasExtra

        // Lays out again, because the text contents and visibility changed sizes.
        scheduleLayout()
    }


    fun setErrorMessageContainerViewState(membersResponse: MembersResponse?) {
        // No response at all gives a title only. With no body keys, both texts are hidden.
        val state = if (membersResponse == null) {
            ViewState(titleKey = "failedloginheader2")
        } else {
            // A missing msg is looked up as "0". Any LoginErrorDetails value not listed below
            // takes the else branch.
            when (LoginErrorDetails.fromCode(membersResponse.msg ?: "0")) {
                // This is the only case with an extra body and a popover, so it is the only one
                // that shows the info button.
                LoginErrorDetails.DETAILS_UNRECOGNISED -> ViewState(
                    titleKey = "failedloginheader",
                    bodyKey = "failedlogin_notrecognised",
                    extraBodyKey = "gethelploggingin",
                    destination = Destination.LOST_LOGIN,
                    popoverViewState = PopoverViewState(
                        titleKey = "failedlogin_help_title",
                        paragraphKey1 = "failedlogin_help_tryagain",
                        paragraphKey2 = "failedlogin_help_tryusername",
                        paragraphKey3 = "failedlogin_help_casesensitive",
                        buttonTextKey = "gethelploggingin",
                        destination = Destination.LOST_LOGIN
                    )
                )
                LoginErrorDetails.DETAILS_UNRECOGNISED_TRY_USERNAME -> ViewState(
                    titleKey = "failedloginheader",
                    bodyKey = "failedloginemaillock",
                )
                // No destination here, so a hyperlink in this body does nothing when tapped.
                LoginErrorDetails.ACCOUNT_BLOCKED_PERM -> ViewState(
                    titleKey = "failedloginheader_accountblockedperm",
                    bodyKey = "failedlogin_accountblockedperm",
                )
                LoginErrorDetails.ACCOUNT_BLOCKED_TEMP -> ViewState(
                    titleKey = "failedloginheader_accountblockedtemp",
                    bodyKey = "failedlogin_accountblockedtemp",
                    destination = Destination.CONTACT_US
                )
                LoginErrorDetails.ACCOUNT_LOCKED -> ViewState(
                    titleKey = "failedloginheader_accountlocked",
                    bodyKey = "failedlogin_accountlocked",
                    destination = Destination.LOST_LOGIN
                )
                // A missing minAge becomes "0", which formatMessage then puts into the body text.
                LoginErrorDetails.UNDERAGE -> ViewState(
                    titleKey = "failedloginheader_underage",
                    bodyKey = "failedlogin_underage",
                    minimumAge = membersResponse.minAge ?: "0"
                )
                else -> ViewState(
                    titleKey = "failedloginheader",
                    bodyKey = "failedloginaccountlock"
                )
            }
        }

        // Assigning through the setter is what applies the state to the views.
        viewState = state
    }

    /**
     * A null destination makes the tap a no-op.
     */
    private fun handleDestination(destination: Destination?) {
        when (destination) {
            Destination.CONTACT_US -> delegate?.onContactUsTapped()
            Destination.LOST_LOGIN -> delegate?.onLostLoginTapped()
            null -> {}
        }
    }

    // Fills the "{0}" placeholder with the minimum age, when one is set.
    private fun String.formatMessage(viewState: ViewState): String {
        // For example, minimumAge "16" turns "at least {0}" into "at least 16". A null minimumAge
        // returns the template unchanged.
        return viewState.minimumAge?.let { minimumAge ->
            replace("{0}", minimumAge)
        } ?: this
    }
}
