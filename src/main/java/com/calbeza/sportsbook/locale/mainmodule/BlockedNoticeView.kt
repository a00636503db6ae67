/*
 * Full-screen popup host for BlockedNoticeBody. Callers set softwareBlockedInfo and translationKey
 * first; onCreateChildren copies them into the body, registers with DisplayState so the size
 * follows display updates, and then adds the body.
 */
package com.calbeza.sportsbook.locale.mainmodule

import android.content.Context
import com.calbeza.gen6.ui.PopupComponent
import com.calbeza.gen6.ui.PopupManager
import com.calbeza.gen6.ui.ScaledViewGroup
import com.calbeza.gen6.ui.DisplayState

class BlockedNoticeView(context: Context) : ScaledViewGroup(context), PopupComponent {

    /**
     * Being non-null, an empty default is substituted into "{0}" rather than leaving the
     * placeholder.
     */
    var softwareBlockedInfo: String = ""
    var translationKey: Int = 0

    private var content: BlockedNoticeBody = BlockedNoticeBody(context)

    override fun onCreateChildren() {
        content.translationKey = translationKey
        content.softwareBlockedInfo = softwareBlockedInfo

        // Keep this view sized to the reported display size.
        DisplayState.register(this) {
            width = it.width
            height = it.height
        }

        addChild(content)
    }

    override fun onShown() {}

    override fun onDismissed() {}

    override val transitionType: PopupManager.PopupPosition get() = PopupManager.PopupPosition.None
}
