package com.calbeza.sportsbook

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The build's resources: the manifest under the application id, the app's res and the AARs' res in one table. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildResourcesTest {
    @Test
    fun appAndLibraryResourcesResolveFromTheBuiltApk() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(BuildConfig.APPLICATION_ID, context.packageName)
        assertEquals(BuildConfig.APPLICATION_ID.lowercase(), context.getString(R.string.app_link_scheme))
        val attrs = context.obtainStyledAttributes(R.style.AppTheme, intArrayOf(androidx.appcompat.R.attr.windowNoTitle))
        assertTrue("AppTheme takes appcompat's NoActionBar attributes", attrs.getBoolean(0, false))
        attrs.recycle()
    }
}
