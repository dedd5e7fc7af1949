/*
 * Extends KCallable with const and lateinit flags, and gives property getters a base interface
 * that is itself a KFunction.
 */
package ybad

import kotlin.reflect.KCallable
import kotlin.reflect.KFunction

interface PropertyMeta<out V> : KCallable<V> {
    /**
     * 属性是否为const属性
     */
    val isConst: Boolean

    /**
     * 属性是否为lateinit属性
     */
    val isLateinit: Boolean

    interface PropertyGetterBase<out V> : KFunction<V>
}
