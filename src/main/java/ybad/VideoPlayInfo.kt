package ybad

/**
 * What the BQT video view plays and shows: the material's urls, its brand and action text, and how it plays.
 */
class VideoPlayInfo {
    var iconUrl: String? = null
    var imageUrl: String? = null
    var videoUrl: String? = null
    var mutePlay: Boolean = true
    var autoPlay: Boolean = false
    var brandName: String? = null
    var actionText: String? = null
}
