package z7

import com.calbeza.component.uiEvents.UIEventMessage
import com.calbeza.component.uiEvents.UIEventMessageType
import com.calbeza.notabene.Parcel

/**
 * The page in an in-app web view has a (new) title; posted when made.
 */
@Parcel
class WebViewPageTitleUpdatedMessage : UIEventMessage<String> {
    constructor() : super()

    constructor(title: String?) : super(UIEventMessageType.ON_WEBVIEW_PAGE_TITLE_UPDATED, title)

    fun getTitle(): String? = dataObject
}
