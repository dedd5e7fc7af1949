// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): the members the BQT adapters call.
package com.baidu.mobads.sdk.api;

/** Look of the SDK's download dialog (the stand-in shows none). */
public final class BDDialogParams {

    public static final class Builder {

        public Builder setDlDialogType(int dialogType) {
            return this;
        }

        public Builder setDlDialogAnimStyle(int animStyle) {
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams();
        }
    }
}
