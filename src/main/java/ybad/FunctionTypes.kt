package ybad

// Kotlin's function types and Unit under the names the decompiled files use. Java files use
// kotlin.jvm.functions.Function0/1/2 and kotlin.Unit for them.
typealias NoArgAction<R> = () -> R

typealias Callback<P, R> = (P) -> R

typealias Callback2<P, R> = (P) -> R

typealias BiCallback<A, B, R> = (A, B) -> R

typealias UnitValue = Unit

typealias ci<P, R> = (P) -> R

typealias gi<A, B, R> = (A, B) -> R

typealias x70 = Unit
