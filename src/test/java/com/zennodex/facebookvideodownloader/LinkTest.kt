/*
 * Robolectric tests of the home screen's link flow: a link sent with the download button, the
 * storage request before the first download, and the messages for an empty link, a private video,
 * a page without video and a lost connection. The paste button's clipboard filter is tested too.
 * Pages and files come from the server and folder inherited from AppTest.
 */
package com.zennodex.facebookvideodownloader

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import com.huxq17.download.Pump
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class LinkTest : AppTest() {
    private fun MainActivity.link() = screen("home").requireView().findViewById<EditText>(R.id.editTextLink)

    /**
     * Idling the main looper runs the click's posted work; anything posted from
     * ClipboardViewModel's worker thread still needs waitFor.
     */
    private fun MainActivity.download(link: String) {
        link().setText(link)
        screen("home").requireView().findViewById<View>(R.id.butDownload).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun downloadsTheVideoOfALinkAfterAskingForStorage() {
        // A fixed seed gives the same bytes each run, and the byte-for-byte compare below checks
        // that the whole file arrived unchanged.
        val video = Random(1).nextBytes(300_000)
        File(folder, "my-cat.mp4").writeBytes(video)
        val activity = startApp()
        activity.download(pages + "my-cat")

        // Without the permission, the download first asks for storage. The test grants it and
        // passes the result through the activity, which hands it on to its fragments.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions.single())
        grantStorage()
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { activity.finishedRow("my cat.mp4") != null }
        // Once the answer is handled, PermissionsFragment is no longer among the home screen's
        // child fragments.
        assertNull(activity.screen("home").childFragmentManager.findFragmentByTag("PermissionsFragment"))

        assertTrue(activity.screen("downloaded").isVisible)
        assertArrayEquals(video, File(Pump.getAllDownloadList().single().filePath).readBytes())
        assertEquals(activity.getString(R.string.downloaded_help), dialogMessage())
    }

    @Test
    fun anEmptyLinkShowsThePasteHelpAndLoadsNothing() {
        grantStorage()
        val activity = startApp()
        // An empty link is rejected before any request: a toast appears, the paste help is shown,
        // and no record is made in Pump.
        activity.download("")
        assertEquals(activity.getString(R.string.kindly_enter_a_valid_link), ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.paste_help), dialogMessage())
        assertTrue(Pump.getAllDownloadList().isEmpty())
    }

    @Test
    fun tellsAPrivateVideoAPageWithoutVideoAndNoConnection() {
        File(folder, "private").mkdir()
        File(folder, "private/secret.mp4").writeText("secret")
        grantStorage()
        val activity = startApp()
        for ((name, message) in listOf("secret" to R.string.need_login, "gone" to R.string.no_video_found)) {
            activity.download(pages + name)
            // Each case waits for its own message, since the dialog only appears after the worker
            // thread posts.
            waitFor { ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage() == activity.getString(message) }
        }
        // With the server stopped, the page fetch throws an IOException, which ClipboardViewModel
        // turns into the no-connection message.
        server.stop(0)
        activity.download(pages + "my-cat")
        waitFor { dialogMessage() == activity.getString(R.string.titleNoConnection) }
        assertTrue(Pump.getAllDownloadList().isEmpty())
    }

    @Test
    fun pastesAFacebookLinkFromTheClipboardOnly() {
        val activity = startApp()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val paste = activity.screen("home").requireView().findViewById<View>(R.id.butPaste)
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.facebook.com/watch/?v=1"))
        paste.performClick()
        assertEquals("https://www.facebook.com/watch/?v=1", activity.link().text.toString())
        // Text that is not a Facebook link leaves the field as it was.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "hello"))
        paste.performClick()
        assertEquals("https://www.facebook.com/watch/?v=1", activity.link().text.toString())
    }
}
