/*
 * Checks MainActivity's screen switching under Robolectric: the home fragment shows first with the
 * app name as its toolbar title, switchToListDownloadScreen shows the downloaded fragment and
 * hides home, and tapping navHome brings home back. After each switch the main looper is idled, so
 * work the switch posted to the main thread runs before visibility is read.
 */
package com.zennodex.facebookvideodownloader

import android.view.ViewGroup
import android.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun opensOnTheHomeScreenAndSwitchesToTheDownloadedOne() {
        // setup() takes the activity through create, start and resume, so both tagged fragments
        // exist and have views before the lookups below.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.supportFragmentManager.findFragmentByTag("home")!!
        val downloaded = activity.supportFragmentManager.findFragmentByTag("downloaded")!!
        assertTrue(home.isVisible)
        assertFalse(downloaded.isVisible)
        assertEquals(activity.getString(R.string.app_name), home.requireView().findViewById<Toolbar>(R.id.toolbar).title)

        activity.switchToListDownloadScreen()
        ShadowLooper.idleMainLooper()
        assertTrue(downloaded.isVisible)
        assertFalse(home.isVisible)
        activity.findViewById<android.view.View>(R.id.navHome).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(home.isVisible)
        // Showing the home screen again reloads its Audience Network ad in place of the first one.
        assertEquals(1, home.requireView().findViewById<ViewGroup>(R.id.nativeFBLayout).childCount)
    }
}
