/*
 * Provides one shared Gson instance with default settings as a top-level value.
 */
package com.calbeza.mainmodule

import com.google.gson.Gson

val gson: Gson = Gson()
