package com.zennodex.facebookvideodownloader

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import fbserver.FacebookServer
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.file.Files

/** Runs the main looper until [done] holds, while the app's background threads work. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/** The app as the launcher starts it, with the stand-in Facebook server serving [folder]. */
abstract class AppTest {
    val folder: File = Files.createTempDirectory("videos").toFile()
    var server = FacebookServer.start(folder, 0)
    val pages get() = "http://127.0.0.1:${server.address.port}/facebook/videos/"

    @After
    fun stopServer() = server.stop(0)

    fun startApp(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun MainActivity.screen(tag: String): Fragment = supportFragmentManager.findFragmentByTag(tag)!!

    /** Asks the home screen to download the video [name] and waits until the download has finished. */
    fun MainActivity.downloadVideo(name: String) {
        File(folder, "$name.mp4").writeBytes(name.toByteArray())
        val home = screen("home").requireView()
        home.findViewById<EditText>(R.id.editTextLink).setText(pages + name)
        home.findViewById<View>(R.id.butDownload).performClick()
        waitFor { finishedRow("$name.mp4") != null }
    }

    /** The downloaded list's row that shows [name] as finished, or null. */
    fun MainActivity.finishedRow(name: String) = rows().firstOrNull {
        it.findViewById<TextView>(R.id.songItemName)?.text?.toString() == name && it.findViewById<View>(R.id.icPlay).visibility == View.VISIBLE
    }

    /** The downloaded list's rows, laid out. */
    fun MainActivity.rows(): List<View> {
        val list = screen("downloaded").requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}
