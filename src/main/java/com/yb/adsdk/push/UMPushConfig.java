/*
 * Holds app id, key and secret values for vendor push services. Each setter returns this, so calls
 * can be chained, as in new UMPushConfig().setXiaomiPushConfig(id, key).setVivoPushConfig(id,
 * key).
 */
package com.yb.adsdk.push;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class UMPushConfig {

    /**
     * Each value stays an empty string until its setter runs.
     */
    private String xiaomi_app_id = "";
    private String xiaomi_app_key = "";
    private String oppo_app_secret = "";
    private String oppo_app_key = "";
    private String vivo_app_id = "";
    private String vivo_app_key = "";



    public UMPushConfig setXiaomiPushConfig(String appid, String key) {
        xiaomi_app_id = appid;
        xiaomi_app_key = key;
       return  this;
    }

    /**
     * Takes the key before the secret.
     */
    public UMPushConfig setOppoPushConfig(String key, String secret) {
        oppo_app_secret = secret;
        oppo_app_key = key;
        return  this;
    }

    public UMPushConfig setVivoPushConfig(String app_id, String app_key) {
        vivo_app_id = app_id;
        vivo_app_key = app_key;
        return  this;
    }

    public void miPushRegister(Context context) {
    }

    public void oppoPushRegister(Context context) {
    }
    public void vivoPushRegister(Context context) {
    }


    public void hwPushRegister(Application context) {
    }
}
