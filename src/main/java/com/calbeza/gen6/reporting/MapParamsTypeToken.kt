package com.calbeza.gen6.reporting

import com.google.gson.reflect.TypeToken

/**
 * Type token for decoding JSON parameters into a Map
 */
class MapParamsTypeToken: TypeToken<Map<String, Any?>>()
