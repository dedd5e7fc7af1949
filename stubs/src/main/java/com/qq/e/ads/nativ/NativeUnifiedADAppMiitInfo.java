// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: the app details of an app-download ad (the
// stand-in makes web ads only, which have none).
package com.qq.e.ads.nativ;

public interface NativeUnifiedADAppMiitInfo {

    String getAppName();

    String getAuthorName();

    String getVersionName();

    String getPrivacyAgreement();

    String getPermissionsUrl();

    String getDescriptionUrl();
}
