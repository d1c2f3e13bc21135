/*
 * Shows the user's downloads as a list and keeps each row's status, progress and size current. A
 * DownloadedViewModel LiveData fills listFilesDownloaded, while a Pump DownloadListener updates
 * running entries in place between fetches. When the list has at least three items and an AdMob or
 * Facebook native ad has loaded, the adapter inserts one ad row at adapter position 2. Later rows
 * shift down by one, so list indexes and adapter positions must be converted in both directions.
 * Row clicks and context-menu actions resume, delete, rename, share or play a download through the
 * stored indexes selectedMenu and adClickPosition.
 */
package com.zennodex.facebookvideodownloader.ui.notifications

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.huxq17.download.Pump
import com.huxq17.download.core.DownloadInfo
import com.huxq17.download.core.DownloadInfo.Status
import com.huxq17.download.core.DownloadListener
import com.huxq17.download.db.DBService
import com.zennodex.facebookvideodownloader.App
import com.zennodex.facebookvideodownloader.Config
import com.zennodex.facebookvideodownloader.R
import com.zennodex.facebookvideodownloader.databinding.FbNativeAdsListViewBinding
import com.zennodex.facebookvideodownloader.databinding.FragmentSettingBinding
import com.zennodex.facebookvideodownloader.databinding.ItemListVideoBinding
import com.zennodex.facebookvideodownloader.databinding.NativeAdsListViewBinding
import com.zennodex.facebookvideodownloader.extensions.format
import com.zennodex.facebookvideodownloader.extensions.gone
import com.zennodex.facebookvideodownloader.extensions.showConfirm
import com.zennodex.facebookvideodownloader.extensions.showDownloadedHelp
import com.zennodex.facebookvideodownloader.extensions.showPasteHelp
import com.zennodex.facebookvideodownloader.extensions.showRenameFile
import com.zennodex.facebookvideodownloader.extensions.sizeToShow
import com.zennodex.facebookvideodownloader.extensions.unicode
import com.zennodex.facebookvideodownloader.extensions.visible
import com.zennodex.facebookvideodownloader.ui.base.BaseFragment
import com.zennodex.facebookvideodownloader.videoplayer.PlayerActivity
import java.io.File

class DownloadedFragment : BaseFragment() {
    private lateinit var downloadedViewModel: DownloadedViewModel
    private var _binding: FragmentSettingBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so late ad callbacks test _binding before
     * touching the view.
     */
    private val binding get() = _binding!!

    private var fbNativeAd: NativeAd? = null
    private var isLoadedAds = false
    private var nativeAd: UnifiedNativeAd? = null
    var playCount = 0

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        downloadedViewModel =
                ViewModelProvider(this).get(DownloadedViewModel::class.java)

