/*
 * Gives one public entry point that always throws UnsupportedOperationException, for operations
 * that local property references cannot perform.
 */
package ybad

object LocalPropertyReferenceSupport {
    fun failUnsupported(): Nothing {
        throwUnsupported()
    }

    private fun throwUnsupported(): Nothing {
        throw UnsupportedOperationException("Not supported for local property reference.")
    }
}
