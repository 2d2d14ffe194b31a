/*
 * Robolectric tests of first and later launches. They cover the consent dialog over the splash
 * screen, where each of its buttons leads, the main screen's tabs, the user and constant data that
 * main loads, and a failed response when the test server is down. freshStart runs before each
 * test, so every test begins as a first launch.
 */
package com.telleza.hongpingguo

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import com.telleza.hongpingguo.dialog.UserProtocolDialog
import com.telleza.hongpingguo.network.HttpServer
import com.telleza.hongpingguo.ui.MainActivity
import com.telleza.hongpingguo.ui.SplashActivity
import com.vce.baselib.network.BaseResponse
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppLaunchTest {
    @Before fun setUp() = freshStart()

    /** Starts the launcher activity that the manifest names, as Android does. */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java,
        app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()

    /**
     * Gets a button of the dialog shown last, which must be a UserProtocolDialog; which is
     * BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private fun consentButton(which: Int) = (ShadowDialog.getLatestDialog() as UserProtocolDialog).getButton(which)

    /** Also the README's start command: the screen, dialog on top, goes to target/screen.png. */
    @Test fun firstLaunchShowsConsentOverSplash() {
        val screen = launch().window.decorView
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(ShadowDialog.getLatestDialog() is UserProtocolDialog && dialog.isShown)
        // The dialog has its own window, so the activity's decor view does not contain it. The two
        // are drawn onto one bitmap separately.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        // Centres the dialog on the bitmap: a 1080-wide screen and a 900-wide dialog shift it
        // right by 90 pixels.
        canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
        dialog.draw(canvas)
        val file = File("target/screen.png")
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: " + file.absolutePath)
    }

    @Test fun disagreeClosesTheApp() {
        val splash = launch()
        tap(consentButton(DialogInterface.BUTTON_NEGATIVE))
        assertTrue(splash.isFinishing)
        // Disagreeing must not start any other screen, so no start is recorded.
        assertNull(nextStarted())
    }

    @Test fun agreeOpensMainWithDramasAndLaterLaunchSkipsDialog() {
        launch()
        tap(consentButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(MainActivity::class.java.name, nextStarted())
        // Agreeing must also fill app.vipDramas with at least the eight dramas whose tiles the
        // lock tab shows.
        assertTrue(app.vipDramas.size >= 8)
        // The number of dialogs shown so far. If the count is unchanged after the second launch,
        // no consent dialog opened again.
        val dialogs = ShadowDialog.getShownDialogs().size
        assertTrue(launch().isFinishing)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test fun tabsShowTheirFragmentsFoundFirst() {
        consented()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single fails unless exactly one fragment in the container is visible, so tabs must hide
        // the other fragments, not stack them.
        val shown = { main.supportFragmentManager.fragments.single { it.id == R.id.fragments_container && !it.isHidden }.javaClass.simpleName }
        assertEquals("FoundFragment", shown())
        // The loop ends on found again, to check that returning to a tab shows its fragment once
        // more.
        for ((tab, fragment) in listOf(R.id.navigation_theater to "DramaFragment", R.id.navigation_lock to "LockFragment",
            R.id.navigation_mine to "MineFragment", R.id.navigation_found to "FoundFragment")) {
            tap(main.findViewById(tab))
            assertEquals(fragment, shown())
        }
    }

    @Test fun mainFillsUserOnResumeAndConstantFromInit() {
        loggedIn("小明")
        // Clears the user that loggedIn fetched, so the nickname can only come back through main's
        // own request.
        UserManager.mCurrentUser.value = null
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // freshStart emptied contact_service, so a non-empty value proves main requested the
        // constants. Both values come from answers on other threads.
        waitFor { UserManager.mCurrentUser.value?.nickname == "小明" && Constant.contact_service.isNotEmpty() }
        assertEquals("400-000-0002", Constant.after_sale_mobile)
    }

    @Test fun stoppedServerGivesFailedResponse() {
        // Stopping the server makes the request fail at the connection. The finally block puts a
        // new server on the same port 8900 so that later tests in the run still find one.
        Stand.server.stop()
        try {
            var answer: BaseResponse<*>? = null
            HttpServer.instance.requestUserInfo().observeForever { answer = it }
            waitFor { answer != null }
            assertFalse(isSuccess(answer))
        } finally {
            Stand.server = StubServer(8900).apply { start() }
        }
    }
}
