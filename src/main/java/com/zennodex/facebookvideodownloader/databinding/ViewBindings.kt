/*
 * Gives each layout a typed holder whose fields look up their views by id once, in the holder's
 * constructor. Each holder's companion is a BindingInflater, so callers write
 * ItemListVideoBinding.inflate(inflater, parent). The inflater builds the view tree and passes its
 * root to the constructor, where every findViewById runs. Because the fields are declared
 * non-null, a missing id or a view of the wrong type fails at inflate time rather than on first
 * use.
 */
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

/** The companion of a binding: inflates its layout and binds the views. */
open class BindingInflater<B>(private val layout: Int, private val bind: (View) -> B) {
    /**
     * Always inflates with attachToParent false and adds the view by hand. The parent's layout
     * params still apply, and the binding wraps the inflated root rather than the parent that
     * inflating with true would return. With a null parent the add is skipped.
     */
    fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): B =
        bind(inflater.inflate(layout, parent, false).also { if (attachToParent) parent?.addView(it) })
}

open class Binding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView
}

class FragmentFacebookBinding(rootView: View) : Binding(rootView) {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val editTextLink: EditText = rootView.findViewById(R.id.editTextLink)
    val butPaste: Button = rootView.findViewById(R.id.butPaste)
    val butDownload: Button = rootView.findViewById(R.id.butDownload)
    val howToDownload: TextView = rootView.findViewById(R.id.howToDownload)
    val cardAds: FrameLayout = rootView.findViewById(R.id.cardAds)
    /**
     * Wraps the view found at nativeLayout in a nested binding, so that view must be a
     * UnifiedNativeAdView or building this binding throws.
     */
    val nativeLayout = AdUnifiedBinding(rootView.findViewById(R.id.nativeLayout))
    val cardFBAds: FrameLayout = rootView.findViewById(R.id.cardFBAds)
    val nativeFBLayout: NativeAdLayout = rootView.findViewById(R.id.nativeFBLayout)

    companion object : BindingInflater<FragmentFacebookBinding>(R.layout.fragment_facebook, ::FragmentFacebookBinding)
}

/**
 * Has no inflater of its own; it only wraps an ad view already found inside another layout, as
 * nativeLayout does above.
 */
class AdUnifiedBinding(private val rootView: UnifiedNativeAdView) : ViewBinding {
    override fun getRoot() = rootView
}

class FragmentSettingBinding(rootView: View) : Binding(rootView) {
    val toolbar: Toolbar = rootView.findViewById(R.id.toolbar)
    val howToDownload: TextView = rootView.findViewById(R.id.howToDownload)
    val noVideos: TextView = rootView.findViewById(R.id.noVideos)
    val refreshLayout: SwipeRefreshLayout = rootView.findViewById(R.id.refreshLayout)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)

    companion object : BindingInflater<FragmentSettingBinding>(R.layout.fragment_setting, ::FragmentSettingBinding)
}

class ItemListVideoBinding(rootView: View) : Binding(rootView) {
    val progress: ProgressBar = rootView.findViewById(R.id.progress)
    val songItemImg: ImageView = rootView.findViewById(R.id.songItemImg)
    val icPlay: ImageView = rootView.findViewById(R.id.icPlay)
    val songItemName: TextView = rootView.findViewById(R.id.songItemName)
    val songItemDate: TextView = rootView.findViewById(R.id.songItemDate)
    val songItemDuration: TextView = rootView.findViewById(R.id.songItemDuration)
    val btnShare: Button = rootView.findViewById(R.id.btnShare)
    val btnMore: Button = rootView.findViewById(R.id.btnMore)

    companion object : BindingInflater<ItemListVideoBinding>(R.layout.item_list_video, ::ItemListVideoBinding)
}

class NativeAdsListViewBinding(rootView: View) : Binding(rootView) {
    val nativeAdView: UnifiedNativeAdView = rootView.findViewById(R.id.nativeAdView)

    companion object : BindingInflater<NativeAdsListViewBinding>(R.layout.native_ads_list_view, ::NativeAdsListViewBinding)
}

/**
 * Binds no child views, so callers get only the inflated root of fb_native_ads_list_view.
 */
class FbNativeAdsListViewBinding(rootView: View) : Binding(rootView) {
    companion object : BindingInflater<FbNativeAdsListViewBinding>(R.layout.fb_native_ads_list_view, ::FbNativeAdsListViewBinding)
}
