package com.zennodex.facebookvideodownloader.ui.home

import android.os.Environment
import androidx.lifecycle.Observer
import com.huxq17.download.Pump
import com.zennodex.facebookvideodownloader.extensions.showConfirm
import java.io.File

/** Starts the download of a found video into the app's Movies folder, named after its title, or tells why there is none. */
class LinkDownloadObserver(private val fragment: ClipboardFragment) : Observer<Pair<String?, String>> {
    override fun onChanged(link: Pair<String?, String>) {
        val context = fragment.context ?: return
        val (url, title) = link
        if (url == null) {
            showConfirm(context, null, title)
            return
        }
        val name = title.replace(Regex("[\\\\/:*?\"<>|\\s]+"), " ").trim().take(100)
        Pump.download(url, File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "$name.mp4").path)
        fragment.clipboardViewModel.isAddedNewDownload().value = true
    }
}
