/*
 * Pairs an AdMonitorEvent with a send timestamp. The Gson names "builder" and "sendTime" fix the
 * JSON keys, so renaming the Java fields leaves the serialized form the same.
 */
package ybad;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.yb.adsdk.polynet.AdMonitorEvent;

/**
 * 带发送时间的广告监控事件
 */
public class TimedMonitorEvent {
    @SerializedName("builder")
    public AdMonitorEvent event;
    @SerializedName("sendTime")
    public long sendTime;


    public TimedMonitorEvent(AdMonitorEvent event, long sendTime) {
        this.event = event;
        this.sendTime = sendTime;
    }

    public AdMonitorEvent getEvent() {
        return event;
    }

    public long getSendTime() {
        return sendTime;
    }

    @NonNull
    @Override
    public String toString() {
        // Throws NullPointerException if event is null, since toJson is called on it directly.
        return "发送时间：" + sendTime + " 事件信息：" + event.toJson();
    }
}
