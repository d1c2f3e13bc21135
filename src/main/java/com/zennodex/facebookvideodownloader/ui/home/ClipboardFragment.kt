/*
 * Takes a link pasted from the clipboard or typed in, checks it is a web URL containing
 * "facebook", and passes it to ClipboardViewModel.loadUrl once permissions are granted. If
 * permissions are missing, PermissionsFragment is pushed and the flow resumes through
 * permissionGrant. The view model's LiveData drive the screen: loading shows or closes a progress
 * dialog, linkDownload and needLogin go to their own observers, and isAddedNewDownload either
 * shows an interstitial or switches MainActivity to the download list. Ads are requested from
 * onViewCreated, and because their callbacks can arrive after onDestroyView, they check _binding
 * before touching views.
 */
package com.zennodex.facebookvideodownloader.ui.home

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.zennodex.facebookvideodownloader.App
import com.zennodex.facebookvideodownloader.Config
import com.zennodex.facebookvideodownloader.MainActivity
import com.zennodex.facebookvideodownloader.R
import com.zennodex.facebookvideodownloader.databinding.FragmentFacebookBinding
import com.zennodex.facebookvideodownloader.extensions.showPasteHelp
import com.zennodex.facebookvideodownloader.extensions.showProgress
import com.zennodex.facebookvideodownloader.extensions.visible
import com.zennodex.facebookvideodownloader.ui.base.BaseFragment
import com.zennodex.navis.activities.register.PermissionsFragment
import java.util.Locale

class ClipboardFragment : BaseFragment() {
    lateinit var clipboardViewModel: ClipboardViewModel
    private var loadingDialog: Dialog? = null
    /**
     * Counts new-download events; its parity decides whether an interstitial is attempted.
     */
    private var playCount = 0
    private var _binding: FragmentFacebookBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws.
     */
    private val binding get() = _binding!!
    private var adClickPosition = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        clipboardViewModel = ViewModelProvider(this)[ClipboardViewModel::class.java]
        _binding = FragmentFacebookBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.butDownload.setOnClickListener {
            if (checkPermission()) {
                download()
            }
        }
        binding.butPaste.setOnClickListener {
            pasteUrl()
        }
        setupActionBar()
        clipboardViewModel.linkDownload.observe(viewLifecycleOwner, LinkDownloadObserver(this))
        clipboardViewModel.loading.observe(viewLifecycleOwner, Observer<Boolean> {
            // Any earlier dialog is closed first so only one is ever tracked; a false value or a
            // detached fragment stops after closing it.
            loadingDialog?.dismiss()
            if (!it || context == null) {
                return@Observer
            }
            loadingDialog = showProgress(requireContext())
            loadingDialog?.show()
        })
        clipboardViewModel.needLogin.observe(viewLifecycleOwner, NeedLoginObserver(this))
        // Prefills the link field from the clipboard each time the view is created.
        pasteUrl()

