/*
 * Holds the SDK's process-wide settings and per-user state as static fields, shared by every
 * caller with no instances. init must run first: it stores the Context that every storage helper
 * uses, loads user flags and counters from the "user_config" SharedPreferences file, and overlays
 * layout values from MetaValueUtils. It then ends expired VIP periods and clears the daily
 * counters when the stored day differs from today. initData overwrites fields by name from a
 * loaded config map through reflection, and loads a second, A/B-group file when AB_SETTING is set.
 * Most mutators update a static field and write it back to that same file.
 */
package com.yb.adsdk.polysdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.yb.adsdk.analysis.AnalysisManager;
import com.yb.adsdk.listener.InitListener;
import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polyutils.EnumUtil;
import com.yb.adsdk.polyutils.LogUtil;
import com.yb.adsdk.polyutils.MetaValueUtils;
import com.yb.pay.listener.StatusListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import ybad.ConfigEntry;
import ybad.ConfigHolder;
import ybad.ConfigLoader;
import ybad.PayEntryManager;
import ybad.TimeDiffUtil;

@Keep
public class InitManager {

    public static boolean adSdkIsInited;

    public static boolean CORE_MONO_ACTIVE;  //块Mono 是否激活
    public static boolean CUSTOM_DEEP_ACTIVE;   //定制深度开关

    /***************************本地配置 start*************************/
    public static String PROJECT_NAME;
    /**
     * Must stay non-null: initData calls AB_SETTING.isEmpty() after every config pass.
     */
    public static String AB_SETTING = "";  //A/B组设置
    public static String BLEND_AD_SETTING;
    public static boolean HAS_SPLASH_AD;  //有没有开屏广告
    public static boolean HAS_UNLOCK_SPLASH_AD;  //解锁有没有开屏广告
    public static boolean HAS_FILTER_PERMISSION;  //筛选 有没有动态权限
    public static boolean permissions_end; //权限弹窗完毕优化
    public static boolean IS_NEED_TT_ANALYSIS;   //是否需要头条归因
    public static boolean IS_NEED_GB_ANALYSIS;   //是否需要GB归因
    public static String APP_SECRET;   //用户密钥
    //Push开关
    public static boolean PUSH_ENABLE;
    /**
     * Preferences key written by saveCityStatus and read into SAFE_CITY only by init.
     */
    private static final String KEY_IS_SAFE_CITY = "is_safe_city";

    /**
     * Guard for the one-time A/B reload in initData. It is set to true before the group file
     * loads, so the nested initData call does not start another reload.
     */
    public static boolean isLocalAB; // 是否 需要本地AB测试替换
    public static boolean isInitWaterfall;

    /**
     * Sets the in-memory flag, persists it, and stamps the start time that checkVIPUser measures
     * the VIP period from; calling it again restarts the period.
     */
    public static void activeVIPUser() {
        IS_VIP_USER = true;
        saveBool(KEY_VIP_USER, true);
        saveLong(KEY_VIP_START_TIME, System.currentTimeMillis());
    }

    private static boolean IS_VIP_USER;//用来判断是不是VIP用户
    private static final String KEY_VIP_USER = "vip_user";

    /**
     * Clears only the flag; the stored start time remains, and checkVIPUser ignores it while
     * IS_VIP_USER is false.
     */
    public static void lostVIPUser() {
        IS_VIP_USER = false;
        saveBool(KEY_VIP_USER, false);
    }

    /**
     * True for either a full or a temporary VIP; init uses it to decide whether checkVIPUser must
     * run.
     */
    public static boolean isVIPUserTemp() {
        return IS_VIP_USER || IS_TEMP_VIP_USER;
    }

