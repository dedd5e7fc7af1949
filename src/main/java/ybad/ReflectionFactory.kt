package ybad

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.MutablePropertyReference1
import kotlin.jvm.internal.MutablePropertyReference2
import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.PropertyReference2

/**
 * Base factory used when full reflection is not loaded. Members are open so the full
 * implementation can override each one.
 */
open class ReflectionFactory {
    /**
     * 创建kotlin反射层中类参考
     */
    open fun createClassRef(c: Class<*>): KClassRef = ClassReferenceImpl(c)

    /**
     * 创建kotlin反射层中包引用
     */
    open fun createPackageRef(c: Class<*>, requirePath: String): DeclarationContainer =
        PackageReferenceImpl(c, requirePath)

    /**
     * 获取指定Lambda对象的函数类型名称
     */
    open fun getLambdaName(lambda: Lambda<*>): String = getFunctionName(lambda)

    /**
     * 获取指定函数对象的函数类型名称，去掉"kotlin.jvm.functions."前缀
     */
    open fun getFunctionName(function: FunctionBase<*>): String {
        // Reads the first implemented interface, for example
        // "kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>". Throws when the class
        // implements none.
        val genericArg = function.javaClass.genericInterfaces[0].toString()
        return if (genericArg.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", leaving "Function1<java.lang.String,
            // kotlin.Unit>".
            genericArg.substring(21)
        } else {
            genericArg
        }
    }

    /**
     * Without full reflection, each reference object serves as its own reflection object.
     */
    open fun functionReference(reference: FunctionReference): FunctionRef<*> {
        return reference
    }

    open fun mutableProperty0(reference: MutablePropertyReference0): MutableProperty0<*> {
        return reference
    }

    open fun mutableProperty1(reference: MutablePropertyReference1): MutableProperty1<*> {
        return reference
    }

    open fun mutableProperty2(reference: MutablePropertyReference2): MutableProperty2<*> {
        return reference
    }

    open fun property0(reference: PropertyReference0): DelegatedProperty<*> {
        return reference
    }

    open fun property1(reference: PropertyReference1): Property1<*> {
        return reference
    }

    open fun property2(reference: PropertyReference2): Property2<*> {
        return reference
    }
}