        _binding = FragmentSettingBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Replaced whole on each LiveData emission and changed in place by the download listener and
     * by deletes; every adapter method indexes into it.
     */
    private var listFilesDownloaded: MutableList<DownloadInfo> = arrayListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = Adapter()
        }
        binding.toolbar.title = binding.toolbar.context?.getString(R.string.video_downloaded)
        binding.toolbar.setTitleTextColor(Color.WHITE)
        binding.toolbar.inflateMenu(R.menu.help_menu)
        binding.toolbar.setOnMenuItemClickListener {
            binding.toolbar.context?.let { showPasteHelp(it) }
            true
        }
        binding.toolbar.setNavigationIcon(R.drawable.ic_fb)
        binding.toolbar.setNavigationOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://watch"))
            try {
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
        // The spinner is cleared at once, and fresh data arrives later through the downloadedFiles
        // observer.
        binding.refreshLayout.setOnRefreshListener {
            binding.refreshLayout.isRefreshing = false
            fetchFiles()
        }

        binding.howToDownload.setOnClickListener {
            context?.let { showPasteHelp(it) }
        }

        fetchFiles()

        // The threshold of more than two items matches the adapter, which shows an ad row only
        // when the list has at least three entries.
        downloadedViewModel.downloadedFiles.observe(viewLifecycleOwner) {
            if (it != null) {
                listFilesDownloaded = it
                binding.recyclerView.adapter?.notifyDataSetChanged()
                binding.noVideos.visible(listFilesDownloaded.size == 0)

                if (!isLoadedAds && nativeAd == null && listFilesDownloaded.size > 2) {
                    reloadAds()
                }

                if (listFilesDownloaded.isNotEmpty()) {
                    initAdsInter()
                }
            }
        }

        // Callbacks edit matching entries of listFilesDownloaded directly and redraw only that
        // row, so the list stays current between view model fetches.
        downloadListener = object : DownloadListener(this) {
            override fun onProgress(progress: Int) {
                super.onProgress(progress)
                // A progress of 100 goes through the success path, so a finished download is not
                // left marked RUNNING.
                if (progress == 100) {
                    onSuccess()
                } else {
                    var isInList = false
                    // Entries match by id and must still be running, so a finished entry with the
                    // same id is not overwritten here.
                    listFilesDownloaded.forEachIndexed { index, downloadInfo ->
                        if (downloadInfo.isRunning && downloadInfo.id == downloadListener.downloadInfo?.id) {
                            downloadInfo.progress = progress
                            downloadInfo.finished = 0
                            downloadInfo.status = Status.RUNNING
                            downloadInfo.contentLength = downloadListener.downloadInfo?.contentLength ?: 0
                            // Redraws are throttled to every 3 points; for example, with
                            // lastUpdateProgress at 10, progress 12 skips the redraw and 13
                            // redraws and stores 13.
                            if ((progress - downloadInfo.lastUpdateProgress) >= 3) {
                                downloadInfo.lastUpdateProgress = progress.toFloat()
                                binding.recyclerView.adapter?.notifyItemChanged(positionOf(index))
                            }
                            isInList = true
                        }
                    }

                    // An id not found in the list is treated as a new download: it is put first,
                    // and the whole list refreshes because every position moves.
                    if (!isInList) {
                        binding.noVideos.gone()
                        listFilesDownloaded.add(0, downloadListener.downloadInfo)
                        notifyDataChange()
                        reloadAds()
                        initAdsInter()
                    }
                }
            }

            override fun onSuccess() {
                logEvent("DownloadSuccess")
                // Copies the final file, content length and completed size from the listener so
                // the row can show the file and its completed size.
                listFilesDownloaded.forEachIndexed { index, downloadInfo ->
                    if (downloadInfo.isRunning && downloadInfo.id == downloadListener.downloadInfo?.id) {
                        downloadInfo.progress = 100
                        downloadInfo.status = Status.FINISHED
                        downloadInfo.finished = 1
                        downloadInfo.downloadFile = downloadListener.downloadInfo?.downloadFile
                        downloadInfo.contentLength = downloadListener.downloadInfo?.contentLength ?: 0
                        downloadInfo.completedSize = downloadListener.downloadInfo?.completedSize ?: 0
                        binding.recyclerView.adapter?.notifyItemChanged(positionOf(index))
                    }
                }
                // The downloaded-file help is shown only once, because the flag is saved before
                // the dialog appears.
                if(!getBoolean("isShowDownloadHelp", false)) {
                    saveData("isShowDownloadHelp", true)
                    context?.let { showDownloadedHelp(it) }
                }
            }

            override fun onFailed() {
                // Copies the listener's status and error code, so the row's view type becomes
                // FAILED or another ordinal and its click turns into a resume.
                listFilesDownloaded.forEachIndexed { index, downloadInfo ->
                    if (downloadInfo.isRunning && downloadInfo.id == downloadListener.downloadInfo?.id) {
                        downloadInfo.status = downloadListener.downloadInfo?.status
                        downloadInfo.finished = 0
                        downloadInfo.downloadFile = downloadListener.downloadInfo?.downloadFile
                        downloadInfo.errorCode = downloadListener.downloadInfo?.errorCode
                        binding.recyclerView.adapter?.notifyItemChanged(positionOf(index))
                    }
                }
            }
        }
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Ad view types must differ from every Status ordinal, because video rows use the ordinal
         * as their view type.
         */
        private val nativeViewType = 99
        private val fbNativeViewType = 100

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                nativeViewType -> {
                    AdsHolder(NativeAdsListViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                }
                fbNativeViewType -> {
                    AdsHolder(FbNativeAdsListViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                }
                else -> {
                    Holder(ItemListVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false), viewType)
                }
            }
        }

        /**
         * Video rows return their status ordinal, or the RUNNING ordinal when status is null. With
         * 5 items and an ad loaded, positions 0 and 1 map to items 0 and 1, position 2 is the ad,
         * and position 4 maps to item 3.
         */
        override fun getItemViewType(position: Int): Int {
            var type = Status.RUNNING.ordinal
            if (listFilesDownloaded.size < 3 || (nativeAd == null && fbNativeAd == null)) {
                type = listFilesDownloaded[position].status?.ordinal ?: type
            } else {
                type = when (position) {
                    0, 1 -> {
                        listFilesDownloaded[position].status?.ordinal ?: type
                    }
                    2 -> {
                        if (nativeAd != null) {
                            nativeViewType
                        } else {
                            fbNativeViewType
                        }
                    }
                    else -> listFilesDownloaded[position - 1].status?.ordinal ?: type
                }
            }
            return type
        }

        override fun getItemCount(): Int {
            val size = listFilesDownloaded.size
            // Without an ad, the count equals the list size; with one, for example 5 items, it is
            // 6.
            if (size < 3 || (nativeAd == null && fbNativeAd == null)) return size
            return size + 1
        }

        override fun onBindViewHolder(baseHolder: ViewHolder, position: Int) {
            // The ad row is bound with the non-null ad that getItemViewType chose, so the !!
            // relies on the same null checks.
            if (getItemViewType(position) == nativeViewType) {
                (baseHolder as AdsHolder).onBind(nativeAd!!)
                return
            }
            if (getItemViewType(position) == fbNativeViewType) {
                (baseHolder as AdsHolder).onBind(fbNativeAd!!)
                return
            }
            val holder = baseHolder as Holder
            var pos = position
            // Turns the adapter position into a list index; for example, position 4 becomes index
            // 3 when the ad row is present, while positions 0 to 2 stay as they are.
            if (listFilesDownloaded.size >= 3 && (nativeAd != null || fbNativeAd != null) && (position != 0 && position != 1 && position != 2)) pos -= 1
            val info = listFilesDownloaded[pos]
            when (info.status) {
                Status.FAILED -> {
                    holder.binding.progress.gone()
                    holder.binding.songItemImg.setImageResource(R.drawable.error)
                    holder.binding.root.setOnClickListener {
                        // Clicking a failed row resumes the task in Pump and asks the view model
                        // for a delayed refetch, so the new status shows in the list.
                        Pump.resume(info.id)
                        fetchFiles(500)
                    }
                }
                Status.FINISHED -> {
                    Glide.with(holder.binding.songItemImg).load(info.filePath).into(holder.binding.songItemImg)
                    holder.binding.progress.gone()
                    holder.binding.root.setOnClickListener {
                        // Stores the list index and calls onInterAdClosed directly, which opens
                        // the player for that entry.
                        adClickPosition = pos
                        onInterAdClosed()
                    }
                }
                Status.STOPPED -> {
                    holder.binding.progress.gone()
                    holder.binding.songItemImg.setImageResource(R.drawable.error)
                    holder.binding.root.setOnClickListener {
                        Pump.resume(info.id)
                        fetchFiles(500)
                    }
                }
                Status.RUNNING -> {
                    holder.binding.progress.visible()
                    holder.binding.progress.progress = info.progress
                    holder.binding.songItemImg.setImageResource(R.drawable.ic_cloud_download)
                }
                else -> {
                }
            }
            // Play icon and share button are shown only for finished downloads, because only those
            // have a file to open.
            holder.binding.icPlay.visible(info.isFinished)
            // A non-empty renameName from the download details wins over the original name, after
            // passing through unicode.
            holder.binding.songItemName.text = if(info.downloadDetailsInfo?.renameName.isNullOrEmpty()) info.name else unicode(info.downloadDetailsInfo?.renameName?:"")
            holder.binding.songItemDate.text = info.createTime.format()
            if (info.isFinished) {
                // Finished rows show the completed size; others show the expected total from
                // contentLength.
                holder.binding.songItemDuration.text = sizeToShow(info.completedSize)
            } else {
                holder.binding.songItemDuration.text = sizeToShow(info.contentLength)
            }
            holder.binding.btnShare.visible(info.isFinished)
            holder.binding.btnShare.setOnClickListener {
                shareVideo(info.filePath)
            }
            // Stores the list index, not the adapter position, because onContextItemSelected
            // indexes listFilesDownloaded with selectedMenu.
            holder.binding.btnMore.tag = pos
            holder.binding.btnMore.setOnClickListener {
                selectedMenu = pos
                holder.itemView.showContextMenu()
            }
            holder.itemView.tag = pos
            // Returning false leaves the long press unconsumed, so the context menu still opens
            // after selectedMenu is set.
            holder.itemView.setOnLongClickListener {
                selectedMenu = pos
                false
            }
        }

        override fun onViewRecycled(holder: ViewHolder) {
            holder.itemView.setOnLongClickListener(null)
            super.onViewRecycled(holder)
        }
    }

    /**
     * The view type is fixed when the holder is created; because it is the status ordinal, a
     * holder is reused only for rows with the same status, so its menu matches the row.
     */
    inner class Holder(val binding: ItemListVideoBinding, private val viewType: Int) : RecyclerView.ViewHolder(binding.root), View.OnCreateContextMenuListener {
        init {
            binding.root.setOnCreateContextMenuListener(this)
        }

        /**
         * Rename and share are offered only for finished rows, retry for failed or stopped rows,
         * and resume for paused or pausing rows; delete is always offered.
         */
        override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
            menu?.setHeaderTitle(context?.getString(R.string.select_the_action))
            if (viewType == Status.FINISHED.ordinal) {
                menu?.add(0, R.id.menu_rename, 0, context?.getString(R.string.rename))//groupId, itemId, order, title
                menu?.add(0, R.id.menu_share, 0, context?.getString(R.string.share))//groupId, itemId, order, title
            }
            if (viewType == Status.FAILED.ordinal || viewType == Status.STOPPED.ordinal) {
                menu?.add(0, R.id.menu_retry, 0, context?.getString(R.string.retry))//groupId, itemId, order, title
            }
            if (viewType == Status.PAUSED.ordinal || viewType == Status.PAUSING.ordinal) {
                menu?.add(0, R.id.menu_resume, 0, context?.getString(R.string.resume))//groupId, itemId, order, title
            }
            menu?.add(0, R.id.menu_delete, 0, context?.getString(R.string.local_delete))//groupId, itemId, order, title
        }

    }

    private fun loadNativeAds() {
        // Loads an AdMob unified native ad; if it fails, loadFBNativeAd is tried instead, so at
        // most one of the two ads normally fills the ad row.
        if (!App.instance.isUseAds) return
        val builder = AdLoader.Builder(context, Config.AM_NATIVE)
        builder.forUnifiedNativeAd {// OnUnifiedNativeAdLoadedListener implementation.
            logEvent("NativeAdLoaded")
            // Ad callbacks can arrive after the view is destroyed; storing the ad then and
            // touching binding would throw.
            if(_binding == null) {//Destroyed fragment
                return@forUnifiedNativeAd
            }
            nativeAd = it
            binding.recyclerView.apply {
                adapter?.notifyDataSetChanged()
            }
        }
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                logEvent("NativeAdLoadedFailed")
                if(_binding == null) {//Destroyed fragment
                    return
                }
                loadFBNativeAd()
            }

        }).withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Loads only while no AdMob ad is held and the list has more than two items, the same
     * condition the observer checks.
     */
    override fun reloadAds() {
        if (!App.instance.isUseAds) return
        if (!isLoadedAds && nativeAd == null && listFilesDownloaded.size > 2) {
            loadNativeAds()
        }
    }

    /**
     * Stores the Facebook ad and refreshes the whole list, because adding the ad row shifts every
     * position from 2 onward.
     */
    override fun onFBNativeLoaded(ad: NativeAd) {
        if(_binding == null) {
            return
        }
        fbNativeAd = ad
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Each onBind overload fills the ad view only when the binding type matches the ad type; a
     * mismatch leaves the row unbound.
     */
    inner class AdsHolder(private val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        fun onBind(nativeAd: UnifiedNativeAd) {
            when (binding) {
                is NativeAdsListViewBinding -> {
                    populateUnifiedNativeAdView(nativeAd, binding.nativeAdView)
                }
            }
        }

        fun onBind(nativeAd: NativeAd) {
            when (binding) {
                is FbNativeAdsListViewBinding -> {
                    populateFBNativeAdView(nativeAd, binding.root)
                }
            }
        }
    }

    private fun notifyDataChange() {
        binding.recyclerView.apply {
            adapter?.notifyDataSetChanged()
        }
    }

    /** The adapter position of list index [index]: rows after the ad at position 2 move down by one. */
    private fun positionOf(index: Int) =
        if (index >= 2 && (binding.recyclerView.adapter?.itemCount ?: 0) > listFilesDownloaded.size) index + 1 else index

    /**
     * Redraws every row whose entry has the given id, converting each list index to an adapter
     * position first.
     */
    private fun notifyUpdateId(id: String) {
        listFilesDownloaded.forEachIndexed { index, downloadInfo ->
            if (downloadInfo.id == id) {
                binding.recyclerView.apply {
                    adapter?.notifyItemChanged(positionOf(index))
                }
            }
        }
    }

    /**
     * Assigned in onViewCreated, so onDestroyView depends on onViewCreated having run first.
     */
    private lateinit var downloadListener: DownloadListener

    override fun onDestroyView() {
        // The listener is disabled before _binding is cleared, so no download callback reaches a
        // destroyed view.
        downloadListener.disable()
        super.onDestroyView()
        _binding = null
    }

    fun fetchFiles(delay: Long = 0) {
        downloadedViewModel.fetchFiles(delay)
    }

    /**
     * Holds a list index set by a row's more button or long press; it stays at -1 until one of
     * them runs.
     */
    var selectedMenu = -1

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Reads the entry at selectedMenu, which the row set just before the menu opened.
        val info = listFilesDownloaded[selectedMenu]
        when (item.itemId) {
            R.id.menu_retry, R.id.menu_resume -> {
                Pump.resume(info.id)
                fetchFiles(500)
            }
            R.id.menu_delete -> {
                // Removes the task from Pump, then drops the local entry by id and refreshes the
                // whole list, since positions after it shift.
                Pump.deleteById(info.id)
                val index = listFilesDownloaded.indexOfFirst { it.id == info.id }
                if (index >= 0) {
                    listFilesDownloaded.removeAt(index)
                    notifyDataChange()
                }
            }
            R.id.menu_rename -> {
                // Rename is applied only to finished downloads; the new name goes into the
                // download details, is saved through DBService, and only that row is redrawn.
                if (info.isFinished)
                    context?.let { showRenameFile(it){
                        info.downloadDetailsInfo.renameName = it
                        DBService.getInstance().updateInfo(info.downloadDetailsInfo)
                        notifyUpdateId(info.id)
                    } }
            }
            R.id.menu_share -> {
                shareVideo(info.filePath)
            }
        }
        return super.onContextItemSelected(item)
    }

    /**
     * From Android N on, a content URI from FileProvider with the authority packageName plus
     * ".provider" is used, and it falls back to a file URI if getUriForFile throws. Any other
     * failure is sent to Crashlytics and a confirm dialog is shown.
     */
    fun shareVideo(filePath: String) {
        logEvent("Shared Video")
        val videoPath = File(filePath)
        try {
            val videoURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    FileProvider.getUriForFile(requireActivity(), requireActivity().packageName + ".provider", videoPath)
                } catch (e: Exception) {
                    Uri.fromFile(videoPath)
                }
            } else {
                Uri.fromFile(videoPath)
            }
            ShareCompat.IntentBuilder.from(requireActivity())
                    .setStream(videoURI)
                    .setType("video/mp4")
                    .setChooserTitle("Share video...")
                    .startChooser()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            context?.let { showConfirm(it, null, it.getString(R.string.titleNoConnection)) }
        }
    }

    var adClickPosition = -1
    /**
     * Opens PlayerActivity with the entry's path and display name when adClickPosition points
     * inside the list. A stale or -1 index skips the player, but reloadInterAd runs in every case.
     */
    override fun onInterAdClosed() {
        if (adClickPosition >= 0) {
            listFilesDownloaded.getOrNull(adClickPosition)?.let {
                val intent = Intent(activity, PlayerActivity::class.java)
                intent.putExtra("url", it.filePath)
                intent.putExtra("title", if(it.downloadDetailsInfo?.renameName.isNullOrEmpty()) it.name else unicode(it.downloadDetailsInfo?.renameName?:""))
                startActivity(intent)
            }
        }
        reloadInterAd()
    }
}
