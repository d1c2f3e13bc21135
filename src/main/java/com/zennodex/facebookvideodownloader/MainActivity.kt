/*
 * Hosts both screens in one container and switches between them by showing and hiding rather than
 * replacing, so each fragment keeps its view and state. Every switch also calls reloadAds on the
 * screen being shown.
 */
package com.zennodex.facebookvideodownloader

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zennodex.facebookvideodownloader.ui.base.BaseFragment
import com.zennodex.facebookvideodownloader.ui.home.ClipboardFragment
import com.zennodex.facebookvideodownloader.ui.notifications.DownloadedFragment

/** Holds the home and downloaded screens, shows one and hides the other, and switches them with the bottom bar. */
class MainActivity : FragmentActivity() {
    private lateinit var home: BaseFragment
    private lateinit var downloaded: BaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val fragments = supportFragmentManager
        // After recreation the fragment manager restores both fragments under their tags, so these
        // lookups reuse them. A new fragment is made only when none was restored.
        home = fragments.findFragmentByTag(HOME) as BaseFragment? ?: ClipboardFragment()
        downloaded = fragments.findFragmentByTag(DOWNLOADED) as BaseFragment? ?: DownloadedFragment()
        // Adding only on a fresh start keeps restored fragments from being added a second time.
        // commitNow runs the transaction at once instead of posting it.
        if (savedInstanceState == null) {
            fragments.beginTransaction().add(R.id.container, home, HOME).add(R.id.container, downloaded, DOWNLOADED)
                .hide(downloaded).commitNow()
        }
        findViewById<View>(R.id.navHome).setOnClickListener { show(home, downloaded) }
        findViewById<View>(R.id.navDownloaded).setOnClickListener { switchToListDownloadScreen() }
    }

    fun switchToListDownloadScreen() = show(downloaded, home)

    private fun show(shown: BaseFragment, hidden: BaseFragment) {
        supportFragmentManager.beginTransaction().show(shown).hide(hidden).commit()
        shown.reloadAds()
    }

    private companion object {
        const val HOME = "home"
        const val DOWNLOADED = "downloaded"
    }
}
