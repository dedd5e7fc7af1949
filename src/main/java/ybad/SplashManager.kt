package ybad

/**
 * Hands the splash ad that show(activity) was called on to MobMediaSplashActivity, which takes it
 * once on start.
 */
object SplashManager {
    @JvmField
    val instance = this

    @Volatile
    var currentMedia: MediaBase? = null

    fun setSplashMedia(media: MediaBase?) {
        currentMedia = media
    }

    fun obtainMedia(): MediaBase? {
        val media = currentMedia
        currentMedia = null
        return media
    }
}
