// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

/** The app facts of a download ad. */
public class ComplianceInfo {
    private final String codeId;

    ComplianceInfo(String codeId) {
        this.codeId = codeId;
    }

    public String getAppName() {
        return "App of " + codeId;
    }

    public String getAppVersion() {
        return "1.0";
    }

    public String getDeveloperName() {
        return "Developer of " + codeId;
    }

    public String getPrivacyUrl() {
        return StandIn.url(codeId, "privacy.html");
    }

    public String getPermissionUrl() {
        return StandIn.url(codeId, "permission.html");
    }

    public String getFunctionDescUrl() {
        return StandIn.url(codeId, "function.html");
    }
}
