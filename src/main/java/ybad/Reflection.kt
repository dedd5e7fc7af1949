package ybad

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KMutableProperty2
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.KProperty2

/**
 * Entry point for reflection objects. Every call delegates to one factory, which is chosen once
 * when this object is initialized.
 */
object Reflection {
    /**
     * The full reflection implementation when it can be loaded, otherwise the default [ReflectionFactory].
     */
    private val factory = createFactory()

    private val emptyKClasses: Array<KClass<*>> = emptyArray()

    /**
     * Uses the full implementation when its class is present, can be instantiated and is a
     * ReflectionFactory. Any of the four caught failures falls back to the base factory, which
     * returns references unchanged.
     */
    private fun createFactory(): ReflectionFactory {
        var result: ReflectionFactory? = null
        try {
            // newInstance needs an accessible no-argument constructor; without one,
            // InstantiationException or IllegalAccessException selects the fallback.
            result = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance() as ReflectionFactory
        } catch (e: ClassCastException) {
            if (result == null) {
                result = ReflectionFactory()
            }
        } catch (e: ClassNotFoundException) {
            if (result == null) {
                result = ReflectionFactory()
            }
        } catch (e: InstantiationException) {
            if (result == null) {
                result = ReflectionFactory()
            }
        } catch (e: IllegalAccessException) {
            if (result == null) {
                result = ReflectionFactory()
            }
        } finally {
            if (result == null) {
                result = ReflectionFactory()
            }
        }
        // Every caught path assigns result, so this assertion does not fail after a caught
        // exception.
        return result!!
    }

    /**
     * Returns the function object for the given function reference.
     */
    fun functionReference(reference: FunctionReference): KFunction<*> = factory.functionReference(reference)

    /**
     * Returns the class reference for the given Java class.
     */
    fun classOf(c: Class<*>): KClass<*> = factory.createClassRef(c)

    /**
     * Returns the package reference for the given Java class.
     */
    fun packageOf(c: Class<*>): KDeclarationContainer = factory.createPackageRef(c, "")

    /**
     * Returns the property object for the given mutable property reference without receiver.
     */
    fun mutableProperty0(reference: MutablePropertyReference0): KMutableProperty0<*> = factory.mutableProperty0(reference)

    /**
     * Returns the property object for the given mutable property reference with one receiver.
     */
    fun mutableProperty1(reference: MutablePropertyReference1): KMutableProperty1<*, *> = factory.mutableProperty1(reference)

    /**
     * Returns the property object for the given mutable property reference with two receivers.
     */
    fun mutableProperty2(reference: MutablePropertyReference2): KMutableProperty2<*, *, *> = factory.mutableProperty2(reference)

    /**
     * Returns the property object for the given property reference without receiver.
     */
    fun property0(reference: PropertyReference0): KProperty0<*> = factory.property0(reference)

    /**
     * Returns the property object for the given property reference with one receiver.
     */
    fun property1(reference: PropertyReference1): KProperty1<*, *> = factory.property1(reference)

    /**
     * Returns the property object for the given property reference with two receivers.
     */
    fun property2(reference: PropertyReference2): KProperty2<*, *, *> = factory.property2(reference)

    /**
     * Returns the name of the given lambda.
     */
    fun lambdaName(lambda: Lambda<*>): String = factory.getLambdaName(lambda)

    /**
     * Returns the function type of the given function as text.
     */
    fun functionName(function: FunctionBase<*>): String = factory.getFunctionName(function)
}
