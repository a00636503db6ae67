package com.calbeza.mainmodule

import android.app.Application
import com.calbeza.loginmodule.ProgramDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The last-login modal, shown when the page reports the last login time after a login. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LastLoginTest {
    private lateinit var app: ProgramDriver

    @Before
    fun start() {
        app = ProgramDriver()
    }

    @After
    fun stop() = app.stop()

    @Test
    fun lastLoginMessageShowsTheLastLoginModal() {
        app.logIn()
        app.pageSends("1734000000000", method = "ns_appconsolemodule_app.lastLoginAvailable")
        assertEquals(1, app.all<LastLoginView>().size)
    }
}