    public static boolean IS_D_PACKAGE = true;   //是否d包
    public static boolean Is_Matrix_Package; //是不是矩阵包
    /**
     * Bumps the lifetime launch count and persists it with apply(), which writes in the
     * background, unlike the commit() used by the save helpers. It needs init to have set
     * mContext.
     */
    public static void launcher() {
        LIFE_LAUNCHER_COUNT++;
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_LIFE_LAUNCHER_COUNT, LIFE_LAUNCHER_COUNT);
        editor.apply();
    }

    /**
     * True while the count is 0 or 1, that is, before launcher() is first called and right after
     * that first call; the second call makes it false.
     */
    public static boolean isFirstLauncher() {
        return LIFE_LAUNCHER_COUNT < 2;
    }

    private static final String KEY_LIFE_LAUNCHER_COUNT = "life_launcher_count";
    private static int LIFE_LAUNCHER_COUNT;

    // VIP有效天数
    private static int VIP_DURATION = 30;

    /**
     * VIP用户
     */
    private static long VIP_START_TIME;
    private static final String KEY_VIP_START_TIME = "vip_start_time";
    /**
     * The start time is reread from storage. Only a VIP user can lose VIP.
     */
    public static void checkVIPUser() {
        // The day difference comes from TimeDiffUtil and must be strictly greater than
        // VIP_DURATION (30). A difference of exactly 30 keeps the VIP, and 31 ends it through
        // PayEntryManager.onVipLost.
        if (IS_VIP_USER && TimeDiffUtil.diffDays(getVipStartTime(), System.currentTimeMillis()) > VIP_DURATION) {
            PayEntryManager.onVipLost();
        }
        // Temporary VIP is counted in hours from the same stored start time and ends once it
        // reaches TEMP_VIP_DURATION from the ConfigHolder config; onVipLost runs, then
        // onTempVipLost. The two checks are independent, so a user flagged as both can reach
        // onVipLost twice in one call.
        if (IS_TEMP_VIP_USER) {
            long diff = TimeDiffUtil.diffHours(getVipStartTime(), System.currentTimeMillis());
            if (diff >= ConfigHolder.getInstance().getConfig().TEMP_VIP_DURATION) {
                LogUtil.d("h--失效:" + diff);
                PayEntryManager.onVipLost();
                PayEntryManager.onTempVipLost();
            }
        }
    }

    /**
     * Sets only the temp flag and writes no start time; checkVIPUser reads whatever is stored
     * under KEY_VIP_START_TIME.
     */
    public static void tempVIPUser() {
        IS_TEMP_VIP_USER = true;
        saveBool(KEY_TEMP_VIP_USER, true);
    }

    private static boolean IS_TEMP_VIP_USER;//用来判断是不是临时VIP用户
    private static final String KEY_TEMP_VIP_USER = "temp_vip_user";

    public static void loseTempVIPUser() {
        IS_TEMP_VIP_USER = false;
        saveBool(KEY_TEMP_VIP_USER, false);
    }

    /**
     * Starts true on a fresh install (init's default) and becomes false only through
     * lostFirstBlood, which also persists it.
     */
    public static boolean isFirstBlood() {
        return IS_FIRST_BLOOD;
    }
    private static final String KEY_FIRST_BLOOD = "first_blood";
    private static boolean IS_FIRST_BLOOD;

    public static void lostFirstBlood() {
        IS_FIRST_BLOOD = false;
        saveBool(KEY_FIRST_BLOOD, false);
    }
    /**
     * 课题分层--------------------------------------start
     */
    private static boolean IS_DEEP_USER;
    private static final String KEY_DEEP_USER = "deep_user";

    /**
     * The deep, pay and register flags follow one pattern: set to true, written through with
     * commit, and restored by init. This class has no method that sets them back to false.
     */
    public static void activeDeepUser() {
        IS_DEEP_USER = true;
        saveBool(KEY_DEEP_USER, true);
    }

    public static boolean isDeepUser() {
        return IS_DEEP_USER;
    }

    /**
     * 付费用户
     */
    private static boolean IS_PAY_USER;
    private static final String KEY_PAY_USER = "pay_user";

    public static void activePayUser() {
        IS_PAY_USER = true;
        saveBool(KEY_PAY_USER, true);
    }

    public static boolean isPayUser() {
        return IS_PAY_USER;
    }

    /**
     * 注册用户
     */
    private static boolean IS_REGISTER_USER;
    private static final String KEY_REGISTER_USER = "register_user";

    public static void registerUser() {
        IS_REGISTER_USER = true;
        saveBool(KEY_REGISTER_USER, true);
    }

    public static boolean isRegisterUser() {
        return IS_REGISTER_USER;
    }
    /**
     * 课题分层--------------------------------------end
     */
    // 每日展示插屏广告统计
    private static final String KEY_DATE = "date";
    /**
     * Last day, in yyyy-MM-dd form, on which the daily counters were reset; init compares it with
     * getDate to decide whether to reset them again.
     */
    private static String DATE;
    /**
     * Loaded from KEY_IS_SAFE_CITY by init. saveCityStatus writes only to storage, so a new value
     * shows here after the next init.
     */
    public static boolean SAFE_CITY; //是否为安全的城市

    public static boolean execute_error; //初始化是否出错

    /**
     * 第一次启动闪屏
     */
    public static boolean HAS_FIRST_SPLASH_AD;  //有没有开屏广告
    public static String FIRST_SPLASH_AD_CONFIG = "";
    public static String FIRST_SPLASH_AD_KEY;
    public static String FIRST_SPLASH_TOPON_AD_KEY;

    /**
     * 课题ABTest
     * */

    public static float PT233_PERSONAL_AD = 0;  //0 和默认一样 1 关闭个性化广告


    public static String Main_Package_name = "";  //主包包名


    public static boolean IS_SEND_RETENTION;
    public static boolean IS_MONITER_REGISTER;
    public static boolean REWAEDAD_NEED_SHOWDIALOG = true;  //激励视频是否需要弹框
    /***************************本地配置 end*************************/

    /***************************环境变量start*************************/
    public static String ANDROIDID="";
    public static String IMEI="";
    public static String OAID="";
    public static String um_app_channel;   // 渠道id
    public static int SKIP_DIALOG_COUNT;
    /**
     * Daily count, cleared with the other daily counters when init sees a new day;
     * addBaiduInterCount increments and saves it.
     */
    public static int baidu_inter_show_count = 0; //百度插屏展示次数

    public static String PLATFORM = "none"; //地方
    public static String NETWORK; //网络
    public static String OUT_SIDE=""; //运营商

    public static float native_no_close = 0;


    /***************************第一次开屏ID***************************/
    public static String FIRST_SPLASH_SOURCE_ID;
    public static String FIRST_SPLASH_APP_ID;
    public static String FIRST_SPLASH_NET_WORK;

    public static int PRIVACY_BTN_POS_LEFT = 15;
    public static int PRIVACY_BTN_POS_TOP = 15;
    public static int PRIVACY_BTN_PIXEL = 80;
    public static String mi_app_id;
    public static String mi_app_key;

    /***************************支付相关***************************/
    public static String PAY_APP_ID;
    public static String PAY_APP_KEY;
    public static String PAY_CHANNEL = "";
    public static String PAY_GOODS_PRODUCTId;
    public static String PAY_OTHER_CHANNEL;


    public static boolean wutongAttached; //是否已挂载

    public static boolean PLAN_IS_NEI;
    public static String GB_APP_ID;
    public static String GB_PLAN_ID; // 计划Id
    public static String GB_DEVICE_ID;
    public static boolean haveGetCityMsg;  // 是否获得城市分层信息

    public static int DIALOG_COUNT; // 弹窗数量
    private static String DIALOG_COUNT_KEY = "DIALOG_COUNT_KEY"; // 弹窗数量

    public static long GB_AD_USER_API_LAST_TIME; // 购买用户API轮询时间的时间戳，上次一次轮询调用的时间
    private static String IMEI_KEY = "IMEI_KEY";
    private static final String WJ_FIRST_RUN = "WJ_FIRST_RUN";

    /**
     * Time of the first-run mark in milliseconds; it stays 0 until saveWjFirstRun stores it under
     * WJ_FIRST_RUN.
     */
    public static long wj_first_run; //第一次安装打开
    private static String OAID_KEY = "OAID_KEY";
    private static String ANDROIDID_KEY = "ANDROIDID_KEY";

    public static int setting_baidu_inter_count;   //托管用户百度插屏展示次数的上限

    public static boolean NEED_RUNAPP = true;

    private static final String KEY_LIFE_INTER_COUNT = "novice_inter_count";
    /**
     * Lifetime count, never reset, unlike TODAY_INTER_COUNT, which is cleared each new day.
     */
    private static int LIFE_INTER_COUNT;

    /**
     * 当日插屏额度
     */
    private static final String KEY_TODAY_INTER_COUNT = "today_inter_count";
    private static int TODAY_INTER_COUNT;

    // 每日弹窗统计
    private static String SKIP_DIALOG_COUNT_KEY = "SKIP_DIALOG_COUNT_KEY";
    public static String USER_AGREEMENT_URL = ""; //用户协议地址
    public static String REYUN_KEY; //热云渠道
    public static String TT_TRACK_APP_KEY; //头条埋点
    public static String TOPON_APP_KEY; //Topon
    /**
     * Counts only InterVideo and RewardVideo shows, through refreshMonoStatus.
     */
    private static int LIFE_MVP_AD_SHOW_COUNT;
    private static final String KEY_LIFE_MVP_AD_SHOW_COUNT = "life_mvp_ad_show_count";
    /**
     * Sum of eCPM/1000 over shown ads. It is stored as a float, so the value init reads back has
     * float precision.
     */
    private static double LIFE_LTV;
    private static final String KEY_LIFE_LTV = "life_ltv";
    /**
     * Not persisted: it starts at 0 in every process and only grows through refreshLifeHighEcpm.
     */
    private static double LIFE_HIGH_ECPM;
    public static boolean isRemoteConfig= false;//是否远程配置
    public static float T_BANNER_WIDTH = 0.5f; //T—banner尺寸比例 宽
    public static float T_BANNER_HEIGHT = 1f;//T—banner尺寸比例 高


    //回调相关
    public static StatusListener statusListener;
    public static InitListener initListener;

    private static final String PermissionCheckTime_key = "PermissionCheckTime";

    //广告参数相关
    public static float PAY_BTN_POS_LEFT = 30;
    public static float PAY_BTN_POS_TOP = 30;
    public static float PAY_BTN_SIZE = 120;
    public static float KF_BTN_SIZE = 120;
    public static float KF_BTN_POS_LEFT = 60;
    public static float KF_BTN_POS_TOP = 60;
    public static boolean PAY_ICON_ENABLE = false;
    public static boolean AQY_ENABLE = false;
    public static boolean login_switch = true;//默认是开启状态
    public static boolean pauseSwitch = true;//默认是开启状态
    public static boolean KF_ICON_ENABLE = false;
    public static String AQY_APPID = "";
    public static String AQY_CHANNELID = "";
    public static String AQY_OAID = "";
    public static boolean antiAddict_tips_swicth;
    public static int PAYBTN_START_SHOW = 10; //秒，动态下发

    public static String um_message_secret;
    public static String um_app_key;

    /**
     * Name of the single SharedPreferences file that every read and write in this class uses.
     */
    public static final String CONFIG = "user_config";

    /**
     * Set by init. Every save, reset and get helper that touches storage dereferences it, so none
     * of them may run before init.
     */
    public static Context mContext;
    public static String packageName="";


    private static String NoviceGuidanceKey = "NoviceGuidanceKey"; //新手引导完成Key
    private static String NoviceGuidanceForeverClose = "NoviceGuidanceForeverClose"; //新手引导永久关闭Key
    private static String isMainAppDown_key = "isMainAppDown_key";

    private static String wjFiltersPhoneKey = "wjFiltersPhoneKey"; //是否为筛选手机


    public static float native_huge = 0;
    public static float RIGHT_PADDING_NATIVE = 0f;
    public static float BOTTOM_PADDING_NATIVE = 0f;
    public static float LEFT_PADDING_NATIVE = 0f;
    public static float TOP_PADDING_NATIVE = 0f;
    public static float HEIGHT_NATIVE = 0.5f;
    public static float WIDTH_NATIVE = 0.35f;

    public static float BANNER_METRICS = 0f;

    public static int AGREEMENT_BTN_PIXEL = 80;
    public static int AGREEMENT_BTN_POS_LEFT = 15;
    public static int AGREEMENT_BTN_POS_TOP = 115;

    public static boolean HORIZIZONTAL_SPLASH;    // 开屏横竖屏
    public static boolean BANNER_LEFT_METRICS = true;

    public static boolean HAS_NATIVE_SPLASH;  // 是否含有自渲染开屏

    public static boolean show_permissions_procress = true; //是否显示权限相搜
    public static int  apkDownloadStartTime = 30; //apk开始下载时间



    public static double DOLLER_TO_RMB = 1.0;


    public static int KFBTN_START_SHOW = 1;
    public static float MEISHU_TEST = 1f;

    /**
     * Builds a new formatter on each call, in the device's default time zone, producing yyyy-MM-dd
     * strings that init compares against the stored DATE.
     */
    public static String getDate() {
        SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
        String date = sp.format(new Date(System.currentTimeMillis()));
        return date;
    }

    /**
     * Order matters: mContext is set first because later steps (saveGBAdUserAPILastTime,
     * checkVIPUser, the daily resets) write through it. Stored counters load before the day check
     * so that the reset can overwrite them.
     */
    public static void init(Context context) {
        mContext = context;
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        IS_TEMP_VIP_USER = sp.getBoolean(KEY_TEMP_VIP_USER, false);
        IS_VIP_USER = sp.getBoolean(KEY_VIP_USER, false);
        IS_PAY_USER = sp.getBoolean(KEY_PAY_USER, false);
        IS_REGISTER_USER = sp.getBoolean(KEY_REGISTER_USER, false);
        IS_DEEP_USER = sp.getBoolean(KEY_DEEP_USER, false);
        // First blood defaults to true, so a user with no stored value counts as first; every
        // other boolean read here defaults to false.
        IS_FIRST_BLOOD = sp.getBoolean(KEY_FIRST_BLOOD, true);
        DATE = sp.getString(KEY_DATE, "");
        TODAY_INTER_COUNT = sp.getInt(KEY_TODAY_INTER_COUNT, 0);
        LIFE_INTER_COUNT = sp.getInt(KEY_LIFE_INTER_COUNT, 0);
        LIFE_LAUNCHER_COUNT = sp.getInt(KEY_LIFE_LAUNCHER_COUNT, 0);
        VIP_START_TIME = sp.getLong(KEY_VIP_START_TIME, 0);

        SAFE_CITY = sp.getBoolean(KEY_IS_SAFE_CITY, false);
        DIALOG_COUNT = sp.getInt(DIALOG_COUNT_KEY, 0);
        SKIP_DIALOG_COUNT = sp.getInt(SKIP_DIALOG_COUNT_KEY, 0);

        wj_first_run = sp.getLong(WJ_FIRST_RUN, 0);

        GB_PLAN_ID = sp.getString("GB_PLAN_ID", "");
        GB_DEVICE_ID = sp.getString("GB_DEVICE_ID", "");
        GB_AD_USER_API_LAST_TIME = sp.getLong("GB_AD_USER_API_LAST_TIME", 0);
        GB_AD_USER_POLLING_COUNT = sp.getInt("GB_AD_USER_POLLING_COUNT", 0);
        IS_MONITER_REGISTER = sp.getBoolean("IS_MONITER_REGISTER", false);

        IMEI = sp.getString(IMEI_KEY, "");
        OAID = sp.getString(OAID_KEY, "");

        ANDROIDID = sp.getString(ANDROIDID_KEY, "");

        LIFE_MVP_AD_SHOW_COUNT = sp.getInt(KEY_LIFE_MVP_AD_SHOW_COUNT, 0);
        // saveDouble wrote LIFE_LTV with putFloat, so it is read back with getFloat.
        LIFE_LTV = sp.getFloat(KEY_LIFE_LTV, 0);
        // Button and native-layout values come from MetaValueUtils under the field's own name,
        // with the current field value passed as the default; they are not read from the
        // preferences file.
        PAY_BTN_POS_LEFT = MetaValueUtils.getMetaValue(mContext, "PAY_BTN_POS_LEFT", PAY_BTN_POS_LEFT);
        PAY_BTN_POS_TOP = MetaValueUtils.getMetaValue(mContext, "PAY_BTN_POS_TOP", PAY_BTN_POS_TOP);
        PAY_BTN_SIZE = MetaValueUtils.getMetaValue(mContext, "PAY_BTN_SIZE", PAY_BTN_SIZE);

        KF_BTN_POS_LEFT = MetaValueUtils.getMetaValue(mContext, "KF_BTN_POS_LEFT", KF_BTN_POS_LEFT);
        KF_BTN_POS_TOP = MetaValueUtils.getMetaValue(mContext, "KF_BTN_POS_TOP", KF_BTN_POS_TOP);
        KF_BTN_SIZE = MetaValueUtils.getMetaValue(mContext, "KF_BTN_SIZE", KF_BTN_SIZE);

        PT233_PERSONAL_AD = MetaValueUtils.getMetaValue(mContext, "PT233_PERSONAL_AD", PT233_PERSONAL_AD);
        MEISHU_TEST = MetaValueUtils.getMetaValue(mContext, "MEISHU_TEST", MEISHU_TEST);
        LogUtil.d("MEISHU_TEST" + MetaValueUtils.getMetaValue(mContext, "MEISHU_TEST", MEISHU_TEST));

        WIDTH_NATIVE = MetaValueUtils.getMetaValue(mContext, "WIDTH_NATIVE", WIDTH_NATIVE);
        HEIGHT_NATIVE = MetaValueUtils.getMetaValue(mContext, "HEIGHT_NATIVE", HEIGHT_NATIVE);
        LEFT_PADDING_NATIVE = MetaValueUtils.getMetaValue(mContext, "LEFT_PADDING_NATIVE", LEFT_PADDING_NATIVE);
        TOP_PADDING_NATIVE = MetaValueUtils.getMetaValue(mContext, "TOP_PADDING_NATIVE", TOP_PADDING_NATIVE);
        RIGHT_PADDING_NATIVE = MetaValueUtils.getMetaValue(mContext, "RIGHT_PADDING_NATIVE", RIGHT_PADDING_NATIVE);
        BOTTOM_PADDING_NATIVE = MetaValueUtils.getMetaValue(mContext, "BOTTOM_PADDING_NATIVE", BOTTOM_PADDING_NATIVE);

        IS_SEND_RETENTION = sp.getBoolean("IS_SEND_RETENTION", false);
        baidu_inter_show_count = sp.getInt("baidu_inter_show_count", 0);

        packageName= mContext.getPackageName();

        // 0 is the stored default and means the time was never saved. Stamping the current time
        // here gives later readers a real start point instead of the epoch.
        if (GB_AD_USER_API_LAST_TIME == 0) {
            saveGBAdUserAPILastTime();
        }

        // 会员信息校正
        if (isVIPUserTemp()) {
            checkVIPUser();
        }

        //每日额度与每日弹窗清零
        if (!DATE.equals(getDate())) {
            resetDate();
            resetInterCount();
            resetDialogCount(0);
            resetBaiduInterShowCount();
        }
    }

    /**
     * True only for a non-null, non-empty GB_PLAN_ID; init loads "" when none was saved.
     */
    public static boolean isAdUser() {
        if (GB_PLAN_ID == null || GB_PLAN_ID.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 通过配置文件初始化，按字段名反射写入本类静态字段
     */
    public static void initData(Context context, String filePath) {
        // Each pass loads the file, runs RemoteConfig.initData, then copies the resulting map into
        // fields; the A/B pass repeats all three steps with the group file.
        ConfigLoader.loadConfig(context, filePath);
        RemoteConfig.initData();
        Map<String, ConfigEntry> globalMap = ConfigLoader.getConfigMap();
        // Each key must match a field name of this class, and the entry's type string picks the
        // setter; a type other than the four handled here leaves the field unchanged.
        for (String key : globalMap.keySet()) {
            try {
                // An unknown key throws NoSuchFieldException, which is logged below, and the loop
                // moves on. A static final field makes the set throw IllegalAccessException, which
                // is handled the same way.
                Field field = InitManager.class.getDeclaredField(key);
                ConfigEntry configEntry = globalMap.get(key);
                if (configEntry.type.equals("int")) {
                    // The target argument is ignored because the fields are static. A value that
                    // does not parse throws NumberFormatException, which neither catch handles, so
                    // the remaining keys are skipped and the exception leaves initData.
                    field.setInt(InitManager.class, Integer.parseInt(configEntry.value));
                }
                if (configEntry.type.equals("float")) {
                    field.setFloat(InitManager.class, Float.parseFloat(configEntry.value));
                }
                if (configEntry.type.equals("String")) {
                    field.set(InitManager.class, configEntry.value);
                }
                if (configEntry.type.equals("boolean")) {
                    // Only the exact strings "true" and "false" change the field; "TRUE" or "1"
                    // leave it as it was.
                    if (configEntry.value.equals("true")) {
                        field.set(InitManager.class, true);
                    }
                    if (configEntry.value.equals("false")) {
                        field.set(InitManager.class, false);
                    }
                }

            } catch (NoSuchFieldException e) {
                LogUtil.d("InitManager设置field出错" + " key:" + key);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LogUtil.d("InitManager设置field出错" + " key:" + key);
                e.printStackTrace();
            }
        }
        // This runs after the fields are set, so it sees the AB_SETTING from the file just loaded.
        // The group file is loaded once: isLocalAB is set before it loads.
        if (!InitManager.AB_SETTING.isEmpty() && !InitManager.isLocalAB) {
            InitManager.isLocalAB = true;
            // Builds the group file name from the channel, the group id that SDKBridge derives
            // from AB_SETTING, and "_base.json"; for example, channel "ch" and group "B" give
            // "chB_base.json".
            String newfilepath = InitManager.um_app_channel + SDKBridge.getABGroupId(context, InitManager.AB_SETTING) + "_base.json";
            //AB设置非空时，加载对应分组的配置
            initData(context, newfilepath);
        }
    }


    /**
     * commit() writes synchronously and blocks the calling thread until the file is saved; every
     * save helper below does the same.
     */
    public static void saveBool(String key, boolean value) {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static void saveInt(String key, int value) {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    private static void saveDouble(String key, double value) {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // SharedPreferences has no double type, so the value is narrowed to float; 0.1, for
        // example, is stored as the nearest float.
        editor.putFloat(key, (float) value);
        editor.commit();
    }

    public static void saveString(String key, String value) {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveLong(String key, long value) {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Stores the current time in milliseconds; getPermissionCheckTime returns 0 until this has run
     * once.
     */
    public static void savePermissionCheckTime() {
        long now = System.currentTimeMillis();
        saveLong(PermissionCheckTime_key, now);
    }

    public static long getPermissionCheckTime() {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        return sp.getLong(PermissionCheckTime_key, 0);
    }

    /**
     * Persists a public static field under a key equal to its name; for example,
     * saveLong("GB_AD_USER_API_LAST_TIME") stores that field's current value. getField finds
     * public fields only, and the cast needs a long field; any other type throws
     * ClassCastException, which is not caught.
     */
    public static void saveLong(String key) {
        try {
            Long temp = (Long) InitManager.class.getField(key).get(null);
            SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, temp);
            editor.commit();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each identifier saver sets the field and stores the value, so init restores it on the next
     * launch.
     */
    public static void saveIMEI(String imei) {
        InitManager.IMEI = imei;
        InitManager.saveString(IMEI_KEY, imei);
    }

    public static void saveOAID(String oaid) {
        InitManager.OAID = oaid;
        InitManager.saveString(OAID_KEY, oaid);
    }
    public static void saveANDROID(String androidId) {
        InitManager.ANDROIDID = androidId;
        InitManager.saveString(ANDROIDID_KEY, androidId);
    }

    /**
     * The caller sets IS_MONITER_REGISTER first; this method only persists its current value, and
     * saveIsSendRetention works the same way.
     */
    public static void saveMonitorRegister() {
        saveBool("IS_MONITER_REGISTER", IS_MONITER_REGISTER);
    }

    public static void saveIsSendRetention() {
        saveBool("IS_SEND_RETENTION", IS_SEND_RETENTION);
    }


    public static void addMVPADShowCount() {
        // The pre-increment updates the field first, so the stored value equals the new count.
        saveInt(KEY_LIFE_MVP_AD_SHOW_COUNT, ++LIFE_MVP_AD_SHOW_COUNT);
    }


    public static void addLifeLTV(double exchange) {
        // The compound assignment updates LIFE_LTV and passes the new total to saveDouble.
        saveDouble(KEY_LIFE_LTV, LIFE_LTV += exchange);
    }

    public static void refreshLifeHighEcpm(double newEcpm) {
        // Keeps the highest value seen in this process; a lower eCPM leaves it unchanged.
        // AnalysisManager.checkDeepActive runs after the update.
        LIFE_HIGH_ECPM = Math.max(newEcpm, LIFE_HIGH_ECPM);
        AnalysisManager.checkDeepActive();
    }

    public static int getTodayInterCount() {
        return TODAY_INTER_COUNT;
    }

    /**
     * Clears both the field and storage; init calls it on a new day.
     */
    public static void resetInterCount() {
        TODAY_INTER_COUNT = 0;
        saveInt(KEY_TODAY_INTER_COUNT, 0);
    }

    public static void addInterCount() {
        saveInt(KEY_TODAY_INTER_COUNT, ++TODAY_INTER_COUNT);
    }

    public static void addLifeInterCount() {
        saveInt(KEY_LIFE_INTER_COUNT, ++LIFE_INTER_COUNT);
    }

    public static int getLifeInterCount() {
        return LIFE_INTER_COUNT;
    }

    public static void refreshMonoStatus(AdUnitProp adUnitProp) {
        // Only InterVideo and RewardVideo scenes raise the MVP show count, but every ad updates
        // the high eCPM and the LTV.
        if (adUnitProp.adScene == EnumUtil.AdType.InterVideo || adUnitProp.adScene == EnumUtil.AdType.RewardVideo) {
            InitManager.addMVPADShowCount();
        }
        InitManager.refreshLifeHighEcpm((adUnitProp.adECPM));
        //成本*1000
        InitManager.addLifeLTV(adUnitProp.adECPM / 1000.0);
        LogUtil.d("m1:" + InitManager.getLifeMvpAdShowCount());
        LogUtil.d("m2:" + (adUnitProp.adECPM));
        LogUtil.d("m3:" + InitManager.getLifeLTV());

    }

    public static int getLifeMvpAdShowCount() {
        return LIFE_MVP_AD_SHOW_COUNT;
    }

    public static double getLifeLTV() {
        return LIFE_LTV;
    }

    public static double getLifeHighEcpm() {
        return LIFE_HIGH_ECPM;
    }

    /**
     * Stamps today so that init's day check does not reset the counters again until the date
     * string changes.
     */
    public static void resetDate() {
        DATE = getDate();
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_DATE, DATE);
        editor.commit();
    }

    /**
     * Sets the count to any value, not only 0; init passes 0 on a new day.
     */
    public static void resetDialogCount(int count) {
        DIALOG_COUNT = count;
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(DIALOG_COUNT_KEY, count);
        editor.commit();
    }

    /**
     * Not called from init, so the skip count survives day changes unless a caller resets it.
     */
    public static void resetSkipDialogCount(int count) {
        SKIP_DIALOG_COUNT = count;
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SKIP_DIALOG_COUNT_KEY, count);
        editor.commit();
    }

    /**
     * Writes storage only; SAFE_CITY keeps its value until the next init reads it.
     */
    public static void saveCityStatus(boolean isSafeCity) {
        saveBool(KEY_IS_SAFE_CITY, isSafeCity);
    }


    /**
     * 更新GB_AD_USER_API_LAST_TIME上次一次轮询调用的时间
     */
    public static void saveGBAdUserAPILastTime() {
        GB_AD_USER_API_LAST_TIME = System.currentTimeMillis();
        saveLong("GB_AD_USER_API_LAST_TIME", GB_AD_USER_API_LAST_TIME);
    }

    /**
     * Overwrites any earlier mark, so callers decide whether the first run is already recorded
     * (wj_first_run != 0).
     */
    public static void saveWjFirstRun() {
        wj_first_run = System.currentTimeMillis();
        saveLong(WJ_FIRST_RUN, wj_first_run);
    }

    /**
     * 用户计划轮询次数++
     */
    public static void addGBAdUserPollingCount() {
        // The counter is the public field declared below, and init restores it from the same key.
        saveInt("GB_AD_USER_POLLING_COUNT", ++GB_AD_USER_POLLING_COUNT);
    }

    /**
     * 用户计划轮询次数
     */
    public static int GB_AD_USER_POLLING_COUNT = 0;

    /**
     * Persists the current GB_PLAN_ID, which isAdUser checks and init restores.
     */
    public static void saveGBPlanId() {
        saveString("GB_PLAN_ID", GB_PLAN_ID);
    }

    public static void saveGBDeviceID() {
        saveString("GB_DEVICE_ID", GB_DEVICE_ID);
    }

    /**
     * Rereads storage on every call and refreshes the cached VIP_START_TIME; it returns 0 if no
     * VIP was ever activated.
     */
    public static long getVipStartTime() {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        VIP_START_TIME = sp.getLong(KEY_VIP_START_TIME, 0);
        return VIP_START_TIME;
    }

    /**
     * Same increment-then-save pattern as addInterCount.
     */
    public static void addBaiduInterCount() {
        saveInt("baidu_inter_show_count", ++baidu_inter_show_count);
    }

    public static void resetBaiduInterShowCount() {
        baidu_inter_show_count = 0;
        saveInt("baidu_inter_show_count", 0);
    }

    /**
     * These flags have no cached field: each query reads the preferences file and defaults to
     * false, and the matching setter only ever writes true.
     */
    public static boolean isMainAppDownLoad() {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        return sp.getBoolean(isMainAppDown_key, false);
    }

    public static void saveMainAppDownLoad() {
        saveBool(isMainAppDown_key, true);
    }

    public static boolean noviceGuidanceCompleted() {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        return sp.getBoolean(NoviceGuidanceKey, false);
    }

    public static boolean noviceGuidanceIsForeverClose() {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        return sp.getBoolean(NoviceGuidanceForeverClose, false);
    }

    public static void setNoviceGuidanceComplete() {
        saveBool(NoviceGuidanceKey, true);
    }

    public static void setNoviceGuidanceForeverClose() {
        saveBool(NoviceGuidanceForeverClose, true);
    }


    /**
     * Returns "" when saveLocalIsWjFiltersPhone was never called.
     */
    public static String getLocalIsWjFiltersPhone() {
        SharedPreferences sp = mContext.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        String result = sp.getString(wjFiltersPhoneKey, "");
        return result;
    }

    public static void saveLocalIsWjFiltersPhone(String wjFiltersPhone) {
        saveString(wjFiltersPhoneKey, wjFiltersPhone);
    }
}
