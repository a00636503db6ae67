/*
 * Carries the full generic type LoginPreferences so Gson can deserialize it.
 */
package com.calbeza.loginmodule

import com.google.gson.reflect.TypeToken

class LoginPreferencesTypeToken : TypeToken<LoginPreferences>()
