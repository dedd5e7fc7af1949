/*
 * Gson-mapped record with keys title, type, value and time. It can check that title and value are
 * set, whether time falls in the same formatted date as now, and it can decode value as JSON into
 * a caller-given class.
 */
package com.lantarel.mob.basic.database.bean;

import com.lantarel.mob.basic.helper.BaseExtensionKt;
import com.lantarel.mob.basic.property.MobPropertyLogger;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ybad.Intrinsics;
import ybad.StringBuilders;

public final class Information implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("value")
    private String value;
    @SerializedName("time")
    private long time;

    /**
     * Strings start empty and time starts at 0, so the checks below work on a fresh instance
     * without any null handling.
     */
    public Information() {
        this.title = "";
        this.type = "";
        this.value = "";
    }

    /**
     * Requires a non-empty title and value. type is not checked, so an empty type still passes.
     */
    public final boolean checkParamsValidity() {
        return title.length() > 0 && value.length() > 0;
    }

    /**
     * Formats the stored time and the current time with the same shared date format and compares
     * the two strings. Any two instants that format to the same text count as today, and a time of
     * 0 formats as the epoch start.
     */
    public final boolean checkTimeToday() {
        return Intrinsics.areEqual(
                BaseExtensionKt.getDateFormat().format(Long.valueOf(time)),
                BaseExtensionKt.getDateFormat().format(System.currentTimeMillis())
        );
    }

    public final long getTime() {
        return time;
    }

    public final String getTitle() {
        return title;
    }

    public final String getType() {
        return type;
    }

    public final String getValue() {
        return value;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setType(String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    public final void setValue(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }

    @Override
    public String toString() {
        return StringBuilders.create("Information(title='")
                .append(title)
                .append("', type='")
                .append(type)
                .append("', value='")
                .append(value)
                .append("', time=")
                .append(time)
                .append(')')
                .toString();
    }

    /**
     * Returns null for an empty value without calling Gson. Otherwise it parses value with a new
     * Gson as className. Any exception is logged and printed, then null is returned, so a null
     * result can mean either empty input or a parse failure.
     */
    public final <T> T transformValue(Class<T> className) {
        Intrinsics.checkNotNullParameter(className, "className");

        if (value.length() == 0) {
            return null;
        }

        try {
            return new Gson().fromJson(value, className);
        } catch (Exception e) {
            MobPropertyLogger.instance.error("Information", "解析失败: Exception=" + e.getMessage());
            e.printStackTrace();
        }

        return null;
    }
}
