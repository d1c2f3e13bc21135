package com.zennodex.facebookvideodownloader.ui.home

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.zennodex.facebookvideodownloader.R
import com.zennodex.facebookvideodownloader.extensions.showConfirm

/** Tells the user that the video is private and needs a Facebook login. */
class NeedLoginObserver(private val fragment: Fragment) : Observer<Boolean> {
    override fun onChanged(needLogin: Boolean) {
        val context = fragment.context ?: return
        if (needLogin) showConfirm(context, context.getString(R.string.need_login_title), context.getString(R.string.need_login))
    }
}
