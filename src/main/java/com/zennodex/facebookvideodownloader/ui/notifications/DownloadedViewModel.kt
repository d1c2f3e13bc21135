/*
 * Publishes Pump's download records through downloadedFiles. Each fetchFiles call runs on a new
 * thread and posts a fresh sorted copy, replacing what observers saw before.
 */
package com.zennodex.facebookvideodownloader.ui.notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo
import kotlin.concurrent.thread

class DownloadedViewModel : ViewModel() {
    val downloadedFiles = MutableLiveData<MutableList<DownloadInfo>>()

    /** Lists every download after [delay] ms, newest first, off the main thread. */
    fun fetchFiles(delay: Long) {
        thread {
            Thread.sleep(delay)
            downloadedFiles.postValue(Pump.getAllDownloadList().sortedByDescending { it.createTime }.toMutableList())
        }
    }
}
