package com.calbeza.orchestrator

import android.app.Application
import com.calbeza.component.AppDepComponent
import com.calbeza.component.enums.Environment
import com.calbeza.component.enums.Market
import com.calbeza.component.enums.Store
import com.calbeza.sportsbook.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The component library started by its host through AppDep, on the domain the host gives. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDepTest {
    @Test
    fun appDepStartsTheComponentLibraryOnTheGivenDomain() {
        val server = AppStart.startServer()
        try {
            AppDep.getDep().init(RuntimeEnvironment.getApplication(), server.domain, Market.Row, Store.Play, Environment.Live)
            val component = AppDepComponent.getComponentDep()
            assertSame(AppDep.getDep(), component.orchestratorInterface)
            assertNotNull("the module walk built the providers", component.categoriesNavigationProvider)
            assertNotNull(component.sessionHeaderProvider)
            assertNull("a module whose feature is off is not built", component.roomsProvider)
            assertEquals(server.domain + "/members/deposit", component.clientConstantsInterface.getCompleteMembersURL("deposit"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aFeatureSwitchedOnBuildsItsModuleOnReInit() {
        AppDep.getDep().init(RuntimeEnvironment.getApplication(), "https://www.example.com", Market.Row, Store.Play, Environment.Live)
        val component = AppDepComponent.getComponentDep()
        component.dynamicConstantsInterface.updateApplicationFeatures("PragmaticBingo, RealityChecks")
        component.reInitSystem()
        assertNotNull(component.roomsProvider)
        assertNotNull(component.realityCheckManager)
        assertNull(component.netPositionProvider)
    }
}
