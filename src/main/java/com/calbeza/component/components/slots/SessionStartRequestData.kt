package com.calbeza.component.components.slots

import com.calbeza.notabene.Parcel

/**
 * The details of a session start request that failed.
 */
@Parcel
class SessionStartRequestData
