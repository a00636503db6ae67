package com.calbeza.gen6.reporting

import com.google.gson.reflect.TypeToken

/**
 * Type token for decoding a JSON message into a Map
 */
class MapMessageTypeToken: TypeToken<Map<String, Any>>()
