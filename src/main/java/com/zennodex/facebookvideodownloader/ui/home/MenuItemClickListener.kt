/*
 * Routes toolbar menu clicks: the help item shows the paste help, the rate item calls the
 * fragment's rateUs, and any other item returns false as not handled.
 */
package com.zennodex.facebookvideodownloader.ui.home

import android.view.MenuItem
import android.widget.Toolbar
import com.zennodex.facebookvideodownloader.R
import com.zennodex.facebookvideodownloader.extensions.showPasteHelp
import com.zennodex.facebookvideodownloader.ui.base.BaseFragment

class MenuItemClickListener(private val toolbar: Toolbar, private val fragment: BaseFragment) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_help -> showPasteHelp(toolbar.context)
            R.id.menu_rate -> fragment.rateUs()
            else -> return false
        }
        return true
    }
}
