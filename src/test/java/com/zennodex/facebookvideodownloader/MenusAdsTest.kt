/*
 * Robolectric tests of the toolbar menus, the ad row in the list, the interstitial around a
 * download, and the home screen hint that hides once tapped. Menus are driven by
 * performIdentifierAction on each screen's toolbar, so the toolbar's own listener runs as it would
 * for a tap.
 */
package com.zennodex.facebookvideodownloader

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toolbar
import com.zennodex.facebookvideodownloader.ui.base.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MenusAdsTest : AppTest() {
    private fun MainActivity.menu(screen: String, id: Int) =
        screen(screen).requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)

    private fun latestMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun helpItemsShowThePasteHelp() {
        val activity = startApp()
        for (screen in listOf("home", "downloaded")) {
            // Reset on each pass so the message checked comes from this screen's dialog, not the
            // one before.
            ShadowAlertDialog.reset()
            activity.menu(screen, R.id.menu_help)
            assertEquals(activity.getString(R.string.paste_help), latestMessage())
        }
    }

    @Test
    fun rateOpensTheStorePageOrElseTheWebPage() {
        val activity = startApp()
        activity.menu("home", R.id.menu_rate)
        assertEquals("market://details?id=com.zennodex.facebookvideodownloader", shadowOf(activity).nextStartedActivity.dataString)

        val web = "https://play.google.com/store/apps/details?id=com.zennodex.facebookvideodownloader"
        // From here unresolved intents fail, so the market link throws ActivityNotFoundException
        // and launchMarket falls back to the web page. That page is given a browser so it
        // resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
        activity.menu("home", R.id.menu_rate)
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun aListOfThreeShowsTheAudienceNetworkAdAtRowTwo() {
        grantStorage()
        val activity = startApp()
        listOf("a", "b", "c").forEach { activity.downloadVideo(it) }
        val rows = activity.rows()
        // Three videos make four rows: the ad row sits at index 2, between the second and third
        // newest videos.
        assertEquals(4, rows.size)
        assertNotNull(rows[2].findViewById(R.id.adView_layout))
        // mapNotNull skips the ad row, which has no songItemName.
        val names = rows.mapNotNull { it.findViewById<TextView>(R.id.songItemName)?.text?.toString() }
        assertEquals(listOf("c.mp4", "b.mp4", "a.mp4"), names)
    }

    @Test
    fun onALaterStartTheFirstDownloadGoesThroughTheInterstitial() {
        grantStorage()
        // The first start is discarded, so the activity below is a later start, the case this test
        // covers.
        startApp()
        val activity = startApp()
        activity.downloadVideo("clip")
        assertTrue(activity.screen("downloaded").isVisible)
        // The Audience Network interstitial was shown, so none is left to show.
        assertFalse((activity.screen("home") as BaseFragment).showAdInter())
    }

    @Test
    fun aTapOnTheInterstitialSwitchesToTheListOnlyWhenItCloses() {
        val activity = startApp()
        val listener = (activity.screen("home") as BaseFragment).interFBAdListener
        // A click alone must not switch screens; only onInterstitialDismissed moves to the list.
        // Each step idles the looper, so a posted switch would already have run.
        listener.onAdClicked(null)
        ShadowLooper.idleMainLooper()
        assertFalse(activity.screen("downloaded").isVisible)
        listener.onInterstitialDismissed(null)
        ShadowLooper.idleMainLooper()
        assertTrue(activity.screen("downloaded").isVisible)
    }

    @Test
    fun theHintHidesOnceTappedAcrossARestart() {
        val hint = startApp().screen("home").requireView().findViewById<View>(R.id.howToDownload)
        assertEquals(View.VISIBLE, hint.visibility)
        hint.performClick()
        assertEquals(hint.context.getString(R.string.paste_help), latestMessage())
        // A new activity still hides the hint, so the tap was stored, not only applied to the
        // view.
        assertEquals(View.GONE, startApp().screen("home").requireView().findViewById<View>(R.id.howToDownload).visibility)
    }
}
