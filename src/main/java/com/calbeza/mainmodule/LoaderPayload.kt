/*
 * Data object that pairs a URL with LoaderPayloadOptions, which may be null.
 */
package com.calbeza.mainmodule

import com.calbeza.gen6.data.DataObject

@DataObject
internal class LoaderPayload(var url: String, var options: LoaderPayloadOptions?)
