// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: the answer to KsAdSDK.start().
package com.kwad.sdk.api;

public interface KsInitCallback {

    void onSuccess();

    void onFail(int code, String message);
}
