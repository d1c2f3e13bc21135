/*
 * Registers the request during construction, as the Activity Result API requires, and launches it
 * only on first creation. After recreation the result still arrives at the same callback, so the
 * prompt is not shown twice.
 */
package com.zennodex.navis.activities.register

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.zennodex.facebookvideodownloader.ui.home.ClipboardFragment

/** Without a view: asks for the storage write permission and hands the answer to its parent ClipboardFragment. */
class PermissionsFragment : Fragment() {
    /**
     * The answer is delivered only when this fragment was added as a child of a ClipboardFragment.
     */
    private val request = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        (parentFragment as? ClipboardFragment)?.permissionGrant(granted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) request.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    companion object {
        fun hasPermissions(context: Context) =
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }
}
