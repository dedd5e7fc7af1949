/*
 * Manages ad units: it turns per-network configuration into AdUnitProp lists, builds AdAgent
 * objects from them grouped by ad type, and then loads, picks and shows those agents.
 * Configuration goes from loadFromConfig through buildProps into allProps, bannerProps and
 * splashProps, or comes from JSON through parseProps. initAgents then turns props into sorted
 * per-type lists in mainAgents, bannerAgents and splashAgents. To pick an agent for showing,
 * getBestAgent and showBestAgent keep the ready agent with the highest getTopEcpm value for each
 * network, prefer the network chosen from remote config, and otherwise take the highest overall.
 * Loading runs as chains: each agent's onLoadEnd posts loadNextVideo to go on from the next list
 * position, and getBestAgent starts new loads only while loadingCounts for the type is below
 * maxLoadCount. The static activity set by initAgents carries every UI-thread post, so agents must
 * be initialized before any load or show call.
 */
package ybad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.umcrash.UMCrash;
import com.yb.adsdk.listener.BannerCloseListener;
import com.yb.adsdk.listener.ChannelSDKListener;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.AdAgent;
import com.yb.adsdk.polysdk.AdPauseActivity;
import com.yb.adsdk.polysdk.AdUnitProp;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polysdk.RemoteConfig;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.EnumUtil.AdType;
import com.yb.adsdk.polyutils.EnumUtil.NetWork;
import com.yb.adsdk.polyutils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reached as a lazily created singleton through getInstance, but the Activity and Context fields
 * are static, so every instance shares them.
 */
public class PolyManager {
    public String TAG = "PolyManager";
    /**
     * Upper bound on loadingCounts for a type, checked in getBestAgent before it starts another
     * agent's load; with 2, a scan over three idle agents starts the first two and skips the
     * third.
     */
    public final int maxLoadCount = 2;
    public boolean logEnabled = false;

    public String appKey;
    public String channel;

    public static Context appContext;
    /**
     * Set by initAgents or setActivity; most load, show and close calls post through its
     * runOnUiThread, so it must be set before they are used.
     */
    public static Activity activity;
    public static Activity unityActivity;
    public Activity hostActivity;
    public boolean autoLoad = true;

    /**
     * Filled by buildProps, used as the default list by initAgentsFromProps and as the fallback in
     * parseProps; init(Context, ...) replaces it with an empty list.
     */
    public List<AdUnitProp> allProps;
    public List<AdUnitProp> bannerProps;
    public List<AdUnitProp> splashProps;

    public FrameLayout adContainer;//广告容器
    public FrameLayout.LayoutParams nativeLayoutParams;//自渲染广告的布局参数

    public BannerCloseListener bannerCloseListener;

    public static PolyManager instance;
    public boolean initialized = false;

    public PolyManager() {
        // Stays "default" until init(Context, String, String) sets it.
        channel = "default";
    }

