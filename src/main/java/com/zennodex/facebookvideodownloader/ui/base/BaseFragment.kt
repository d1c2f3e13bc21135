/*
 * A base fragment that gives subclasses preference storage, AdMob and Facebook interstitial and
 * native ads, Firebase event logging and review and store hooks. onViewCreated opens the private
 * preferences file, so saveData and the getters only work after it has run. initAdsInter loads an
 * AdMob interstitial and switches to a single Facebook interstitial if that load fails. From then
 * on, reloadInterAd and showAdInter choose between the two ads, and closing either one calls
 * onInterAdClosed. A Facebook native ad goes from loadFBNativeAd through the onFBNativeLoaded hook
 * to populateFBNativeAdView, and onDestroyView releases it.
 */
package com.zennodex.facebookvideodownloader.ui.base

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.zennodex.facebookvideodownloader.Config
import com.zennodex.facebookvideodownloader.R
import com.zennodex.facebookvideodownloader.extensions.launchMarket

import java.util.ArrayList

open class BaseFragment : Fragment() {

    /**
     * Assigned only in onViewCreated when a context exists; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sPref: SharedPreferences

    private var interstitialAd: com.google.android.gms.ads.InterstitialAd? = null
    /**
     * Created only after an AdMob load failure; once set, reloadInterAd reloads this ad instead of
     * the AdMob one.
     */
    private var fbInterAd: InterstitialAd? = null

    /**
     * Replaced on every loadFBNativeAd call and destroyed in onDestroyView.
     */
    private var nativeAd: com.facebook.ads.NativeAd? = null

    /**
     * Set only when the review-flow request succeeds; otherwise it stays null.
     */
    private var reviewInfo: ReviewInfo? = null

