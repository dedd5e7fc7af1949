/*
 * Holds the fields common to every monitor event, plus the self-typed builder that subclasses
 * extend. The constructor copies six values from the builder but takes plan_id and channel from
 * InitManager's static state at that moment. Those two therefore depend on InitManager being set
 * up before events are built. toJson and toMap start from empty containers, and subclasses pass
 * these results to EventSerializer to add their own fields.
 */
package com.yb.adsdk.polynet;

import androidx.annotation.Keep;

import com.yb.adsdk.polysdk.InitManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ybad.EventFieldSet;
import ybad.EventSerializer;

@Keep
public class BaseMonitorEvent {
    //应用id
    public String app_id;

    //渠道
    public String channel;

    public String plan_id;

    //设备唯一id
    public String device_id;

    //应用包名
    public String package_name;

    //应用版本号
    public String version_name;

    //事件类型
    public int event_type;

    public long event_time;


    public BaseMonitorEvent(BaseMonitorEventBuilder builder) {
        this.app_id = builder.appId;
        this.event_type = builder.eventType;
        this.event_time = builder.eventTime;
        this.device_id = builder.deviceId;
        this.package_name = builder.packageName;
        this.version_name = builder.versionName;
        // When PLAN_IS_NEI is false, channel is set to an empty string rather than left null.
        this.plan_id = InitManager.GB_PLAN_ID;
        if (InitManager.PLAN_IS_NEI) {
            this.channel = "233nei";
        } else {
            this.channel = "";
        }
    }

    public String getAppId() {
        return app_id;
    }

    public String getDeviceId() {
        return device_id;
    }

    public long getEventTime() {
        return event_time;
    }

    public int getEventType() {
        return event_type;
    }

    public String getPackageName() {
        return package_name;
    }

    public String getVersionName() {
        return version_name;
    }

    public JSONObject toJson() {
        return EventSerializer.toJson(this, new JSONObject());
    }

    public Map<String, String> toMap() {
        // The base map is limited to EventFieldSet.BASE; each subclass passes its own field set
        // when it extends this map.
        return EventSerializer.toMap(this, new HashMap(), EventFieldSet.BASE);
    }

    /**
     * T stands for the concrete builder, and every setter casts this to T unchecked. The cast is
     * sound only when a subclass names itself as T, as both subclasses here do, so a setter chain
     * keeps the subclass type.
     */
    @SuppressWarnings(value = "unchecked")
    public static class BaseMonitorEventBuilder<T extends BaseMonitorEventBuilder> {
        //事件类型
        public int eventType;


        public long eventTime;

        //应用id
        public String appId;

        //设备唯一id
        public String deviceId;


        //应用包名
        public String packageName;

        //应用版本号
        public String versionName;

        public T setEventType(int eventType) {
            this.eventType = eventType;
            return (T) this;
        }

        public T setEventTime(long eventTime) {
            this.eventTime = eventTime;
            return (T) this;
        }

        public T setAppId(String appId) {
            this.appId = appId;
            return (T) this;
        }

        public T setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return (T) this;
        }

        public T setPackageName(String packageName) {
            this.packageName = packageName;
            return (T) this;
        }

        public T setVersionName(String versionName) {
            this.versionName = versionName;
            return (T) this;
        }
    }
}
