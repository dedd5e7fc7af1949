package ybad

import android.view.ViewGroup

/**
 * Prepares an ad container before an ad SDK registers its views on it. A container the host reuses
 * still carries the click handler an earlier ad's registration left on it, which would answer the
 * new ad's clicks; it is dropped so that only the coming registration handles them. The adapters
 * call the same step under the names below.
 */
object InteractionHelper {

    fun prepare(container: ViewGroup) {
        container.setOnClickListener(null)
        container.isClickable = false
    }

    fun prepareContainer(container: ViewGroup) = prepare(container)

    fun dealWithViewLayer(container: ViewGroup) = prepare(container)

    fun clearFullScreenRequest(container: ViewGroup) = prepare(container)

    fun register(container: ViewGroup) = prepare(container)
}