    private var adView: AdView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment is detached here, sPref is left uninitialized and later preference calls
        // throw.
        context?.let {
            sPref = it.getSharedPreferences("fbdownloader", Context.MODE_PRIVATE)
        }
    }

    /**
     * Dispatches on the runtime type, e.g. saveData("n", 3) goes to putInt; a Long, Double or null
     * matches no branch and nothing is written. apply() writes asynchronously.
     */
    protected fun <T> saveData(key: String, value: T) {
        when (value) {
            is String -> sPref.edit().putString(key, value).apply()
            is Int -> sPref.edit().putInt(key, value).apply()
            is Boolean -> sPref.edit().putBoolean(key, value).apply()
            is Float -> sPref.edit().putFloat(key, value).apply()
        }
    }

    /**
     * The defaults are used when the key is missing; a key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    protected fun getInt(key: String, default: Int = 0) = sPref.getInt(key, default)

    protected fun getString(key: String, default: String? = null) = sPref.getString(key, default)

    protected fun getBoolean(key: String, default: Boolean = false) = sPref.getBoolean(key, default)

    /**
     * Starts the AdMob load at once; showAdInter can only show the ad after isLoaded turns true.
     */
    protected open fun initAdsInter() {
        interstitialAd = com.google.android.gms.ads.InterstitialAd(context)
        interstitialAd?.adUnitId = Config.AM_INTER
        interstitialAd?.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                onInterAdClosed()
            }

            override fun onAdClicked() {
                super.onAdClicked()
            }

            // The fbInterAd == null check means repeated AdMob failures create at most one
            // Facebook ad per fragment.
            override fun onAdFailedToLoad(adError: LoadAdError?) {
                super.onAdFailedToLoad(adError)
                // Fall back to the Facebook interstitial when AdMob fails
                if (context != null && fbInterAd == null) {
                    // requireContext is reached only after the null check on context above.
                    fbInterAd = com.facebook.ads.InterstitialAd(requireContext(), Config.FB_INTER)
                    fbInterAd?.apply {
                        loadAd(buildLoadAdConfig().withAdListener(interFBAdListener).build())
                    }
                }
            }
        }

        interstitialAd?.apply {
            loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Called from both the AdMob onAdClosed and the Facebook onInterstitialDismissed callbacks, so
     * subclasses handle closing in one place.
     */
    protected open fun onInterAdClosed() {}

    /**
     * After the Facebook fallback exists, the AdMob ad is never reloaded again. If initAdsInter
     * was never called, neither branch runs.
     */
    protected fun reloadInterAd() {
        if (fbInterAd != null) {
            fbInterAd?.apply {
                loadAd(buildLoadAdConfig().withAdListener(interFBAdListener).build())
            }
        } else if (interstitialAd != null) {
            interstitialAd?.loadAd(AdRequest.Builder().build())
        }
    }

    protected open fun loadFBNativeAd() {
        // Each call replaces the field, so only the newest request can reach onFBNativeLoaded.
        nativeAd = com.facebook.ads.NativeAd(context, Config.FB_NATIVE)
        val nativeAdListener = object : NativeAdListener {
            override fun onError(ad: Ad?, adError: AdError?) {
                logEvent("FBNativeError")
            }

            override fun onAdLoaded(ad: Ad?) {
                logEvent("FBNativeLoaded")
                if (nativeAd != null) {
                    // The identity check drops callbacks for an older request, e.g. when the
                    // method is called twice before the first ad arrives.
                    if (nativeAd == ad) {
                        onFBNativeLoaded(nativeAd!!)
                    }
                }
            }

            override fun onAdClicked(ad: Ad?) {
                logEvent("FBNativeClicked")
            }

            override fun onLoggingImpression(ad: Ad?) {

            }

            override fun onMediaDownloaded(ad: Ad?) {

            }

        }

        nativeAd?.apply {
            loadAd(buildLoadAdConfig().withAdListener(nativeAdListener).build())
        }
    }

    protected open fun onFBNativeLoaded(ad: com.facebook.ads.NativeAd) {}

    /**
     * Shared by the first Facebook load and by every reload in reloadInterAd; load errors are
     * ignored without logging.
     */
    val interFBAdListener = object : InterstitialAdListener {
        override fun onInterstitialDisplayed(ad: Ad?) {
            logEvent("FBInterDisplayed")
        }

        override fun onAdClicked(ad: Ad?) {
            logEvent("FBInterClicked")
        }

        override fun onLoggingImpression(ad: Ad?) {

        }

        override fun onInterstitialDismissed(ad: Ad?) {
            onInterAdClosed()
        }

        override fun onError(ad: Ad?, adError: AdError?) {
        }

        override fun onAdLoaded(ad: Ad?) {
            logEvent("FBInterLoaded")
        }
    }

    /**
     * AdMob has priority: if AdMob failed and the Facebook ad is loaded, the second branch shows
     * it. The result is false when neither ad is ready, so the caller can carry on without an ad.
     */
    open fun showAdInter(): Boolean {
        return when {
            interstitialAd != null && interstitialAd?.isLoaded == true -> {
                interstitialAd?.show()
                true
            }
            fbInterAd != null && fbInterAd?.isAdLoaded == true -> {
                fbInterAd?.show()
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * A no-op for subclasses to override.
     */
    open fun reloadAds() {

    }

    protected open fun onBannerAdClicked() {
    }

    protected open fun onBannerAdLeftApplication() {
    }

    protected open fun onBannerAdOpened() {
    }

    protected open fun onBannerAdClosed() {
    }

    protected open fun onBannerAdFailedToLoad(errorCode: Int) {
    }

    protected open fun onBannerAdLoaded() {
    }

    protected open fun requestReviewInfo() {
        // The fragment returns early when detached, so requireContext below cannot throw.
        context ?: return

        val manager = ReviewManagerFactory.create(requireContext())
        val request = manager.requestReviewFlow()
        // The request completes asynchronously; a failed request leaves reviewInfo unchanged.
        request.addOnCompleteListener {
            if (it.isSuccessful) {
                reviewInfo = it.result
            }
        }
    }

    open fun rateUs() {
        logEvent("launchMarket")
        // launchMarket is an extension from the extensions package, and it runs after the event is
        // logged.
        launchMarket()
    }

    protected open fun logEvent(event: String) {
        logEvent(event, Bundle())
    }

    protected open fun logEvent(event: String, bundle: Bundle) {
        // Events sent while the fragment is detached are dropped instead of throwing.
        if (context != null) {
            FirebaseAnalytics.getInstance(requireContext()).logEvent(event, bundle)
        }
    }

    override fun onDestroyView() {
        // The native ad is destroyed before super tears the views down.
        nativeAd?.destroy()
        super.onDestroyView()
    }

    /**
     * Every asset view must exist in the layout, because findViewById results are cast without
     * checks. Optional assets that are null are hidden with INVISIBLE, which keeps their space.
     * Only the icon uses GONE, which collapses it.
     */
    protected fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline
        // Headline and media are set without null checks, unlike the optional assets below.
        adView.mediaView.setMediaContent(nativeAd.mediaContent)

        if (nativeAd.body == null) {
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // Bind the native ad to the populated view.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Accepts either a NativeAdLayout, into which a fresh fb_native_ads_view is inflated, or a
     * container that already holds nativeFBLayout and adView_layout, which are reused.
     */
    protected fun populateFBNativeAdView(nativeAd: com.facebook.ads.NativeAd, adLayout: View) {
        val mainLayout: NativeAdLayout = if (adLayout is NativeAdLayout) adLayout else adLayout.findViewById(R.id.nativeFBLayout)

        // Unregister last ad
        nativeAd.unregisterView()

        // Add the AdChoices icon
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot false leaves adding the view to the next step.
        val adView = if (adLayout is NativeAdLayout) inflater.inflate(R.layout.fb_native_ads_view, mainLayout, false) else mainLayout.findViewById<View>(R.id.adView_layout)
        // Only the freshly inflated view needs attaching, in place of the ad shown before; the
        // reused one is already in the hierarchy.
        if(adLayout is NativeAdLayout) { mainLayout.removeAllViews(); mainLayout.addView(adView) }

        val adChoicesContainer = adView.findViewById<LinearLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(context, nativeAd, mainLayout)
        // Clearing the container keeps repeated calls from stacking AdChoices icons; index 0
        // places the icon first.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon = adView.findViewById<View>(R.id.native_ad_icon) as com.facebook.ads.MediaView
        val nativeAdTitle = adView.findViewById<View>(R.id.native_ad_title) as TextView
        val nativeAdMedia = adView.findViewById<View>(R.id.native_ad_media) as com.facebook.ads.MediaView
        val nativeAdSocialContext = adView.findViewById<View>(R.id.native_ad_social_context) as TextView
        val nativeAdBody = adView.findViewById<View>(R.id.native_ad_body) as TextView
        val sponsoredLabel = adView.findViewById<View>(R.id.native_ad_sponsored_label) as TextView
        val nativeAdCallToAction = adView.findViewById<View>(R.id.native_ad_call_to_action) as Button

        // Set the text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        // The call-to-action text is still set when the button is hidden.
        nativeAdCallToAction.visibility = if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Create a list of clickable views
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
        )
    }

}