    public static synchronized PolyManager getInstance() {
        if (instance == null) {
            instance = new PolyManager();
        }
        return instance;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public static void setUnityActivity(Activity unityActivity) {
        PolyManager.unityActivity = unityActivity;
    }

    public static Activity getUnityActivity() {
        return unityActivity;
    }

    public void loadFromConfig(String configStr) {
        // RemoteConfig.NAK must be filled first; while it is empty, nothing is built.
        if (RemoteConfig.NAK.isEmpty()) {
            Log.e("PolyManager", "RemoteConfig not init");
            return;
        }

        // Split on a literal bar, escaped because split takes a regex; entry i names a network and
        // i is passed to ConfigUtil.getItem for every key field, so "topon|tobid" uses index 0 for
        // topon and index 1 for tobid.
        String[] netWorkArr = configStr.split("\\|");
        for (int i = 0; i < netWorkArr.length; i++) {
            String name = netWorkArr[i];
            String appid = ConfigUtil.getItem(RemoteConfig.NAK, i);
            String ivk = ConfigUtil.getItem(RemoteConfig.IVK, i);
            String rvk = ConfigUtil.getItem(RemoteConfig.RVK, i);
            String bk = ConfigUtil.getItem(RemoteConfig.BK, i);
            String bsk = ConfigUtil.getItem(RemoteConfig.BSK, i);
            String sk = ConfigUtil.getItem(RemoteConfig.SK, i);
            String nk = ConfigUtil.getItem(RemoteConfig.NK, i);
            String imk = ConfigUtil.getItem(RemoteConfig.IMK, i);
            String dnk = ConfigUtil.getItem(RemoteConfig.DNK, i);
            String bnk = ConfigUtil.getItem(RemoteConfig.BNK, i);
            buildProps(name, appid, ivk, rvk, bk, bsk, sk,nk,imk,dnk,bnk);
        }
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setLogEnabled(boolean enabled) {
        this.logEnabled = enabled;
    }

    public static void setAppContext(Context appContext) {
        PolyManager.appContext = appContext;
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    public Activity getHostActivity(){
        return this.hostActivity;
    }

    /**
     * Agent lists keyed by each prop's adScene and built by initAgents; mainAgents holds the
     * regular units, while bannerAgents and splashAgents hold those from bannerProps and
     * splashProps.
     */
    public EnumMap<AdType, List<AdAgent>> splashAgents = new EnumMap<>(AdType.class);
    public EnumMap<AdType, List<AdAgent>> bannerAgents = new EnumMap<>(AdType.class);
    public EnumMap<AdType, List<AdAgent>> mainAgents = new EnumMap<>(AdType.class);
    /**
     * One listener per ad type, attached to agents by bindListener and again before each load or
     * show; grantReward reads the RewardVideo entry.
     */
    public EnumMap<AdType, ChannelSDKListener> channelListeners = new EnumMap<>(AdType.class);
    /**
     * Number of running load chains per type, indexed by AdType.ordinal(), so it covers ordinals 0
     * to 8; getBestAgent and delayStartLoadVideo raise it, and loadNextVideo lowers it when a
     * chain finds nothing left to load.
     */
    public int loadingCounts[] = new int[9];

    public final void bindListener(AdAgent adAgent) {
        // Looks up the listener by the prop's adScene, the same key the agent's list uses in the
        // agent maps; a type with no registered listener gives null.
        ChannelSDKListener listener = channelListeners.get(adAgent.mAdUnitProp.adScene);
        adAgent.setChannelSDKListener(listener);
    }

    public void setChannelListener(ChannelSDKListener listener, AdType type) {
        channelListeners.put(type, listener);
    }

    public int getSplashAgentCount() {
        return splashAgents.get(AdType.Splash) == null ? 0 : splashAgents.get(AdType.Splash).size();
    }

    public final void scheduleLoadNext(final int index, final AdType adType) {
        // delayStartLoadVideo calls this from its own worker thread, so the next load is moved
        // onto the UI thread here.
        activity.runOnUiThread(() -> loadNextVideo(index, adType));
    }

    public final void logDebug(String msg) {
        Log.d(TAG, msg);
    }


    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity a) {
        activity = a;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    public void init(Activity activity, String jsonStr) {
        // Agents are built from the parsed JSON props, or from allProps when parsing fails or
        // yields nothing.
        List<AdUnitProp> props = parseProps(jsonStr);
        initAgentsFromProps(activity, props);
    }

    public final List<AdUnitProp> parseProps(String jsonStr) {
        List<AdUnitProp> props;
        try {
            Gson gson = new Gson();
            // Gson returns null for empty input, which makes size() throw; the catch then falls
            // back to allProps, just as the empty-list case does.
            props = gson.fromJson(jsonStr, new TypeToken<List<AdUnitProp>>() {
            }.getType());
            if (props.size() == 0) {
                MobclickAgent.reportError(getAppContext(), "parseJson failed , is null !!!!!|" + jsonStr);
                // Falls back to the props from buildProps; if none were built, the result can
                // itself be empty or null.
                props = this.allProps;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("\"h--initWaterFall,json化初始失败，使用默认初始");
            MobclickAgent.reportError(getAppContext(), "parseJson failed, error !!!!!|" + jsonStr);
            props = this.allProps;
        }
        return props;
    }

    /**
     * 初始化常规广告实例
     *
     * @param activity
     */
    public void initAgentsFromProps(Activity activity) {
        initAgents(activity, mainAgents, allProps);
    }

    /**
     * 用给定的配置初始化常规广告实例
     *
     * @param activity
     */
    public void initAgentsFromProps(Activity activity, List<AdUnitProp> props) {
        initAgents(activity, mainAgents, props);
    }

    /**
     * 初始化  Banner广告实例
     *
     * @param activity
     */
    public void initBanner(Activity activity) {
        initAgents(activity, bannerAgents, bannerProps);
    }

    /**
     * 初始化  Splash广告实例
     *
     * @param activity
     */
    public void initSplash(Activity activity) {
        initAgents(activity, splashAgents, splashProps);
    }

    /**
     * 初始化广告实例
     *
     * @param activity
     */
    public void initAgents(Activity activity, EnumMap<AdType, List<AdAgent>> agentInstances, List<AdUnitProp> props) {
        // Any exception, including one from a null props list, is reported through MobclickAgent
        // and leaves initialized unchanged.
        try {
            // Must come first, because createAgent reads the static activity for each new agent.
            setActivity(activity);
            AdAgent agentInstance;
            for (int i = 0; i < props.size(); i++) {
                AdUnitProp prop = props.get(i);
                // Props are grouped by adScene; a second call appends to the existing lists, so
                // passing the same props twice gives two agents per prop.
                List<AdAgent> list = agentInstances.get(prop.adScene);
                if (list == null) {
                    list = new ArrayList<>();
                    agentInstances.put(prop.adScene, list);
                }
                agentInstance = createAgent(prop);
                // A prop the factory cannot serve is skipped; createAgent has already logged and
                // dumped it.
                if (agentInstance != null) {
                    agentInstance.init(getActivity());
                    list.add(agentInstance);
                }
            }
            //列表排序
            for (EnumMap.Entry<AdType, List<AdAgent>> entry : agentInstances.entrySet()) {
                // Sorted by AdAgent's own natural ordering; every list in the map is re-sorted and
                // renumbered, including lists built by earlier calls.
                Collections.sort(entry.getValue());
                // Each agent's index is the list position after it, where its load chain goes on.
                List<AdAgent> sorted = entry.getValue();
                for (int j = 0; j < sorted.size(); j++) {
                    // Both the agent and its prop are numbered because onLoadEnd reads prop.index;
                    // with three agents the values become 1, 2 and 3, so when position 0 ends its
                    // load, the chain goes on at position 1.
                    sorted.get(j).index = sorted.get(j).mAdUnitProp.index = j + 1;
                }
            }
            this.initialized = true;
        } catch (Exception e) {
            MobclickAgent.reportError(appContext, e);
        }
    }

    /**
     * 加载广告
     * EnumUtil.AdType b : 广告场景
     * index ： 列表index
     */
    private void loadNextVideo(int index, AdType b) {
        logDebug("AdAgent.loadNextVideo:" + index + "|" + b);
        // Only mainAgents is searched, under the key the load callback passes, which createAgent
        // takes from prop.adType.
        List<AdAgent> adlist = mainAgents.get(b);
        if (adlist == null || adlist.size() == 0) {
            return;
        }
        // Starts the first agent from index onward that is neither loading nor both ready and
        // cached, then stops; with index 1 in a list of three where position 1 is loading,
        // position 2 is loaded.
        for (int i = index; i < adlist.size(); i++) {
            AdAgent tp = adlist.get(i);
            logDebug("isLoading:" + tp.isLoading() + " isReady:" + tp.isReady() + " isCached:" + tp.isCached());
            if (tp.isLoading() || (tp.isReady() && tp.isCached())) {
                continue;
            } else {
                tp.loadAd();
                return;
            }
        }
        // No agent is left to start, so this chain ends and returns its slot in loadingCounts.
        decrementLoading(b);
    }

    public final EnumUtil.NetWork getNetworkFromConfig() {
        // AD_SHOW_NETWORK must be non-null, because a switch on a null String throws
        // NullPointerException; any value other than the three names gives null, meaning no forced
        // network.
        String network = ConfigHolder.getInstance().getConfig().AD_SHOW_NETWORK;
        EnumUtil.NetWork netWork = null;
        switch (network) {
            case "topon":
                netWork = EnumUtil.NetWork.topon;
                break;
            case "tobid":
                netWork = EnumUtil.NetWork.tobid;
                break;
            case "mobrain":
                netWork = EnumUtil.NetWork.mobrain;
                break;
        }
        return netWork;
    }

    public final EnumUtil.NetWork chooseNetwork(AdType adScene) {
        String AdFlowPercent = ConfigHolder.getInstance().getConfig().AD_SHOW_TOPON;
        // Maps the scene to its position in AD_SHOW_TOPON: InterVideo 0, RewardVideo 1, InterImage
        // 2, Splash 3; every other scene gets no preferred network.
        int type = adScene == AdType.InterVideo ? 0 :
                adScene == AdType.RewardVideo ? 1 :
                        adScene == AdType.InterImage ? 2 :
                                adScene == AdType.Splash ? 3 : -1;
        if (type == -1) {
            return null; // 该场景不指定平台
        }

        // 从配置中获取指定的平台
        EnumUtil.NetWork netWorkFromConfig = getNetworkFromConfig();
        // For these four scenes, a network named in config wins and the random split below is
        // skipped.
        if (netWorkFromConfig != null) {
            return netWorkFromConfig;
        }

        // 根据场景从 AdFlowPercent 中取出 TopOn 的流量比例
        String networks = ConfigUtil.getItem(AdFlowPercent, type);
        // The item is read as the topon share; with "0.3", rand runs from 1 to 100 and gives topon
        // when it is at most 30, about 30% of calls, and null otherwise; a non-numeric item makes
        // Float.parseFloat throw.
        if (!networks.equals("") && !networks.equals("0")) {
            int rand = (int) (Math.random() * 100 + 1);
            if (rand <= (Float.parseFloat(networks) * 100)) {
                return EnumUtil.NetWork.topon;
            } else {
                return null;
            }
        }

        return null;
    }

    public final AdAgent createAgent(AdUnitProp prop) {
        // Returns null when the factory has no agent for the prop, and the caller skips it.
        AdAgent agent = AdAgentFactory.createAdAgent(prop);
        if (agent == null) {
            Log.e(TAG, "AdAgent is null");
            prop.dump(TAG);
            return null;
        }
        // Copies the prop's index for now; initAgents overwrites both values after sorting.
        agent.index = prop.index;
        agent.TAG = agent.getClass().getName() + prop.index + "|" + agent.hashCode();
        agent.mAdUnitProp = prop;
        // Takes the static activity and unityActivity as they are at creation time, so setActivity
        // must already have run.
        agent.setAdsActivity(activity);
        agent.setUnityActivity(unityActivity);
        agent.mContext = getActivity();
        agent.ECPM = prop.ECPM;
        // prop.index is read when the callback fires, after initAgents has renumbered it, so the
        // next load starts just past this agent's position in the mainAgents list for prop.adType.
        agent.onLoadEnd = new AdCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                scheduleLoadNext(prop.index, prop.adType);
            }
        };
        return agent;
    }

    /**
     * 设置广告view容器大小
     */
    public void setNativeLayoutParams(FrameLayout.LayoutParams params) {
        this.nativeLayoutParams = params;
    }

    public FrameLayout.LayoutParams getNativeLayoutParams() {
        return this.nativeLayoutParams;
    }

    private void showNative() {
        showAgentsOfType(AdType.Native);
    }

    public void showNativeOnUi() {
        // showAgentsOfType posts again, but runOnUiThread runs at once on the UI thread, so the
        // nested post adds no delay.
        activity.runOnUiThread(this::showNative);
    }

    public void loadAgents(EnumMap<AdType, List<AdAgent>> agents, AdType adType, FrameLayout.LayoutParams params) {
        if (activity == null) {
            return; // Activity is null, cannot execute the request
        }

        activity.runOnUiThread(() -> loadAgentList(agents, adType, params));
    }

    private void loadAgentList(EnumMap<AdType, List<AdAgent>> agents, AdType adType, FrameLayout.LayoutParams params) {
        List<AdAgent> list = agents.get(adType);
        if (list != null && list.size() > 0) {
            logDebug("load " + adType);
            for (AdAgent adAgent : list) {
                // Each agent gets the listener for adType before its load, so callbacks during the
                // load reach it; every agent in the list loads, not only the first.
                adAgent.setChannelSDKListener(channelListeners.get(adType));
                // Null params select the no-argument loadAd.
                if (params != null) {
                    adAgent.loadAd(params);
                } else {
                    adAgent.loadAd();
                }
            }
        } else {
            Log.e(TAG, adType + " List is null");
        }
    }

    /**
     * Uses the Banner list in mainAgents, built from the bk keys; loadBannerAgents uses
     * bannerAgents, built from bsk.
     */
    public void loadBanner() {
        loadAgentsOfType(AdType.Banner);
    }

    public void loadBannerAgents() {
        loadAgentsOnUi(bannerAgents, AdType.Banner);
    }

    public void loadSplash() {
        loadAgentsOnUi(splashAgents, AdType.Splash);
    }

    public void loadAgentsOfType(AdType adType) {
        loadAgents(mainAgents, adType, null);
    }

    public void loadAgentsOnUi(EnumMap<AdType, List<AdAgent>> agents, AdType adType) {
        loadAgents(agents, adType, null);
    }

    public void closeAgentsOnUi(EnumMap<AdType, List<AdAgent>> agents, AdType adType) {
        activity.runOnUiThread(() -> closeAgents(agents, adType));
    }

    private void closeAgents(EnumMap<AdType, List<AdAgent>> agents, AdType adType) {
        List<AdAgent> adList = agents.get(adType);
        if (adList != null && adList.size() > 0) {
            logDebug("close " + adType);
            // Only the first agent of the list, in sorted order, is closed.
            adList.get(0).closeAd();
        } else {
            Log.e(TAG, adType + " List is null");
        }
    }

    private void showBestAgent(EnumMap<AdType, List<AdAgent>> agents, AdType adType) {
        List<AdAgent> adList = agents.get(adType);
        AdAgent bestAgent = null;
        HashMap<NetWork, AdAgent> map = null;

        if (adList != null && adList.size() > 0) {
            // Keeps, for each network, the ready agent with the highest getTopEcpm; on a tie, the
            // earlier agent in list order stays.
            for (AdAgent adAgent : adList) {
                if (adAgent != null && adAgent.isReady()) {
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    NetWork netWork = adAgent.mAdUnitProp.netWork;
                    if (!map.containsKey(netWork)) {
                        map.put(netWork, adAgent);
                    } else {
                        AdAgent adAgent1 = map.get(netWork);
                        if (adAgent.getTopEcpm() > adAgent1.getTopEcpm()) {
                            map.put(netWork, adAgent);
                        }
                    }
                }
            }
        }

        if (map != null && map.size() > 0) {
            // The network from chooseNetwork is used only if it has a ready agent; otherwise the
            // best agent across all networks is taken.
            NetWork netWork = chooseNetwork(adType);
            if (netWork != null && map.containsKey(netWork)) {
                LogUtil.d("h--展示广告的基本信息", "播放特定广告平台：" + netWork);
                bestAgent = map.get(netWork);
            }

            if (bestAgent == null) {
                // With ready agents A at 5 and 8 and B at 6, the map is A→8 and B→6, and with no
                // preferred network A's 8 wins; a tie between networks goes to whichever the
                // HashMap iterates first.
                for (NetWork key : map.keySet()) {
                    LogUtil.d("h--展示广告的基本信息-询价获取ecpm最高的广告",
                            "广告场景：" + adType
                                    + "|聚合平台：" + map.get(key).mAdUnitProp.netWork
                                    + "|广告类型：" + map.get(key).mAdUnitProp.adType
                                    + "|calECPM：" + map.get(key).getTopEcpm());
                    if (bestAgent == null) {
                        bestAgent = map.get(key);
                    } else {
                        if (bestAgent.getTopEcpm() < map.get(key).getTopEcpm()) {
                            bestAgent = map.get(key);
                        }
                    }
                }
            }
        }

        AdAgent currAgent = bestAgent;

        // Nothing happens when no agent is ready, and unlike getBestAgent, no load is started
        // here.
        if (currAgent != null) {
            logDebug("show " + adType);
            currAgent.setChannelSDKListener(channelListeners.get(adType));
            currAgent.showAd();
        }
    }


    public void showAgentsOnUi(EnumMap<AdType, List<AdAgent>> agents, AdType adType) {
        activity.runOnUiThread(() -> showBestAgent(agents, adType));
    }

    public void showAgentsOfType(AdType adType) {
        showAgentsOnUi(mainAgents, adType);
    }

    public void showBannerAgentOnUi() {
        showAgentsOnUi(bannerAgents, AdType.Banner);
    }


    public void showSplash() {
        showAgentsOnUi(splashAgents, AdType.Splash);
    }

    /**
     * 刷新当前最优价格广告平台
     * 加载次广告平台中的广告数据
     *
     * @param type 广告场景
     */
    public final synchronized AdAgent getBestAgent(AdType type) {
        // Synchronized, so concurrent callers scan one at a time; the scan also starts loads, so
        // every is...Ready and show method that calls this also triggers loading.
        AdAgent currAgent;
        List<AdAgent> adagentlist = mainAgents.get(type);
        // A missing or empty list is logged, sent as a custom crash log and shown as a toast, and
        // null is returned.
        if (adagentlist == null || adagentlist.size() == 0) {
            String msg = "广告场景：" + type + " " + "mManagerList is empty";
            Log.e(TAG, msg);
            UMCrash.generateCustomLog(msg, msg);
            LogUtil.showToast(appContext, msg);
            return null;
        }
        Map<NetWork, AdAgent> map = null;
        for (AdAgent iterator : adagentlist) {
            if (iterator != null && iterator.isReady()) {
                if (map == null) {
                    map = new HashMap<>();
                }
                NetWork netWork = iterator.mAdUnitProp.netWork;
                if (!map.containsKey(netWork)) {
                    map.put(netWork, iterator);
                } else {
                    AdAgent adAgent1 = map.get(netWork);
                    if (iterator.getTopEcpm() > adAgent1.getTopEcpm()) {
                        map.put(netWork, iterator);
                    }
                }
            } else if (iterator.isLoading() || (iterator.isReady() && iterator.isCached())) {
                continue;
            } else if (loadingCounts[type.ordinal()] < maxLoadCount) {
                logDebug("refreshCurrAgent adagent load:" + iterator.mAdUnitProp.dump());
                incrementLoading(type);
                // Bound before the load, whose failure can come at once.
                bindListener(iterator);
                // When the caller is already on the UI thread, runOnUiThread runs the load at
                // once; otherwise it is queued and this scan does not wait for it.
                activity.runOnUiThread(iterator::loadAd);
            }
        }
        currAgent=null;
        if (map != null && map.size() > 0) {
            NetWork netWork = chooseNetwork(type);
            if (netWork != null && map.containsKey(netWork)) {
                LogUtil.d("h--展示广告的基本信息", "播放特定广告平台：" + netWork);
                currAgent = map.get(netWork);
            }

            if (currAgent == null) {
                for (NetWork key : map.keySet()) {
                    LogUtil.d("h--展示广告的基本信息-询价获取ecpm最高的广告",
                            "广告场景：" + type
                                    + "|聚合平台：" + map.get(key).mAdUnitProp.netWork
                                    + "|广告类型：" + map.get(key).mAdUnitProp.adType
                                    + "|calECPM：" + map.get(key).getTopEcpm());
                    if (currAgent == null) {
                        currAgent = map.get(key);
                    } else {
                        if (currAgent.getTopEcpm() < map.get(key).getTopEcpm()) {
                            currAgent = map.get(key);
                        }
                    }
                }
            }
        }

        // With no ready agent, the first agent of the list is still returned, so callers must
        // check isReady, as the is...Ready methods do.
        if (currAgent == null) {
            currAgent = adagentlist.get(0);
        }

        LogUtil.d("h--展示广告的基本信息", "广告场景：" + type + "|聚合平台："
                + currAgent.mAdUnitProp.netWork + "|广告类型："
                + currAgent.mAdUnitProp.adType + "|calECPM："
                + currAgent.getTopEcpm());
        // Binds the listener by adScene to whichever agent is returned, including the fallback.
        bindListener(currAgent);
        return currAgent;
    }


    public void incrementLoading(AdType type) {
        // The type's ordinal must be below the array length of 9, or this throws
        // ArrayIndexOutOfBoundsException.
        loadingCounts[type.ordinal()]++;
    }

    public void decrementLoading(AdType type) {
        loadingCounts[type.ordinal()]--;
    }

    /**
     * 延迟5秒后从列表开头重新加载广告
     *
     * @param b 广告场景
     */
    public void delayStartLoadVideo(AdType b) {
        // Runs on a new thread so the 5000 ms sleep does not block the caller; scheduleLoadNext
        // then moves the load itself onto the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);//休眠5秒
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; the reload still goes ahead.
                    e.printStackTrace();
                }
                logDebug("delayStartLoadVideo");
                // A new chain from the list head; the chain's end decrements the count.
                incrementLoading(b);
                scheduleLoadNext(0, b);
            }
        }).start();
    }

    // Method to build props based on provided configurations
    public void buildProps(String name, String appid,
                           String ivk, String rvk, String bk,
                           String bsk, String sk, String nk,
                           String imk,String dnk,String bnk) {
        // Each list is created on first use and then appended to, so each call adds one network's
        // units without clearing earlier ones.
        if (allProps == null) {
            allProps = new ArrayList<>();
        }

        // Load different types of ads based on provided configurations
        if (!ivk.equals("")) {
            // Each non-empty key adds one prop; NetWork.valueOf(name) runs only then, and throws
            // IllegalArgumentException unless name exactly matches a NetWork constant.
            allProps.add(new AdUnitProp(1, 0, EnumUtil.NetWork.valueOf(name), appid, ivk, EnumUtil.AdType.InterVideo, EnumUtil.AdType.InterVideo));
        }
        if (!rvk.equals("")) {
            allProps.add(new AdUnitProp(1, 0, EnumUtil.NetWork.valueOf(name), appid, rvk, EnumUtil.AdType.RewardVideo, EnumUtil.AdType.RewardVideo));
        }
        if (!bk.equals("")) {
            // The bk key makes a Banner unit in allProps, which ends up in mainAgents; bsk below
            // makes one in bannerProps, which ends up in bannerAgents.
            allProps.add(new AdUnitProp(1, 0, EnumUtil.NetWork.valueOf(name), appid, bk, EnumUtil.AdType.Banner, EnumUtil.AdType.Banner));
        }
        if (!nk.equals("")) {
            allProps.add(new AdUnitProp(1, 0, EnumUtil.NetWork.valueOf(name), appid, nk, EnumUtil.AdType.Native, EnumUtil.AdType.Native));
        }
        if (!imk.equals("")) {
            allProps.add(new AdUnitProp(1, 0, EnumUtil.NetWork.valueOf(name), appid, imk, EnumUtil.AdType.InterImage, EnumUtil.AdType.InterImage));
        }
        if (!dnk.equals("")) {
            allProps.add(new AdUnitProp(1, 0, EnumUtil.NetWork.valueOf(name), appid, dnk, EnumUtil.AdType.DrawNative, EnumUtil.AdType.DrawNative));
        }
        if (!bnk.equals("")) {
            allProps.add(new AdUnitProp(1, 0, EnumUtil.NetWork.valueOf(name), appid, bnk, EnumUtil.AdType.BannerNative, EnumUtil.AdType.BannerNative));
        }

        // Load Banner ad if configuration is not empty
        if (bannerProps == null) {
            bannerProps = new ArrayList<>();
        }
        if (!bsk.equals("")) {
            bannerProps.add(new AdUnitProp(1, 0, EnumUtil.NetWork.valueOf(name), appid, bsk, EnumUtil.AdType.Banner, EnumUtil.AdType.Banner));
        }

        // Load Splash ad if configuration is not empty
        if (splashProps == null) {
            splashProps = new ArrayList<>();
        }
        if (!sk.equals("")) {
            splashProps.add(new AdUnitProp(1, 0, EnumUtil.NetWork.valueOf(name), appid, sk, EnumUtil.AdType.Splash, EnumUtil.AdType.Splash));
        }
    }


    public void init(Context context, String appKey, String channel) {
        // Keeps the application context rather than the one passed in; allProps is reset below, so
        // this must run before loadFromConfig or buildProps, or their props are lost.
        PolyManager.setAppContext(context.getApplicationContext());
        this.appKey = appKey;
        this.channel = channel;
        this.allProps = new ArrayList<AdUnitProp>();
    }

    public void loadInterVideo() {
        logDebug("loadInterVideo");
        // The returned agent is discarded; the call is made only for getBestAgent's side effect of
        // starting loads.
        getBestAgent(AdType.InterVideo);
    }

    public boolean isInterVideoReady() {
        // A non-null agent that is not ready is getBestAgent's first-agent fallback, so this
        // returns false in that case.
        AdAgent currAgent = getBestAgent(AdType.InterVideo);
        if (currAgent == null) {
            Log.e("AdAgent", "isInterVideoReady currAdAgent is null");
            return false;
        }
        logDebug("isInterVideoReady:" + currAgent.isReady());
        return currAgent.isReady();
    }

    public void loadInterImage() {
        logDebug("loadInterImage");
        getBestAgent(AdType.InterImage);
    }

    public boolean isInterImageReady() {
        AdAgent currAgent = getBestAgent(AdType.InterImage);
        if (currAgent == null) {
            Log.e("AdAgent", "isInterImageReady currAdAgent is null");
            return false;
        }
        logDebug("isInterImageReady:" + currAgent.isReady());
        return currAgent.isReady();
    }

    public void loadRewardVideo() {
        logDebug("loadRewardVideo");
        getBestAgent(AdType.RewardVideo);
    }

    public boolean isBannerNativeReady() {
        AdAgent currAgent = getBestAgent(AdType.BannerNative);
        if (currAgent == null) {
            Log.e("AdAgent", "isNativeAdIsReady currAdAgent is null");
            return false;
        }
        logDebug("isNativeAdIsReady:" + currAgent.isReady());
        return currAgent.isReady();
    }

    private void loadDrawNative() {
        // Loads every DrawNative agent in mainAgents with no layout params.
        loadAgentsWithParams(AdType.DrawNative, null);
    }

    public boolean isDrawNativeReady() {
        AdAgent currAgent = getBestAgent(AdType.DrawNative);
        if (currAgent == null) {
            Log.e("AdAgent", "isDrawNativeAdIsReady currAdAgent is null");
            return false;
        }
        logDebug("isDrawNativeAdIsReady:" + currAgent.isReady());
        return currAgent.isReady();
    }

    private void showRewardVideo() {
        logDebug("showRewardVideo");
        AdAgent currAgent = getBestAgent(AdType.RewardVideo);
        if (currAgent == null) {
            UMCrash.generateCustomLog("Reward AdAgent is null", "Reward AdAgent is null");
            LogUtil.showToast(appContext,"Reward AdAgent is null");
            Log.e(TAG, "Reward AdAgent is null");
            return;
        }
        // The not-ready fallback agent is not shown; a short toast appears instead, and no game
        // pause happens for this type.
        if (currAgent.isReady()) {
            currAgent.showAd();
        } else {
            Toast.makeText(appContext, "广告未加载完成", Toast.LENGTH_SHORT).show();
            logDebug("我还没有准备好");
        }
    }


    public boolean isRewardVideoReady() {
        AdAgent currAgent = getBestAgent(AdType.RewardVideo);
        if (currAgent == null) {
            Log.e("AdAgent", "isRewardVideoReady currAdAgent is null");
            return false;
        }
        logDebug("isRewardVideoReady:" + currAgent.isReady());
        return currAgent.isReady();
    }

    /**
     * 开始获取奖励
     * 通知激励视频的监听器发放奖励。
     */
    public void grantReward() {
        // Reports the reward to the RewardVideo listener with true, without involving any agent;
        // if no listener is set, only a log line results.
        ChannelSDKListener listener = channelListeners.get(AdType.RewardVideo);
        if (listener != null) {
            LogUtil.d("开始获取奖励");
            listener.onChannelRewarded(true);
        } else {
            LogUtil.d("获取失败,listener为空");
        }
    }
    public void loadBanner(FrameLayout.LayoutParams params) {
        loadAgentsWithParams(AdType.Banner, params);
    }

    public void closeBanner() {
        closeAgentsOfType(AdType.Banner);
    }

    public void closeNative() {
        closeAgentsOfType(AdType.Native);
    }

    public void closeAgentsOfType(AdType adType) {
        closeAgentsOnUi(mainAgents, adType);
    }

    public void closeBannerOnUi() {
        closeAgentsOnUi(bannerAgents, AdType.Banner);
    }


    public void loadAgentsWithParams(AdType adType, FrameLayout.LayoutParams params) {
        loadAgents(mainAgents, adType, params);
    }


    /**
     * 暂停游戏，用于插屏
     **/
    public void pauseGameForAd(AdAgent adAgent) {
        // Cleared first, so the flag stays false whenever this returns early.
        InitManager.pauseSwitch = false;
        if (!ConfigHolder.getInstance().getConfig().PAUSE_SWITCH) return;

        //激励类型的视频、插屏视频类型播放时，不需要暂停游戏
        if (adAgent.mAdUnitProp.adType == AdType.RewardVideo || adAgent.mAdUnitProp.adType == AdType.InterVideo) {
            return;
        }

        // Reached only when PAUSE_SWITCH is on and the type is neither RewardVideo nor InterVideo,
        // for example InterImage.
        LogUtil.d("全屏插屏暂停游戏");
        InitManager.pauseSwitch = true;
        // Starts AdPauseActivity over the Unity player activity, with no transition animation.
        SDKBridge.getUnityPlayerActivity().startActivity(new Intent(SDKBridge.getUnityPlayerActivity(), AdPauseActivity.class));
        SDKBridge.getUnityPlayerActivity().overridePendingTransition(0, 0);//隐藏加载动画
    }
    public void checkFirstLaunch() {
        // lostFirstBlood runs only when isFirstBlood is true.
        if (InitManager.isFirstBlood()) {
            InitManager.lostFirstBlood();
            Log.d("MainActivity", "register!!");
        }
    }
    public void showInterImageAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logDebug("showInterImage");
                // This runs on the UI thread, where runOnUiThread runs at once, so any loads
                // getBestAgent starts happen inline before the readiness check below.
                AdAgent currAgent = getBestAgent(AdType.InterImage);
                if (currAgent == null) {
                    UMCrash.generateCustomLog("InterImage AdAgent is null", "InterImage AdAgent is null");
                    Log.e(TAG, "InterImage AdAgent is null");
                    LogUtil.showToast(getApplicationContext(),"InterImage AdAgent is null");
                    return;
                }
                if (currAgent.isReady()) {
                    // The game is paused only when a ready agent is about to be shown.
                    pauseGameForAd(currAgent);
                    currAgent.showAd();
                } else {
                    logDebug("我还没有准备好");
                }
            }
        });
    }

    public void showInterVideoAd() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logDebug("showInterVideo");
                AdAgent currAgent = getBestAgent(AdType.InterVideo);
                if (currAgent == null) {
                    UMCrash.generateCustomLog("Inter AdAgent is null", "Inter AdAgent is null");
                    Log.e(TAG, "Inter AdAgent is null");
                    LogUtil.showToast(getApplicationContext(),"Inter AdAgent is null");
                    return;
                }
                if (currAgent.isReady()) {
                    pauseGameForAd(currAgent);
                    currAgent.showAd();
                } else {
                    logDebug("我还没有准备好");
                }
            }
        });
    }

    public void showBanner() {
        showAgentsOfType(AdType.Banner);
    }

    public void showBannerWithParams(FrameLayout.LayoutParams config) {
        // Calls loadAd(config) on every agent in bannerAgents; no showAd call is made here.
        loadAgents(bannerAgents, AdType.Banner, config);
    }

    public void showNativeSized(int width, int height) {
        // The WRAP_CONTENT sizes are replaced by pixel sizes below; a width of 300 dp at density
        // 2.0 becomes 600 px.
        FrameLayout.LayoutParams config = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        config.gravity = Gravity.CENTER;
        config.width = dpToPx(width);
        config.height = dpToPx(height);
        activity.runOnUiThread(() -> loadNativeWithParams(config));
    }

    public final int dpToPx(float dp) {
        // Uses the system display density, so at density 2.75, 100 dp becomes 275 px after
        // rounding.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void loadNativeWithParams(FrameLayout.LayoutParams params) {
        loadAgentsWithParams(AdType.Native, params);
    }

    public void loadNativeInfoFlowOnUi() {
        // setNativeLayoutParams must be called first; without it, nothing loads.
        if (nativeLayoutParams == null) {
            Log.e("NativeAdagent", "infoFlowConfig is null");
            return;
        }
        activity.runOnUiThread(this::showNativeInfoFlow);
    }

    public void showBannerNativeOnUi() {
        activity.runOnUiThread(this::showBannerNativeAgents);
    }
    private void showBannerNativeAgents() {
        showAgentsOfType(AdType.BannerNative);
    }
    public void loadBannerNativeOnUi() {
        activity.runOnUiThread(this::loadBannerNative);
    }
    private void loadBannerNative() {
        loadAgentsWithParams(AdType.BannerNative, null);
    }


    private void showNativeInfoFlow() {
        // Calls loadAd(nativeLayoutParams) on every Native agent in mainAgents.
        loadAgentsWithParams(AdType.Native, nativeLayoutParams);
    }

    public void loadDrawNativeOnUi() {
        activity.runOnUiThread(this::loadDrawNative);
    }

    public void showDrawNativeOnUi() {
        activity.runOnUiThread(this::showDrawNative);
    }

    private void showDrawNative() {
        showAgentsOfType(AdType.DrawNative);
    }

    public void showRewardVideoOnUi() {
        activity.runOnUiThread(this::showRewardVideo);
    }


    public FrameLayout getAdContainer() {
        return adContainer;
    }

    public void setAdContainer(FrameLayout container) {
        this.adContainer = container;
    }

    public boolean isNativeReady() {
        AdAgent currAgent = getBestAgent(AdType.Native);
        if (currAgent == null) {
            Log.e("AdAgent", "isNativeAdIsReady currAdAgent is null");
            return false;
        }
        logDebug("isNativeAdIsReady:" + currAgent.isReady());
        return currAgent.isReady();
    }

    public boolean isSplashReady() {
        //是否可以展示开屏
        boolean _isready = false;
        List<AdAgent> adlist = splashAgents.get(AdType.Splash);
        if (adlist == null || adlist.size() == 0) {
            return _isready;
        }
        // True if any splash agent is ready; unlike getBestAgent, no load is started and no
        // network preference applies.
        for (AdAgent a : adlist) {
            //获取启动页是否有广告
            if (a.isReady()) {
                _isready = true;
                break;
            }
        }
        return _isready;
    }
}
