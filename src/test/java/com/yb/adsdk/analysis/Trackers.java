package com.yb.adsdk.analysis;

import com.bytedance.applog.AppLog;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.util.List;

/** Clears what earlier tests left in the process: the trackers of AnalysisManager and what the stand-ins kept. */
public class Trackers {

    public static void reset() throws ReflectiveOperationException {
        Field list = AnalysisManager.class.getDeclaredField("list");
        list.setAccessible(true);
        ((List<?>) list.get(null)).clear();
        MobclickAgent.events.clear();
        UMConfigure.initCount = 0;
        AppLog.events.clear();
        AppLog.initCount = 0;
        Tracking.events.clear();
        Tracking.initCount = 0;
    }
}
