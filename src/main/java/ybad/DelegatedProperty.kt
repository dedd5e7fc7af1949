/*
 * Describes a property that exposes its delegate object and a getter; both the property and its
 * getter can also be run as no-argument actions returning the value.
 */
package ybad

interface DelegatedProperty<out V> : PropertyMeta<V>, NoArgAction<V> {
    /**
     * 返回属性的委托
     */
    val delegate: Any?

    /**
     * 返回属性的getter
     */
    val getter: PropertyGetter<V>

    /**
     * 属性的getter
     */
    interface PropertyGetter<out V> : PropertyMeta.PropertyGetterBase<V>, NoArgAction<V>
}