        clipboardViewModel.isAddedNewDownload().observe(viewLifecycleOwner, Observer<Boolean> {
            if (!it) {
                return@Observer
            }
            // Every other new download tries an interstitial first; otherwise go straight to the list
            if (playCount % 2 != 0 || !showAdInter()) {
                // With playCount 0, showAdInter is tried, and only a false result switches to the
                // list here; if the ad does show, onInterAdClosed does the switch. With playCount
                // 1 the list opens at once.
                if (activity is MainActivity) {
                    (activity as MainActivity).switchToListDownloadScreen()
                }
            }
            playCount++
        })
        loadNativeAds()
        binding.howToDownload.setOnClickListener {
            context?.let { showPasteHelp(it) }
            saveData("showHowToDownload", true)
        }
        // The help button appears only until the user has opened it here, or while the other help
        // flag is unset.
        if (!getBoolean("showHowToDownload", false)
            && !getBoolean("isShowDownloadHelp", false)
        ) {
            binding.howToDownload.visible()
        }
        // The first run only records the flag, and the interstitial is prepared on later view
        // creations.
        if (getBoolean("isFirst", true)) {
            saveData("isFirst", false)
        } else {
            initAdsInter()
        }
    }

    private fun loadNativeAds() {

        // Returns at once when ads are off; reloadAds calls this again.
        if (!App.instance.isUseAds) return
        val builder = AdLoader.Builder(context, Config.AM_NATIVE)
        builder.forUnifiedNativeAd { ad: UnifiedNativeAd ->
            logEvent("NativeAdLoaded")
            // The ad can arrive after the view is gone, so nothing is populated then.
            if (_binding == null) {
                return@forUnifiedNativeAd
            }
            binding.cardAds.visible()
            populateUnifiedNativeAdView(ad, binding.nativeLayout.root)
        }
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                logEvent("NativeAdLoadedFailed")
                if (_binding == null) {
                    return
                }
                // Falls back to a Facebook native ad, whose result arrives in onFBNativeLoaded.
                loadFBNativeAd()

            }
        }).withNativeAdOptions(NativeAdOptions.Builder().build()).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    override fun reloadAds() {
        loadNativeAds()
    }

    override fun onFBNativeLoaded(ad: NativeAd) {
        if (_binding == null) {
            return
        }
        binding.cardFBAds.visible()
        populateFBNativeAdView(ad, binding.nativeFBLayout)

    }


    private fun checkPermission(): Boolean {
        // Shows PermissionsFragment on the back stack and returns false; the download then
        // continues only through permissionGrant.
        if (!PermissionsFragment.hasPermissions(requireContext())) {
            childFragmentManager.beginTransaction()
                .add(R.id.frame_content, PermissionsFragment(), "PermissionsFragment")
                .addToBackStack(null)
                .commit()
            return false
        }
        return true
    }

    private fun setupActionBar() {
        val toolbar = binding.toolbar
        toolbar.title = getString(R.string.app_name)
        toolbar.setSubtitleTextColor(Color.WHITE)
        toolbar.setTitleTextColor(Color.WHITE)
        toolbar.setNavigationIcon(R.drawable.ic_fb)
        toolbar.setNavigationOnClickListener {
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse("fb://watch"))
            try {
                startActivity(intent)
            } catch (ignored: Exception) {

            }
        }
        toolbar.inflateMenu(R.menu.home_menu)
        toolbar.setOnMenuItemClickListener(MenuItemClickListener(toolbar, this))

    }

    override fun onDestroyView() {
        // Closes the dialog before the view is torn down, and nulls the binding only after super
        // has run.
        loadingDialog?.dismiss()
        super.onDestroyView()
        _binding = null
    }

    private fun pasteUrl() {
        val clipboard =
            ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java) as ClipboardManager
        val primaryClip = clipboard.primaryClip
        // Only the first clip item is read; an empty clipboard or non-matching text leaves the
        // field unchanged.
        val item = primaryClip?.getItemAt(0)
        val text = item?.text
        if (text != null && isFacebookUrl(text)) binding.editTextLink.setText(text)

    }

    private fun isFacebookUrl(str: CharSequence): Boolean {
        // The text is lowercased with Locale.ROOT, so "FaceBook" also passes; the word may appear
        // anywhere in the URL, not just in the host.
        return Patterns.WEB_URL.matcher(str).matches() && str.toString().lowercase(Locale.ROOT)
            .contains("facebook")
    }

    fun permissionGrant(isGrant: Boolean = false) {
        // Removes the PermissionsFragment pushed by checkPermission; with the default false it
        // only closes it.
        childFragmentManager.popBackStack()
        if (isGrant) {
            download()
        }

    }

    /**
     * String overload used by download, with the same rule as the CharSequence version.
     */
    private fun isFacebookUrl(str: String): Boolean {
        return Patterns.WEB_URL.matcher(str).matches() && str.lowercase(Locale.ROOT).contains("facebook")
    }

    private fun download() {
        // A missing or empty text becomes "", which fails the check and shows the help and the
        // toast.
        val url = binding.editTextLink.text?.toString() ?: ""
        if (url.isNotEmpty() && isFacebookUrl(url)) {
            clipboardViewModel.loadUrl(url)
        } else {
            showPasteHelp(requireContext())
            Toast.makeText(
                activity,
                context?.getString(R.string.kindly_enter_a_valid_link),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Finishes the navigation that the new-download observer skipped because an interstitial was
     * shown.
     */
    override fun onInterAdClosed() {
        if (activity is MainActivity) {
            (activity as MainActivity).switchToListDownloadScreen()
        }
    }

}
