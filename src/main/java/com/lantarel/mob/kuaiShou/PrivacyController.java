/*
 * Answers the KsAdSDK's privacy queries from one PlatformInitialParams: every permission check
 * except storage returns getAllowUseDevicePrivacyParams, while the data getters forward
 * identifiers held in GlobalConfigHolder or return fixed empty values. Because the params object
 * is read on each call, the answers follow whatever it reports when the SDK asks.
 */
package com.lantarel.mob.kuaiShou;

import android.location.Location;

import com.lantarel.mob.basic.bean.params.PlatformInitialParams;
import com.kwad.sdk.api.KsCustomController;

import java.util.ArrayList;
import java.util.List;

import ybad.GlobalConfigHolder;

/**
 * 快手的隐私控制器
 */
public final class PrivacyController extends KsCustomController {

    public final PlatformInitialParams params;

    public PrivacyController(PlatformInitialParams params) {
        this.params = params;
    }

    @Override
    public boolean canReadLocation() {
        return params.getAllowUseDevicePrivacyParams();
    }

    @Override
    public boolean canUseMacAddress() {
        return params.getAllowUseDevicePrivacyParams();
    }

    @Override
    public boolean canUseNetworkState() {
        return params.getAllowUseDevicePrivacyParams();
    }

    @Override
    public boolean canUseOaid() {
        return params.getAllowUseDevicePrivacyParams();
    }

    @Override
    public boolean canUsePhoneState() {
        return params.getAllowUseDevicePrivacyParams();
    }

    @Override
    public boolean canUseStoragePermission() {
        // Fixed false, independent of the params switch.
        return false;
    }

    @Override
    public boolean canReadInstalledPackages() {
        return params.getAllowUseDevicePrivacyParams();
    }

    @Override
    public Location getLocation() {
        // No location is supplied even when canReadLocation returns true.
        return null;
    }

    @Override
    public String getImei() {
        String imei = GlobalConfigHolder.INSTANCE.getImei();
        // A missing id becomes an empty string, here and in getOaid and getAndroidId, so these
        // getters never return null.
        return imei == null ? "" : imei;
    }

    @Override
    public String[] getImeis() {
        String imei = GlobalConfigHolder.INSTANCE.getImei();
        // Always a one-element array, holding "" when no IMEI is stored.
        return new String[]{imei == null ? "" : imei};
    }

    @Override
    public String getOaid() {
        String oaid = GlobalConfigHolder.INSTANCE.getOaid();
        return oaid == null ? "" : oaid;
    }

    @Override
    public String getAndroidId() {
        String androidId = GlobalConfigHolder.INSTANCE.getAndroidId();
        return androidId == null ? "" : androidId;
    }

    @Override
    public List<String> getInstalledPackages() {
        // A new empty list on each call, even when canReadInstalledPackages returns true.
        return new ArrayList<>();
    }

    @Override
    public String getMacAddress() {
        return "";
    }
}
