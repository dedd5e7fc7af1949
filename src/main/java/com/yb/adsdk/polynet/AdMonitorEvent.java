/*
 * Ad monitoring event that adds data source, ad network, ad source id, eCPM and income to the base
 * event fields. It is built through a chained builder and serialized by EventSerializer on top of
 * the base JSON and map.
 */
package com.yb.adsdk.polynet;

import androidx.annotation.Keep;

import com.yb.adsdk.polybridge.SDKBridge;

import java.util.Map;

import org.json.JSONObject;

import lombok.Setter;
import lombok.experimental.Accessors;
import ybad.EventFieldSet;
import ybad.EventSerializer;

@Keep
public class AdMonitorEvent extends BaseMonitorEvent {

    private String ad_source_id;

    private float ad_ecpm;

    private float ad_income;

    private int ad_network;

    //数据来源
    private int ds;

    //app渠道
    private String app_channel_id;


    public AdMonitorEvent(AdMonitorEventBuilder builder) {

        super(builder);
        this.ds = builder.dataSource;
        this.ad_network = builder.adNetwork;
        this.ad_source_id = builder.adSourceId;
        this.ad_ecpm = builder.adECPM;
        this.ad_income = builder.adIncome;
        // The channel is read from SDKBridge at construction, not from the builder, so each event
        // carries the channel that is current when build() runs.
        this.app_channel_id = SDKBridge.getChannel();
    }

    public static AdMonitorEventBuilder builder() {
        return new AdMonitorEventBuilder();
    }

    public float getAdECPM() {
        return ad_ecpm;
    }

    public float getAdIncome() {
        return ad_income;
    }

    public int getAdNetwork() {
        return ad_network;
    }

    public String getAdSourceId() {
        return ad_source_id;
    }

    /**
     * ds is stored as an int and widened to long on return.
     */
    public long getDs() {
        return ds;
    }

    @Override
    public JSONObject toJson() {
        return EventSerializer.toJson(this, super.toJson());
    }

    @Override
    public Map<String, String> toMap() {
        return EventSerializer.toMap(this, super.toMap(), EventFieldSet.AD);
    }

    /**
     * Lombok generates chained setters for these public fields. Because the base builder is typed
     * with AdMonitorEventBuilder, base setters such as setEventTime also return this type, so both
     * kinds can be mixed in one chain before build().
     */
    @Setter
    @Accessors(chain = true)
    public static class AdMonitorEventBuilder extends BaseMonitorEventBuilder<AdMonitorEventBuilder> {

        //数据来源
        public int dataSource;

        //广告平台
        public int adNetwork;

        //广告源id
        public String adSourceId;

        //ecpm
        public float adECPM;

        //收益
        public float adIncome;

        public AdMonitorEvent build() {
            return new AdMonitorEvent(this);
        }
    }

}
