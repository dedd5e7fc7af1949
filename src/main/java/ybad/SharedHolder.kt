/*
 * Holds one instance, created eagerly and exposed to Java as a static field; the private
 * constructor stops other code from creating more.
 */
package ybad

class SharedHolder private constructor() {
    companion object {
        @JvmField
        val instance: SharedHolder = SharedHolder()
    }

}
