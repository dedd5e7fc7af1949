package com.yb.pay;

import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.yb.adsdk.analysis.Trackers;
import com.yb.adsdk.juzhen.StartFlow;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.PayBtnManager;
import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.game.GameActivity;

import java.util.ArrayList;
import java.util.List;

import ybad.ConfigHolder;
import ybad.CustomerServiceHelper;
import ybad.KfFloatButton;
import ybad.PayEntryManager;
import ybad.PayManager;
import ybad.PaySdk;

/**
 * One pay/customer-service test's host: the start-up flow's host (geo stand-in, a later launch), the way to the game
 * activity, and the pay, VIP and customer-service state the SDK keeps in statics put back to its defaults afterwards.
 */
public class PayHost extends StartFlow.Host {
    public final StartFlow flow = new StartFlow();
    /** The pay channel a test runs on in place of the one the config names, or null. */
    public String payChannel;

    public PayHost() {
        super("198.51.100.7", true);
    }

    /** Launches the app and goes through the start-up flow to the game activity. */
    public GameActivity toGame() {
        flow.launch();
        if (payChannel != null) InitManager.PAY_CHANNEL = payChannel;
        return flow.pastTheTipsToGame();
    }

    /** The floating views the SDK put over the game's content. */
    public static List<View> floating(GameActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        List<View> views = new ArrayList<>();
        for (int i = 1; i < content.getChildCount(); i++) {
            views.add(((ViewGroup) content.getChildAt(i)).getChildAt(0));
        }
        return views;
    }

    /** The pay event of that track type the analytics (Umeng) got, or null. */
    public static MobclickAgent.Event payEvent(String trackType) {
        for (MobclickAgent.Event event : MobclickAgent.events) {
            if (event.id.equals("track_pay") && trackType.equals(event.params.get("track_type"))) {
                return event;
            }
        }
        return null;
    }

    @Override
    protected void after() {
        super.after();
        PayBtnManager.DelPayBtn();
        PayBtnManager.second_count = 0;
        PayBtnManager.change_status_count = 0;
        PayEntryManager.payEntryInited = false;
        PayEntryManager.payManager = null;
        PayEntryManager.payListener = null;
        PayEntryManager.payButton = null;
        PayEntryManager.payIconContainer = null;
        PayManager.payInitialized = false;
        PaySdk.getInstance().reset();
        CustomerServiceHelper.kfIconShown = false;
        KfFloatButton.tickCount = 0;
        KfFloatButton.edgeCounter = 0;
        KfFloatButton.kfIconPopup = null;
        KfFloatButton.kfArrowPopup = null;
        InitManager.isRemoteConfig = false;
        InitManager.PAY_ICON_ENABLE = false;
        InitManager.KF_ICON_ENABLE = false;
        InitManager.KFBTN_START_SHOW = 1;
        InitManager.PAY_CHANNEL = "";
        InitManager.PAY_APP_ID = null;
        RemoteConfig.NEED_PERMANENT_PRIVACY = false;
        ConfigHolder.getInstance().getConfig().PAY_MODE = false;
        ConfigHolder.getInstance().getConfig().DESTORY_PERMANENT_PRIVACY_TIME = 60 * 1000;
        try {
            Trackers.reset();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
