/*
 * Builds its screen from the starting intent alone, attaching a media controller so the user can
 * pause and seek.
 */
package com.zennodex.facebookvideodownloader.videoplayer

import android.app.Activity
import android.os.Bundle
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView
import com.zennodex.facebookvideodownloader.R

/** Plays the local file named by the "url" extra and shows the "title" extra. */
class PlayerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        findViewById<TextView>(R.id.videoTitle).text = intent.getStringExtra("title")
        findViewById<VideoView>(R.id.videoView).apply {
            setMediaController(MediaController(this@PlayerActivity))
            setVideoPath(intent.getStringExtra("url"))
            // start() only asks for playback; VideoView begins once the file is prepared.
            start()
        }
    }
}
