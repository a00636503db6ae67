package com.calbeza.component.components.slots.session_poll

import com.calbeza.notabene.Parcel

/**
 * One event of the slots session poll.
 */
@Parcel
class SessionEvent
