/*
 * Immutable record of an app's display and compliance details: name, description, icon, package,
 * company, version, and privacy and permission links. Values are fixed in the constructor.
 * checkParamsValidity reports whether every one is non-null and non-empty. equals, hashCode and
 * toString all cover the same eight fields, so instances compare by their values rather than by
 * identity.
 */
package com.lantarel.mob.basic.bean.other;

import java.io.Serializable;

import ybad.Intrinsics;

/**@{hide}**/
public final class MobMediaAppInfo implements Serializable {
    private final String name;
    private final String desc;
    private final String icon;
    private final String packageName;
    private final String companyName;
    private final String versionName;
    private final String privacyLink;
    private final String permissionLink;

    public MobMediaAppInfo(String name, String desc, String icon, String packageName, String companyName, String versionName, String privacyLink, String permissionLink) {
        this.name = name;
        this.desc = desc;
        this.icon = icon;
        this.packageName = packageName;
        this.companyName = companyName;
        this.versionName = versionName;
        this.privacyLink = privacyLink;
        this.permissionLink = permissionLink;
    }

    /**
     * Short-circuits on the first null or empty field, checking in declaration order; e.g. a blank
     * permissionLink alone makes it false. It tests the same fields that
     * MobAnalysisParams.checkInstallParams checks before conversion.
     */
    public final boolean checkParamsValidity() {
        return this.name != null && this.name.length() > 0 && this.desc != null && this.desc.length() > 0 && this.icon != null && this.icon.length() > 0 && this.packageName != null && this.packageName.length() > 0 && this.companyName != null && this.companyName.length() > 0 && this.versionName != null && this.versionName.length() > 0 && this.privacyLink != null && this.privacyLink.length() > 0 && this.permissionLink != null && this.permissionLink.length() > 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MobMediaAppInfo) {
            MobMediaAppInfo mobMediaAppInfo = (MobMediaAppInfo) obj;
            // Compares the eight fields pairwise in declaration order and stops at the first
            // mismatch; because the class is final, instanceof only admits other MobMediaAppInfo
            // instances.
            if (Intrinsics.areEqual(this.name, mobMediaAppInfo.name) && Intrinsics.areEqual(this.desc, mobMediaAppInfo.desc) && Intrinsics.areEqual(this.icon, mobMediaAppInfo.icon) && Intrinsics.areEqual(this.packageName, mobMediaAppInfo.packageName) && Intrinsics.areEqual(this.companyName, mobMediaAppInfo.companyName) && Intrinsics.areEqual(this.versionName, mobMediaAppInfo.versionName) && Intrinsics.areEqual(this.privacyLink, mobMediaAppInfo.privacyLink) && Intrinsics.areEqual(this.permissionLink, mobMediaAppInfo.permissionLink)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final String getCompanyName() {
        return this.companyName;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getPermissionLink() {
        return this.permissionLink;
    }

    public final String getPrivacyLink() {
        return this.privacyLink;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    @Override
    public int hashCode() {
        // Folds the eight field hashes in declaration order with multiplier 31, using 0 for a null
        // field. For example, with only name set, the result is name.hashCode() multiplied by 31
        // seven times, wrapping on int overflow.
        return ((((((((((((((this.name == null ? 0 : this.name.hashCode()) * 31) + (this.desc == null ? 0 : this.desc.hashCode())) * 31) + (this.icon == null ? 0 : this.icon.hashCode())) * 31) + (this.packageName == null ? 0 : this.packageName.hashCode())) * 31) + (this.companyName == null ? 0 : this.companyName.hashCode())) * 31) + (this.versionName == null ? 0 : this.versionName.hashCode())) * 31) + (this.privacyLink == null ? 0 : this.privacyLink.hashCode())) * 31) + (this.permissionLink != null ? this.permissionLink.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MobMediaAppInfo(name=" + this.name + ", desc=" + this.desc + ", icon=" + this.icon + ", packageName='" + this.packageName + "', companyName=" + this.companyName + ", versionName=" + this.versionName + ", privacyLink=" + this.privacyLink + ", permissionLink=" + this.permissionLink + ')';
    }
}
