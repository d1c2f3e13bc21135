/*
 * Robolectric tests of the downloaded list: row order and text, rename and delete, playing and
 * sharing, resuming a failed download, and the size and escape helpers. Tests drive the real
 * MainActivity and check both the screen and Pump's records, often after a second startApp so the
 * state must survive a new activity.
 */
package com.zennodex.facebookvideodownloader

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import com.huxq17.download.Pump
import com.zennodex.facebookvideodownloader.extensions.format
import com.zennodex.facebookvideodownloader.extensions.sizeToShow
import com.zennodex.facebookvideodownloader.extensions.unicode
import com.zennodex.facebookvideodownloader.ui.notifications.DownloadedFragment
import com.zennodex.facebookvideodownloader.videoplayer.PlayerActivity
import fbserver.FacebookServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadedTest : AppTest() {
    @Before
    fun grant() = grantStorage()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * btnMore opens the row's menu, and the item then goes straight to
     * DownloadedFragment.onContextItemSelected. Idling the main looper runs any work that posted
     * before the caller asserts.
     */
    private fun MainActivity.menu(id: Int, row: Int = 0) {
        rows()[row].findViewById<View>(R.id.btnMore).performClick()
        (screen("downloaded") as DownloadedFragment).onContextItemSelected(RoboMenuItem(id))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun listsTheDownloadsNewestFirstAndTellsAnEmptyList() {
        val activity = startApp()
        val noVideos = activity.screen("downloaded").requireView().findViewById<View>(R.id.noVideos)
        waitFor { noVideos.visibility == View.VISIBLE }
        activity.downloadVideo("first")
        activity.downloadVideo("second")

        // A new activity reads the records again, and fetchFiles sorts them by createTime, newest
        // first, so second comes before first.
        val restarted = startApp()
        waitFor { restarted.rows().size == 2 }
        val second = Pump.getAllDownloadList().single { it.name == "second.mp4" }
        val row = restarted.rows()[0]
        assertEquals("second.mp4", row.text(R.id.songItemName))
        assertEquals(second.createTime.format(), row.text(R.id.songItemDate))
        // The downloaded file here is six bytes, below 1024, so sizeToShow keeps it in bytes.
        assertEquals("6 B", row.text(R.id.songItemDuration))
        assertEquals("first.mp4", restarted.rows()[1].text(R.id.songItemName))
        assertEquals(View.GONE, restarted.screen("downloaded").requireView().findViewById<View>(R.id.noVideos).visibility)
    }

    private fun MainActivity.rename(row: Int, name: String) {
        menu(R.id.menu_rename, row)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(name)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun renamesAndDeletesThroughTheRowMenu() {
        val activity = startApp()
        activity.downloadVideo("clip")
        activity.rename(0, "Holiday")
        assertEquals("Holiday", activity.rows().single().text(R.id.songItemName))
        val restarted = startApp()
        waitFor { restarted.rows().singleOrNull()?.text(R.id.songItemName) == "Holiday" }

        // The path is read before deleting so the test can check that the file itself is gone, not
        // only the record.
        val file = File(Pump.getAllDownloadList().single().filePath)
        restarted.menu(R.id.menu_delete)
        assertTrue(restarted.rows().isEmpty())
        assertFalse(file.exists())
        assertTrue(Pump.getAllDownloadList().isEmpty())
    }

    @Test
    fun renamesTheRowBelowTheAd() {
        val activity = startApp()
        listOf("a", "b", "c").forEach { activity.downloadVideo(it) }
        // Three videos make four rows with the ad at index 2, so index 3 is the third video. The
        // rename must reach that video, not a row shifted by the ad.
        activity.rename(3, "Holiday")
        assertEquals("Holiday", activity.rows()[3].text(R.id.songItemName))
    }

    @Test
    fun playsAFinishedRowAndSharesIt() {
        val activity = startApp()
        activity.downloadVideo("clip")
        val info = Pump.getAllDownloadList().single()
        val row = activity.rows().single()
        row.performClick()
        // The intent carries the file path and file name as the url and title extras that
        // PlayerActivity reads.
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play.component!!.className)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, play).setup().get()
        assertEquals("clip.mp4", player.findViewById<TextView>(R.id.videoTitle).text)
        val video = shadowOf(player.findViewById<VideoView>(R.id.videoView))
        assertEquals(info.filePath, video.videoPath)
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        row.findViewById<View>(R.id.btnShare).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/mp4", share.type)
        assertEquals("com.zennodex.facebookvideodownloader.provider", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

        // checkActivities(true) makes starting an unresolved intent throw; the share is then
        // expected to show the titleNoConnection dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        row.findViewById<View>(R.id.btnShare).performClick()
        assertEquals(activity.getString(R.string.titleNoConnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun aFailedDownloadShowsAsFailedAndATapResumesIt() {
        // The bytes go into folder, and FacebookServer is later restarted on folder with the same
        // port, so the resumed download fetches them.
        File(folder, "clip.mp4").writeText("a video")
        val port = server.address.port
        // Stopping the server before the first attempt makes Pump record the download as FAILED.
        server.stop(0)
        val path = File(folder, "out/clip.mp4").path
        Pump.download("http://127.0.0.1:$port/media/clip.mp4", path)
        waitFor { Pump.getAllDownloadList().single().status.name == "FAILED" }
        val row = startApp().let { activity -> waitFor { activity.rows().size == 1 }; activity.rows().single() }
        assertEquals(View.GONE, row.findViewById<View>(R.id.btnShare).visibility)

        // Reusing the port keeps the stored URL valid, so a tap on the failed row resumes that
        // same download.
        server = FacebookServer.start(folder, port)
        row.performClick()
        waitFor { Pump.getAllDownloadList().single().isFinished }
        assertEquals("a video", File(path).readText())
    }

    @Test
    fun sizesAndEscapesReadAsText() {
        // 1023 stays in bytes, and 1024 is exactly 1.0 KB. 1536 KB divides to 1.5 MB. 2 shl 40
        // bytes (2 TB) stops at GB, the last unit, as 2048.0.
        assertEquals("1023 B", sizeToShow(1023))
        assertEquals("1.0 KB", sizeToShow(1024))
        assertEquals("1.5 MB", sizeToShow(1536 * 1024))
        assertEquals("2048.0 GB", sizeToShow(2L shl 40))
        assertEquals("Café \\x", unicode("Caf\\u00e9 \\x"))
    }
}
