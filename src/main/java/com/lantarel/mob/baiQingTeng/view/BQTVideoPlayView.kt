/*
 * Plays one ad video inside a FrameLayout. bindPlayInfo fills the cover, icon and texts, and
 * play() prepares an ExoPlayer that draws into the TextureView. From then on the Player.Listener
 * callbacks drive the view: buffering and readiness switch the progress bar, and playing hides the
 * cover and starts the half-second progressTick. Pausing and errors bring the start button back,
 * and the end shows the completion panel. The started flag, reset on each fresh prepare, tells a
 * first start from a resume; bindPlayInfo must come before play(), and release() stops the tick
 * and frees the player.
 */
package com.lantarel.mob.baiQingTeng.view

import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.lantarel.mob.baiQingTeng.R
import com.lantarel.mob.basic.media.common.listener.MobMediaVideoPlayListener
import ybad.VideoPlayInfo

/**
 * 百青藤视频素材播放视图
 *
 * Shows the cover with a start button; plays the video on ExoPlayer through VideoPlayerHelper's data source (on start,
 * or at once when autoPlay), and ends on the icon, brand and action text. Each step goes to the listener.
 */
class BQTVideoPlayView(context: Context) : FrameLayout(context), Player.Listener {

    private val playContainer: View
    private val player: TextureView
    private val cover: ImageView
    private val start: ImageView
    private val progress: ProgressBar
    private val completed: View
    private val icon: ImageView
    private val title: TextView
    private val action: TextView

    private var playInfo: VideoPlayInfo? = null
    private var videoPlayListener: MobMediaVideoPlayListener? = null
    private var exoPlayer: ExoPlayer? = null
    /**
     * False after each fresh prepare and true from the first moment playback runs; it picks
     * videoPlayStart over videoPlayResume and lets videoPlayLoaded fire only before that first
     * run.
     */
    private var started = false

    /** Every half second while playing: the progress bar and the seconds left. */
    private val progressTick = object : Runnable {
        override fun run() {
            // The chain ends here once release() has cleared exoPlayer, since no new post is made.
            val exo = exoPlayer ?: return
            // Duration is negative while still unknown, so the bar and the countdown wait until
            // the media reports its length.
            if (exo.duration > 0) {
                progress.max = exo.duration.toInt()
                progress.progress = exo.currentPosition.toInt()
                // Seconds left are truncated: duration 15000 ms at position 6400 ms gives 8600 /
                // 1000 = 8.
                videoPlayListener?.videoPlayCountDown(((exo.duration - exo.currentPosition) / 1000).toInt())
            }
            postDelayed(this, 500)
        }
    }

    init {
        // Inflated with attachToRoot true, so the views become children of this layout; each !!
        // fails at once if the layout lacks that id.
        LayoutInflater.from(context).inflate(R.layout.mob_media_video_play_view, this, true)
        playContainer = findViewById<View>(R.id.mediaVideoPlayContainer)!!
        player = findViewById<TextureView>(R.id.mediaVideoPlayer)!!
        cover = findViewById<ImageView>(R.id.mediaVideoCover)!!
        start = findViewById<ImageView>(R.id.mediaVideoStart)!!
        progress = findViewById<ProgressBar>(R.id.mediaVideoProgress)!!
        completed = findViewById<View>(R.id.mediaVideoCompleted)!!
        icon = findViewById<ImageView>(R.id.mediaVideoIcon)!!
        title = findViewById<TextView>(R.id.mediaVideoTitle)!!
        action = findViewById<TextView>(R.id.mediaVideoAction)!!
        start.setOnClickListener { play() }
        // Tapping the video only pauses; onIsPlayingChanged then shows the start button, which
        // resumes through play().
        playContainer.setOnClickListener { exoPlayer?.pause() }
    }

    fun bindPlayInfo(info: VideoPlayInfo) {
        playInfo = info
        Glide.with(this).load(info.imageUrl).into(cover)
        Glide.with(this).load(info.iconUrl).into(icon)
        title.text = info.brandName
        action.text = info.actionText
        // Started on the next main-loop turn, once the caller has set its listener and placed this view.
        if (info.autoPlay) post { play() }
    }

    fun setMobMediaVideoPlayListener(listener: MobMediaVideoPlayListener?) {
        videoPlayListener = listener
    }

    private fun play() {
        val url = playInfo?.videoUrl ?: return
        start.visibility = GONE
        completed.visibility = GONE
        val exo = exoPlayer
        // A player that is buffering or ready, for example paused, only resumes; after the end or
        // an error it is ended or idle and must load the item again.
        if (exo != null && exo.playbackState != Player.STATE_ENDED && exo.playbackState != Player.STATE_IDLE) {
            exo.play()
            return
        }
        // The player is built once and reused; the listener and texture are attached only at
        // creation, so re-preparing never adds a second listener.
        val newPlayer = exo ?: ExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(VideoPlayerHelper.dataSourceFactory))
            .build()
            .also {
                it.setVideoTextureView(player)
                it.addListener(this)
                exoPlayer = it
            }
        // Applied on every fresh prepare: mutePlay true gives volume 0, while false or absent
        // gives full volume.
        newPlayer.volume = if (playInfo?.mutePlay == true) 0f else 1f
        // Cleared so the coming playback reports videoPlayStart and videoPlayLoaded again, as
        // after a replay from the end.
        started = false
        newPlayer.setMediaItem(MediaItem.fromUri(url))
        newPlayer.prepare()
        newPlayer.play()
        progress.isIndeterminate = true
        videoPlayListener?.videoPlayLoading()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> progress.isIndeterminate = true
            Player.STATE_READY -> {
                // Reported only for the first readiness of a prepare; readiness after a mid-play
                // rebuffer finds started already true.
                if (progress.isIndeterminate && !started) videoPlayListener?.videoPlayLoaded()
                progress.isIndeterminate = false
            }
            Player.STATE_ENDED -> {
                // The tick is removed before the bar is filled, so a pending tick cannot overwrite
                // the full bar.
                removeCallbacks(progressTick)
                progress.progress = progress.max
                completed.visibility = VISIBLE
                start.visibility = VISIBLE
                videoPlayListener?.videoPlayCompleted()
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            cover.visibility = GONE
            removeCallbacks(progressTick)
            post(progressTick)
            if (started) videoPlayListener?.videoPlayResume() else videoPlayListener?.videoPlayStart()
            started = true
        } else if (exoPlayer?.playbackState == Player.STATE_READY) {
            removeCallbacks(progressTick)
            start.visibility = VISIBLE
            videoPlayListener?.videoPlayPause()
        }
    }

    /**
     * After an error the player is idle, so the next play() sets the media item and prepares
     * again.
     */
    override fun onPlayerError(error: PlaybackException) {
        removeCallbacks(progressTick)
        progress.isIndeterminate = false
        start.visibility = VISIBLE
        videoPlayListener?.videoPlayError()
    }

    fun release() {
        removeCallbacks(progressTick)
        exoPlayer?.let {
            it.removeListener(this)
            it.release()
            // videoPlayStop fires only when a player existed; after this, play() would build a
            // fresh one.
            videoPlayListener?.videoPlayStop()
        }
        exoPlayer = null
    }
}
