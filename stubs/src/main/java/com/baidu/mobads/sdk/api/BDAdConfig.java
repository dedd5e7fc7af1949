// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

import android.content.Context;

/** SDK start-up: init() answers the listener on the main looper, success when an app sid is given. */
public final class BDAdConfig {

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private final String appsid;
    private final BDAdInitListener listener;

    BDAdConfig(String appsid, BDAdInitListener listener) {
        this.appsid = appsid;
        this.listener = listener;
    }

    public void init() {
        BiddingAd.post(() -> {
            if (listener == null) return;
            if (appsid != null && !appsid.isEmpty()) listener.success();
            else listener.fail();
        });
    }

    public static final class Builder {
        private String appsid;
        private BDAdInitListener listener;

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        /**
         * setDialogParams, setDebug, setChannelId and setWXAppid drop their arguments in this
         * stub, whereas the SDK's builder keeps them in the config it builds.
         */
        public Builder setDialogParams(BDDialogParams dialogParams) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setChannelId(String channelId) {
            return this;
        }

        public Builder setWXAppid(String wxAppid) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appsid, listener);
        }
    }
}
