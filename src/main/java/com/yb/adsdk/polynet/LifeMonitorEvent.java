/*
 * Device lifecycle event that adds device identifiers, model, brand, user agent, IP, send type and
 * optional extra parameters to the base event. The constructor copies the builder's values, then
 * hashes the raw imei and androidId to lowercase hex MD5. It writes both hashes back into the
 * builder, so any md5 values already assigned there are replaced. JSON output drops
 * additional_param when it is null.
 */
package com.yb.adsdk.polynet;

import androidx.annotation.Keep;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import org.json.JSONObject;

import lombok.AccessLevel;
import lombok.Setter;
import lombok.experimental.Accessors;
import ybad.ConfigUtil;
import ybad.EventFieldSet;
import ybad.EventSerializer;

@Keep
public class LifeMonitorEvent extends BaseMonitorEvent {
    //终端发送类型
    private int send_type;
    //imei的md5
    private String imei_md5;
    //imei原文
    private String imei;
    //oaid
    private String oaid;
    //androidid的md5
    private String androidid_md5;
    //androidid原文
    private String androidid;
    //终端设备型号
    private String device_type;
    //终端设厂商
    private String device_brand;
    //ua
    private String ua;
    //ip
    private String ip;
    //附加参数键值对
    private Map<String, String> additional_param;

    public LifeMonitorEvent(LifeMonitorEventBuilder builder) {
        super(builder);
        this.imei_md5 = builder.imeiMd5;
        this.imei = builder.imei;
        this.oaid = builder.oaid;
        this.androidid_md5 = builder.androidIdMd5;
        this.androidid = builder.androidId;
        this.device_type = builder.deviceType;
        this.device_brand = builder.deviceBrand;
        this.ua = builder.ua;
        this.ip = builder.ip;
        this.send_type = builder.sendType;
        this.additional_param = builder.additionalParam;

        // 生成imei和androidid的md5，并回写到builder
        try {
            // Provider algorithm names match case-insensitively, so md5 finds MD5. digest(byte[])
            // resets the instance, which lets one MessageDigest hash both values in turn.
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            // imei and androidId must be non-null: only the two checked exceptions are caught, so
            // a null value throws NullPointerException out of the constructor.
            byte[] imeiMd5Array = messageDigest.digest(imei.getBytes("UTF-8"));
            this.imei_md5 = ConfigUtil.bytesToHex(imeiMd5Array).toLowerCase();
            // After build() the builder holds the computed hashes.
            builder.imeiMd5 = imei_md5;

            byte[] imeiAndroidIdMd5Array = messageDigest.digest(androidid.getBytes("UTF-8"));
            this.androidid_md5 = ConfigUtil.bytesToHex(imeiAndroidIdMd5Array).toLowerCase();
            builder.androidIdMd5 = androidid_md5;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static LifeMonitorEventBuilder builder() {
        return new LifeMonitorEventBuilder();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = EventSerializer.toJson(this, super.toJson());
        // JSONObject.remove is a no-op when the key is absent; toMap below has no matching
        // removal.
        if (additional_param == null) {
            json.remove("additional_param");
        }
        return json;
    }

    @Override
    public Map<String, String> toMap() {
        return EventSerializer.toMap(this, super.toMap(), EventFieldSet.LIFE);
    }

    @Setter
    @Accessors(chain = true)
    public static class LifeMonitorEventBuilder extends BaseMonitorEventBuilder<LifeMonitorEventBuilder> {
        /**
         * Lombok generates no setter for this field, the other md5 field or additionalParam. The
         * hashes are recomputed in the constructor anyway. additionalParam can be set only by
         * assigning the public field; otherwise it stays null and is dropped from JSON.
         */
        @Setter(AccessLevel.NONE)
        public String imeiMd5;
        public String imei;
        public String oaid;
        @Setter(AccessLevel.NONE)
        public String androidIdMd5;
        public String androidId;
        public String deviceType;
        public String deviceBrand;
        public String ua;
        public String ip;
        @Setter(AccessLevel.NONE)
        public Map<String, String> additionalParam;
        public int sendType;

        public LifeMonitorEvent build() {
            return new LifeMonitorEvent(this);
        }
    }


}
