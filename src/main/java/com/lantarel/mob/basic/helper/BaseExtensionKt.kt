/*
 * Shared helpers for the SDK: lazily cached screen metrics read from the system Resources,
 * dp-to-pixel conversion, file-size formatting, Gson serialization, MD5 hex hashing and permission
 * checks. Each metric is computed on first access and then reused, and the dp-based sizes are the
 * pixel values divided by density.
 */
@file:JvmName("BaseExtensionKt")

package com.lantarel.mob.basic.helper

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import com.google.gson.Gson
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.log10
import kotlin.math.pow

internal var dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

internal val gson = Gson()

/**
 * Each get creates a new lazy, but the delegate below reads it only once, so density is computed a
 * single time.
 */
private inline val densityLazy
    get() = lazy {
        Resources.getSystem().displayMetrics.density
    }

internal val density by densityLazy

private inline val screenWidthPixelsLazy
    get() = lazy {
        Resources.getSystem().displayMetrics.widthPixels.toFloat()
    }

/**
 * JvmName renames the generated getter so it does not clash with the explicit getScreenWidthPixels
 * function below.
 */
@get:JvmName("screenWidthPixelsValue")
internal val screenWidthPixels by screenWidthPixelsLazy

internal fun getScreenWidthPixels() = screenWidthPixels

private inline val screenHeightPixelsLazy
    get() = lazy {
        Resources.getSystem().displayMetrics.heightPixels.toFloat()
    }

@get:JvmName("screenHeightPixelsValue")
internal val screenHeightPixels by screenHeightPixelsLazy

internal fun getScreenHeightPixels() = screenHeightPixels

private inline val screenWidthDensityPixelsLazy
    get() = lazy {
        // A non-positive density falls back to 1. The added 0.5 is not truncated, so 1080 px at
        // density 3 yields 360.5.
        screenWidthPixels / (if (density <= 0f) 1f else density) + 0.5f
    }

@get:JvmName("screenWidthDensityPixelsValue")
internal val screenWidthDensityPixels by screenWidthDensityPixelsLazy

internal fun getScreenWidthDensityPixels() = screenWidthDensityPixels

private inline val screenHeightDensityPixelsLazy
    get() = lazy {
        screenHeightPixels / (if (density <= 0f) 1f else density) + 0.5f
    }

@get:JvmName("screenHeightDensityPixelsValue")
internal val screenHeightDensityPixels by screenHeightDensityPixelsLazy

internal fun getScreenHeightDensityPixels() = screenHeightDensityPixels

internal fun Number.dpToPx(): Int {
    // For example, 16 at density 2.75 gives 44.5, which is truncated to 44.
    return (density * this.toFloat() + 0.5f).toInt()
}

internal fun formatFileSize(s: Long): String {
    if (s <= 0) {
        return "0B"
    }
    val unit = arrayOf("B", "kB", "MB", "GB", "TB")
    // The integer part of the base-1024 logarithm picks the unit, so 1536 gives 1 and is shown as
    // 1.5 kB.
    val digitGroups = (log10(s.toDouble()) / log10(1024.0)).toInt()
    return "${DecimalFormat("#,##0.##").format(s / 1024.0.pow(digitGroups.toDouble()))} ${unit[digitGroups]}"
}

internal fun Any.toJson(): String {
    return gson.toJson(this)
}

internal fun String.md5(): String = try {
    val instance: MessageDigest = MessageDigest.getInstance("MD5")
    val digest = instance.digest(this.toByteArray())
    val sb = StringBuffer()
    for (b in digest) {
        // Masking with 0xFF turns negative bytes into two hex digits, and zero-padding keeps
        // single-digit bytes two characters long.
        var str = Integer.toHexString(b.toInt() and 0xFF)
        if (str.length < 2) {
            str = "0$str"
        }
        sb.append(str)
    }
    sb.toString()
} catch (ex: Throwable) {
    ex.printStackTrace()
    ""
}

internal fun Context.hasPermission(permission: String): Boolean {
    // Below API 23 the value is -1, which never equals PERMISSION_GRANTED, so the method returns
    // false there.
    val permissionGranted: Int = Build.VERSION.SDK_INT.let {
        return@let if (it >= Build.VERSION_CODES.M)
            checkSelfPermission(permission)
        else
            return@let -1
    }
    val callingPermissionGranted = checkCallingOrSelfPermission(permission)
    return permissionGranted == PackageManager.PERMISSION_GRANTED &&
        callingPermissionGranted == PackageManager.PERMISSION_GRANTED
}
