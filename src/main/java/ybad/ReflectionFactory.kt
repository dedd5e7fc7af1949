/*
 * Supplies the default, non-full reflection behaviour: class and package references are wrapped in
 * the plain reference classes, function names are read from the function object's class, and
 * function and property references are passed back unchanged. Every method is open, so a subclass
 * can replace any of them.
 */
package ybad

import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PackageReference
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

open class ReflectionFactory {
    /**
     * 创建kotlin反射层中类参考
     */
    open fun createClassRef(c: Class<*>): KClass<*> = ClassReference(c)

    /**
     * 创建kotlin反射层中包引用
     */
    open fun createPackageRef(c: Class<*>, requirePath: String): KDeclarationContainer =
        PackageReference(c, requirePath)

    /**
     * 获取指定Lambda对象的函数类型名称
     */
    open fun getLambdaName(lambda: Lambda<*>): String = getFunctionName(lambda)

    /**
     * 获取指定函数对象的函数类型名称，去掉"kotlin.jvm.functions."前缀
     */
    open fun getFunctionName(function: FunctionBase<*>): String {
        // Needs the function's class to implement at least one interface; the text of the first
        // one, with its type arguments, is taken as the name.
        val genericArg = function.javaClass.genericInterfaces[0].toString()
        return if (genericArg.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of the prefix, so "kotlin.jvm.functions.Function1<java.lang.String,
            // kotlin.Unit>" becomes "Function1<java.lang.String, kotlin.Unit>".
            genericArg.substring(21)
        } else {
            genericArg
        }
    }

    /**
     * The reference classes already implement the matching K* interfaces, so this method and the
     * property methods below return their argument as is.
     */
    open fun functionReference(reference: FunctionReference): KFunction<*> {
        return reference
    }

    open fun mutableProperty0(reference: MutablePropertyReference0): KMutableProperty0<*> {
        return reference
    }

    open fun mutableProperty1(reference: MutablePropertyReference1): KMutableProperty1<*, *> {
        return reference
    }

    open fun mutableProperty2(reference: MutablePropertyReference2): KMutableProperty2<*, *, *> {
        return reference
    }

    open fun property0(reference: PropertyReference0): KProperty0<*> {
        return reference
    }

    open fun property1(reference: PropertyReference1): KProperty1<*, *> {
        return reference
    }

    open fun property2(reference: PropertyReference2): KProperty2<*, *, *> {
        return reference
    }
}
