package com.calbeza.loginmodule

import com.calbeza.gen6.data.AppState
import com.calbeza.gen6.data.toHostWithScheme

object ApiHost {
    object Urls {
        /**
         * Scheme and host of the current domain, where the MOS wrapper API is served.
         */
        fun baseUrl(state: AppState.Companion): String = state.config.domain.toHostWithScheme()
    }
}
