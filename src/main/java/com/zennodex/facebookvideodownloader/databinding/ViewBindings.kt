package com.zennodex.facebookvideodownloader.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.zennodex.facebookvideodownloader.R

// The view bindings of the layouts, as the build's view binding would make them.

private fun inflateLayout(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attachToParent: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attachToParent) parent?.addView(it) }

class FragmentFacebookBinding(private val rootView: View) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val editTextLink: EditText = rootView.findViewById(R.id.editTextLink)
    val butPaste: Button = rootView.findViewById(R.id.butPaste)
    val butDownload: Button = rootView.findViewById(R.id.butDownload)
    val howToDownload: TextView = rootView.findViewById(R.id.howToDownload)
    val cardAds: FrameLayout = rootView.findViewById(R.id.cardAds)
    val nativeLayout = AdUnifiedBinding(rootView.findViewById(R.id.nativeLayout))
    val cardFBAds: FrameLayout = rootView.findViewById(R.id.cardFBAds)
    val nativeFBLayout: NativeAdLayout = rootView.findViewById(R.id.nativeFBLayout)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentFacebookBinding(inflateLayout(inflater, R.layout.fragment_facebook, parent, attachToParent))
    }
}

class AdUnifiedBinding(private val rootView: UnifiedNativeAdView) : ViewBinding {
    override fun getRoot() = rootView
}

class FragmentSettingBinding(private val rootView: View) : ViewBinding {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val howToDownload: TextView = rootView.findViewById(R.id.howToDownload)
    val noVideos: TextView = rootView.findViewById(R.id.noVideos)
    val refreshLayout: SwipeRefreshLayout = rootView.findViewById(R.id.refreshLayout)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentSettingBinding(inflateLayout(inflater, R.layout.fragment_setting, parent, attachToParent))
    }
}

class ItemListVideoBinding(private val rootView: View) : ViewBinding {
    val progress: ProgressBar = rootView.findViewById(R.id.progress)
    val songItemImg: ImageView = rootView.findViewById(R.id.songItemImg)
    val icPlay: ImageView = rootView.findViewById(R.id.icPlay)
    val songItemName: TextView = rootView.findViewById(R.id.songItemName)
    val songItemDate: TextView = rootView.findViewById(R.id.songItemDate)
    val songItemDuration: TextView = rootView.findViewById(R.id.songItemDuration)
    val btnShare: Button = rootView.findViewById(R.id.btnShare)
    val btnMore: Button = rootView.findViewById(R.id.btnMore)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemListVideoBinding(inflateLayout(inflater, R.layout.item_list_video, parent, attachToParent))
    }
}

class NativeAdsListViewBinding(private val rootView: View) : ViewBinding {
    val nativeAdView: UnifiedNativeAdView = rootView.findViewById(R.id.nativeAdView)

    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            NativeAdsListViewBinding(inflateLayout(inflater, R.layout.native_ads_list_view, parent, attachToParent))
    }
}

class FbNativeAdsListViewBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FbNativeAdsListViewBinding(inflateLayout(inflater, R.layout.fb_native_ads_list_view, parent, attachToParent))
    }
}
