package i8

import android.os.Bundle

/**
 * Where a web view fragment finds the address it loads: in its arguments under URL_TO_LOAD_KEY.
 */
open class WebViewUrls {
    companion object {
        const val URL_TO_LOAD_KEY = "URL_TO_LOAD"

        /**
         * Null when the bundle is null or holds no address.
         */
        @JvmStatic
        fun getUrlToLoad(bundle: Bundle?): String? = bundle?.getString(URL_TO_LOAD_KEY)

        /**
         * Puts the address in the bundle, or in a new one when bundle is null, and returns it.
         */
        @JvmStatic
        fun setUrlToLoad(bundle: Bundle?, url: String?): Bundle = (bundle ?: Bundle()).apply {
            putString(URL_TO_LOAD_KEY, url)
        }
    }
}
