package com.zennodex.facebookvideodownloader.extensions

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.zennodex.facebookvideodownloader.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.visible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

/** This time in milliseconds as a date and time. */
fun Long.format(): String = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(this))

/** A size in bytes in B, KB, MB or GB, with one decimal above bytes. */
fun sizeToShow(bytes: Long): String {
    val units = listOf("B", "KB", "MB", "GB")
    var size = bytes.toDouble()
    var unit = 0
    while (size >= 1024 && unit < units.lastIndex) {
        size /= 1024
        unit++
    }
    return if (unit == 0) "$bytes B" else String.format(Locale.US, "%.1f %s", size, units[unit])
}

/** Turns the \uXXXX escapes in [text] into their characters. */
fun unicode(text: String): String =
    Regex("\\\\u([0-9a-fA-F]{4})").replace(text) { it.groupValues[1].toInt(16).toChar().toString() }

/** Opens the app's page in the store app, or on the web where no store app is there. */
fun Fragment.launchMarket() {
    val id = requireContext().packageName
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
    }
}

fun showConfirm(context: Context, title: String?, message: String) {
    AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show()
}

fun showPasteHelp(context: Context) =
    showConfirm(context, context.getString(R.string.paste_help_title), context.getString(R.string.paste_help))

fun showDownloadedHelp(context: Context) =
    showConfirm(context, context.getString(R.string.downloaded_help_title), context.getString(R.string.downloaded_help))

/** A dialog that is not shown yet, with a spinner. */
fun showProgress(context: Context): Dialog = Dialog(context).apply {
    setTitle(R.string.loading)
    setContentView(ProgressBar(context))
    setCancelable(false)
}

/** Asks for a new name; OK with a name that is not blank hands it to [onRename]. */
fun showRenameFile(context: Context, onRename: (String) -> Unit) {
    val input = EditText(context)
    AlertDialog.Builder(context).setTitle(R.string.rename).setView(input)
        .setPositiveButton(R.string.ok) { _, _ -> input.text.toString().trim().takeIf { it.isNotEmpty() }?.let(onRename) }
        .setNegativeButton(R.string.cancel, null)
        .show()
}
