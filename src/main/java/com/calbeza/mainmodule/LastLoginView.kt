/*
 * Builds a login-summary card shown inside a modal dialog. The card holds a localized header, the
 * last login date and time shifted by the user's offset with a time zone label, the user's name
 * and balance, two buttons, and extra views built from the "#LLM#" stem. onCreateChildren
 * assembles everything once. User model changes only mark the layout dirty, and onLayoutUpdate
 * then refreshes the balance text. The combined date line can be rebuilt through
 * refreshCombinedText, the LastLoginUpdater hook given to atLabel as its change listener. Both
 * buttons go through closeModal, which detaches the model listener before animating the modal out.
 */
package com.calbeza.mainmodule

import android.content.Context
import app.modal.ModalDialog
import theme.Theme
import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.AttributeKey
import com.calbeza.gen6.data.Stem
import com.calbeza.gen6.navigation.NavigationManager
import com.calbeza.gen6.ui.LayoutHost
import com.calbeza.gen6.ui.ScaledRect
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.SimpleView
import com.calbeza.gen6.ui.StyledLabel
import com.calbeza.gen6.ui.TapEvent
import com.calbeza.gen6.ui.CanvasRenderer
import com.calbeza.gen6.ui.createStackLayout
import com.calbeza.gen6.ui.createVerticalLayout
import com.calbeza.gen6.ui.withAfterLayoutOnce
import com.calbeza.gen6.util.CurrencyFormatter
import com.calbeza.gen6.util.DateUtils
import com.calbeza.gen6.util.ModelListener
import com.calbeza.gen6.util.ModuleName
import com.calbeza.gen6.util.UserModel
import java.lang.ref.WeakReference
import java.util.Date

class LastLoginView(context: Context, private val modal: ModalDialog, private val lastLoginTime: String): LayoutHost(context), ModelListener, LastLoginUpdater {
    private val balanceText = SimpleView(context)
    private val dateText = StyledLabel(context)
    private val nameText = SimpleView(context)
    /**
     * Its text is the middle part of fullText, and this view is set as its changeListener in
     * onCreateChildren.
     */
    private val atLabel = ChangeAwareTextField(context)
    private val timeText = StyledLabel(context)
    /**
     * Shows date, "at" text and time joined by single spaces; it is added to the card only when
     * lastLoginTime parses as a number.
     */
    private val fullText = StyledLabel(context)

    override fun onLayoutUpdate() {
        // The balance changes only when the user is logged in, the session token is non-empty and
        // a currency code exists; otherwise balanceText keeps its previous text.
        if(AppState.metrics.isLoggedIn && !AppState.sessionToken.isNullOrEmpty()){
            if(AppState.metrics.userModel?.currencyCode != null) {
                balanceText.text = userCurrentBalance
            }
        }
    }

    override fun onCreateChildren() {
        // This registration is undone only in closeModal, which both buttons reach.
        AppState.metrics.userModel?.addListener(this)
        atLabel.changeListener = this

        // Centering runs once, after the first layout, when the superview is known.
        layout = createStackLayout().withAfterLayoutOnce {
            centerInParent()
        }

        val msg1 = StyledLabel(context)
        msg1.textFormat = smallBoldCentered()
        msg1.autosizeToTextHeight = true
        msg1.percentWidth = 1f
        msg1.bindKey("lastlogin", ModuleName.MainModule)
        addChild(msg1)

        fullText.textFormat = largeBoldCentered()
        fullText.autosizeToTextHeight = true
        fullText.percentWidth = 1f

        // An empty string and a non-numeric string each log an error and skip fullText, but the
        // rest of the card is still built.
        if(lastLoginTime.isNotEmpty()){
            val timestampSeconds = lastLoginTime.toLongOrNull()
            if(timestampSeconds != null) {

                // seconds to milliseconds, shifted by the user's offset in minutes
                val timestampMillis = (timestampSeconds * 1000) + (AppState.metrics.offsetMinutes * 60 * 1000)

                // With lastLoginTime "1000" and offsetMinutes 60 this Date holds 1,000,000 +
                // 3,600,000 = 4,600,000 ms.
                val date = Date(timestampMillis)

                dateText.text = DateUtils.formatDate(date)
                atLabel.bindKey("at", ModuleName.MainModule)
                timeText.text = DateUtils.formatTime(date, true) + " ${AppState.metrics.timeZoneLabel}"
                fullText.text = "${dateText.text} ${atLabel.text} ${timeText.text}"
                addChild(fullText)
            }else{
                AppState.logger.error("Unable to parse last login time for the user", mapOf(Pair("UserName: ", AppState.metrics.userName), Pair("Time: ", lastLoginTime)))
            }
        }else{
            AppState.logger.error("No last login time for the user", mapOf(Pair("UserName: ", AppState.metrics.userName)))
        }

        val view = LayoutHost(context)
        view.percentWidth = 1f
        view.height = 14f
        view.layout = createVerticalLayout(horizontalGap = 10f, topMargin = 20f, bottomMargin = 10f)
        addChild(view)

        val row = ScaledViewGroup(context)
        // Together with the button's 0.35, the name-and-balance row and the button split the
        // container's full width.
        row.percentWidth = 0.65f
        row.height = 45f
        view.addChild(row)
        nameText.autosizeToTextWidth = true
        nameText.autosizeToTextHeight = true
        nameText.textFormat = largeBoldCenteredAccent()
        nameText.text = AppState.metrics.userName
        row.addChild(nameText)

        balanceText.autosizeToTextWidth = true
        balanceText.autosizeToTextHeight = true
        balanceText.textFormat = largeCentered()
        row.addChild(balanceText)

        //button
        val button = DepositButton(context)
        button.percentWidth = 0.35f
        // Tapping this button sets the shared LastLoginModal.shown flag and closes the modal
        // without navigating.
        button.tapHandler = {
            dontShowAgainAndDismiss(it)
        }
        view.addChild(button)

        val contButton = ContinueButton(context)
        contButton.percentWidth = 1f
        contButton.tapHandler = {
            openRedirectionPage(it)
        }
        addChild(contButton)

        //check data items are already in stem
        AppState.stemRegistry.getStem("#LLM#")?.let {
            // If the stem is already registered, it is built immediately. Otherwise the
            // subscription's handler re-reads the registry when data arrives and builds nothing if
            // the stem is still missing.
            buildStemChildren(it)
        } ?: run {
            AppState.dataProcessor.subscribe("#LLM#", url = "/apploginapi/getdata?a=1&", handler = this::populateFromStem)
        }
    }
    override fun onRemeasure() {
        super.onRemeasure()
        // Runs after super.onRemeasure, so the 15-unit offset below nameText applies to the
        // positions the layout just produced.
        balanceText.y = nameText.y + 15f
    }

