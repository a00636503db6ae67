/*
 * Holds the title, breach entries, closing text and countdown seconds for a dialogue's UI; each
 * breach carries two body texts and an optional id.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
internal data class DialogueUIPayload(
    var title: String?,
    var breaches: Array<DialogueBreachUIPayload>,
    var closingIn: String?,
    var countdownStartInSeconds: Float
) {
    @DataObject
    internal data class DialogueBreachUIPayload(
        var bodyText1: String?,
        var bodyText2: String?,
        var userBreachInformationId: Int?
    )
}
