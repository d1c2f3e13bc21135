/*
 * Turns a pasted page link into a video address on a worker thread and reports the outcome through
 * LiveData. loadUrl sets loading directly, so it must run on the main thread, while the worker
 * posts its results. After a success or an IOException, loading goes false and then either
 * needLogin or linkDownload is posted.
 */
package com.zennodex.facebookvideodownloader.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.zennodex.facebookvideodownloader.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

class ClipboardViewModel(application: Application) : AndroidViewModel(application) {
    val loading = MutableLiveData<Boolean>()
    val needLogin = MutableLiveData<Boolean>()

    /** The video's address and title; without an address, the message to show instead. */
    val linkDownload = MutableLiveData<Pair<String?, String>>()
    private val addedNewDownload = MutableLiveData<Boolean>()

    fun isAddedNewDownload() = addedNewDownload

    fun loadUrl(url: String) {
        loading.value = true
        thread {
            val link = try {
                findVideo(url)
            } catch (e: IOException) {
                null to text(R.string.titleNoConnection)
            }
            loading.postValue(false)
            if (link == null) needLogin.postValue(true) else linkDownload.postValue(link)
        }
    }

    /** Fetches the page and reads its Open Graph tags; null when the page asks to log in. */
    private fun findVideo(url: String): Pair<String?, String>? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Reading the body makes the connection follow any redirect first, so connection.url
            // below is the final address. That is how a redirect to a login page is caught.
            val page = connection.inputStream.bufferedReader().use { it.readText() }
            if (connection.url.path.contains("login")) return null
            val video = meta(page, "og:video") ?: return null to text(R.string.no_video_found)
            // Resolving against the final URL makes a relative og:video such as /media/clip.mp4
            // absolute on the same host.
            return URL(connection.url, video).toString() to (meta(page, "og:title") ?: "video")
        } finally {
            connection.disconnect()
        }
    }

    private fun meta(page: String, property: String) =
        Regex("<meta property=\"$property\" content=\"([^\"]*)\"").find(page)?.groupValues?.get(1)?.replace("&amp;", "&")

    private fun text(id: Int) = getApplication<Application>().getString(id)
}