    override fun drawContent(rect: ScaledRect, graphics: CanvasRenderer) {
        graphics.fillRoundRect(rect, Theme.cardBackground(), 2f)
    }

    /**
     * Any model change only requests a layout; the balance text itself is updated in
     * onLayoutUpdate.
     */
    override fun onModelChanged(model: UserModel) {
        markNeedsLayout()
    }
    private fun centerInParent() {
        val self = WeakReference(this).get() ?: return
        // If the view is not inside a ScaledViewGroup, centering is silently skipped.
        val p = self.superview as? ScaledViewGroup ?: return
        ScaledViewGroup.alignments.center(p, self)
    }
    private fun openRedirectionPage(it: TapEvent) {
        closeModal()
        // String.replace swaps every "www" in the base URL for "members"; product and platform IDs
        // are appended as query parameters.
        NavigationManager.navigate(AppState.apiBaseUrl.replace("www", "members") + "/redirectionapi/router?pageid=7&prdid=${AppState.metrics.productId}&platformid=${AppState.metrics.platformId}")
    }
    private fun dontShowAgainAndDismiss(it: TapEvent){
        LastLoginModal.shown = true
        closeModal()
    }
    private fun populateFromStem(topic: String){
        AppState.stemRegistry.getStem("#LLM#")?.let {
            buildStemChildren(it)
        }
    }
    private fun closeModal(){
        // Removes the listener before animating out, so model changes stop marking this view for
        // layout.
        AppState.metrics.userModel?.removeListener(this)
        modal.animateOut()
    }
    override fun refreshCombinedText() {
        fullText.text = "${dateText.text} ${atLabel.text} ${timeText.text}"
    }
    private val userCurrentBalance: String
        get() {
            val currencyCode = AppState.metrics.userModel?.currencyCode
            return if (currencyCode != null && AppState.metrics.isLoggedIn) {
                CurrencyFormatter.format(CurrencyFormatter.parse(currencyCode))
            } else {
                // With no currency code or no login, it falls back to the bare currency symbol, or
                // an empty string plus a verbose log.
                CurrencyFormatter.currencySymbol() ?: run {
                    AppState.logger.verbose("Currency Symbol does not exist")
                    ""
                }
            }
        }
    private fun buildStemChildren(stem: Stem) {
        for (child in stem.visibleChildren) {
            // A missing type attribute is looked up as "". Unregistered types are skipped, and
            // each registered class's first constructor must accept just a Context.
            firstTypeRegistry[ child.data.getString(AttributeKey.typeAttribute()) ?: "" ]?.let { toResolve ->
                (toResolve.constructors.first().call(context) as StemLayoutView?)?.let { container ->
                    container.stem = child
                    addChild(container)

                    // the views for the nested items are chosen by the type of the enclosing item
                    for(subChild in child.visibleChildren){
                        secondTypeRegistry[ child.data.getString(AttributeKey.typeAttribute()) ?: "" ]?.let {
                            (it.constructors.first().call(context) as PhoneLinkTextView?)?.let { linkView ->
                                linkView.stem = subChild
                                // Each visible nested item gets its own link view, with its stem
                                // set before it is added to the container.
                                container.addChild(linkView)
                            }
                        }
                    }
                }
            }
        }
    }
}
