/*
 * Holds the remotely controlled switches and tuning values for the ad SDK in a form Gson can fill.
 * Each public field's @SerializedName gives its exact JSON key, and the field initializer is its
 * default. The class has only its implicit no-arg constructor, so Gson runs those initializers and
 * any key missing from the JSON keeps the default shown here. The JSON binding depends on the
 * annotation strings, not on field names: renaming a field is harmless, but editing a key string
 * changes which JSON value the field receives. getAntiAddictLv chooses between two of these fields
 * using a process-wide InitManager flag, and PermissionsChecker reads strictPermissionVerify.
 */
package com.yb.adsdk.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.EnumUtil;

/**
 * 云控开关
 **/
@Keep
public class Settings {
    @SerializedName("X1ID")
    public String X1ID = "";
    //引导页
    @SerializedName("GUIDANCE_DESTROY_TIME")
    public int GUIDANCE_DESTROY_TIME = 0;
    @SerializedName("GUIDANCE_SHOW_TIME")
    public int GUIDANCE_SHOW_TIME = 0;
    //AB测试
    @SerializedName("AB_SETTING")
    public String AB_SETTING = "";
    /**
     * The default is four '|'-separated zero fields, unlike the empty default of the neighbouring
     * string keys.
     */
    @SerializedName("AD_SHOW_TOPON")
    public String AD_SHOW_TOPON = "0|0|0|0";
    @SerializedName("AD_SHOW_NETWORK")
    public String AD_SHOW_NETWORK = "";
    /**
     * 永久界面多久隐藏
     **/
    @SerializedName("DESTORY_PERMANENT_PRIVACY_TIME")
    public int DESTORY_PERMANENT_PRIVACY_TIME = 60 * 1000;
    /**
     * 百度插屏切量计数
     */
    @SerializedName("BAIDU_INTER_COUNT")
    public int BAIDU_INTER_COUNT = 1000;
    /**
     * 暂停页显示开启
     **/
    @SerializedName("PAUSE_SWITCH")
    public boolean PAUSE_SWITCH = false;
    /**
     * pay模式总开关
     **/
    @SerializedName("PAY_MODE")
    public boolean PAY_MODE = false;
    /**
     * 混合插屏的概率
     **/
    @SerializedName("INTER_OR_NATIVE")
    public float INTER_OR_NATIVE = 1.0f;
    @SerializedName("NATIVE_HUGE")
    public float NATIVE_HUGE = 0.0f;
    /**
     * 没有关闭按钮的原生
     **/
    @SerializedName("NATIVE_NO_CLOSEBTN")
    public float NATIVE_NO_CLOSEBTN = 0.0f;
    /**
     * 渠道回传延迟
     **/
    @SerializedName("WJ_SET_TRUE_TIME")
    public long WJ_SET_TRUE_TIME = 0;

    /**
     * 渠道数据启用时间
     **/
    @SerializedName("WJ_ENABLE_TIME")
    public int WJ_ENABLE_TIME = 0;

    /**
     * 插屏关闭后是否播放图片
     **/
    @SerializedName("INTERIMG_SHOW_ON_INTERCLOSE")
    public boolean INTERIMG_SHOW_ON_INTERCLOSE = false;
    /**
     * 插屏关闭后是否播放图片 几率
     **/
    @SerializedName("INTERIMG_SHOW_ON_INTERCLOSE_ODDS")
    public float INTERIMG_SHOW_ON_INTERCLOSE_ODDS = 1;
    /**
     * 百度总开关
     */
    @SerializedName("BAIDU_ENABLE")
    public boolean BAIDU_ENABLE = false;
    /**
     * 内购包标识
     **/
    @SerializedName("INSIDE_EXTRA_PACKAGE")
    public boolean INSIDE_EXTRA_PACKAGE = false;
    /**
     * 内购白名单包标识
     **/
    @SerializedName("INSIDE_EXTRA_PACKAGE_WHITE")
    public boolean INSIDE_EXTRA_PACKAGE_WHITE = false;
    //弹框广告
    /**
     * 跳过弹框广告的次数区间
     **/
    @SerializedName("SKIP_DIALOG_COUNT")
    public int SKIP_DIALOG_COUNT = 1;
    /**
     * 出现弹框的比例
     **/
    @SerializedName("DIALOG_COUNT_SETTING")
    public int DIALOG_COUNT_SETTING = 3;
    /**
     * 临时vip时长
     **/
    @SerializedName("TEMP_VIP_DURATION")
    public int TEMP_VIP_DURATION = 4 * 60;
    /**
     * 全局手机机型选择
     **/
    @SerializedName("PHONE_CHOOSE")
    public boolean PHONE_CHOOSE = false;
    /**
     * 用于内置包用的
     */
    @SerializedName("EXTRA_PACKAGE")
    public boolean EXTRA_PACKAGE = false;
    /**
     * 用于内置包用的
     */
    @SerializedName("EXTRA_PACKAGE_URL")
    public String EXTRA_PACKAGE_URL = "";
    /**
     * 用于内置包用的
     */
    @SerializedName("EXTRA_PACKAGE_PKGNAME")
    public String EXTRA_PACKAGE_PKGNAME = "";
    /**
     * 弹框广告文字
     */
    @SerializedName("DIALOG_CONTENT")
    public String DIALOG_CONTENT = "温馨提示_即将进入广告时间，更新版本可减少广告干扰哦_更新";
    /**
     * 检测更新弹框广告文字
     */
    @SerializedName("CHECK_DIALOG_CONTENT")
    public String CHECK_DIALOG_CONTENT = "温馨提示_即将进入广告时间，更新版本可减少广告干扰哦_更新";
    /**
     * 冷却时间
     */
    @SerializedName("COOL_DOWN")
    public int COOL_DOWN = 0;
    @SerializedName("USE_MIME_CITY")
    public boolean USE_MIME_CITY = false;
    /**
     * Integer.MAX_VALUE sits at the int ceiling, so int arithmetic that adds any positive amount
     * wraps negative; for example MAX_VALUE + 1 becomes -2147483648.
     */
    @SerializedName("COUNT_DOWN")
    public int COUNT_DOWN = Integer.MAX_VALUE;
    /**
     * core_mono 单渠道的展示触发云控
     */
    @SerializedName("CORE_MONO_AD_SHOW_COUNT")
    public int CORE_MONO_AD_SHOW_COUNT = 1000;
    /**
     * core_mono 单渠道的ecpm触发云控
     */
    @SerializedName("CORE_MONO_ECPM")
    public int CORE_MONO_ECPM = 1000;
    /**
     * core_mono 单渠道的LTV触发云控
     */
    @SerializedName("CORE_MONO_LTV")
    public float CORE_MONO_LTV = 0.35f;
    /**
     * Plain anti-addiction level, which getAntiAddictLv returns unless InitManager.SAFE_CITY is
     * set. Gson leaves an enum field null when the JSON gives null or a name that matches no
     * AntiAddictLv constant, so this can be null despite the Low default.
     */
    @SerializedName("antiAddictLv")
    public EnumUtil.AntiAddictLv antiAddictLv = EnumUtil.AntiAddictLv.Low;
    /**
     * Replaces antiAddictLv whenever InitManager.SAFE_CITY is true, and has the same null caveat.
     */
    @SerializedName("safeAntiAddictLv")
    public EnumUtil.AntiAddictLv safeAntiAddictLv = EnumUtil.AntiAddictLv.Low;
    /**
     * Defaults to true. While it is true, PermissionsChecker in non-system mode reports
     * phone-state and storage permissions as present even if they are denied.
     */
    @SerializedName("strictPermissionVerify")
    public boolean strictPermissionVerify = true;
    @SerializedName("antiAddictPopUp")
    public boolean antiAddictPopUp = false;
    @SerializedName("BANNER_REFRESH_TIME")
    public int BANNER_REFRESH_TIME = 60000;

    /**
     * Each of these show switches defaults to true, so every ad type stays enabled unless the
     * remote JSON sends false for its key.
     */
    @SerializedName("isShowAd")
    public boolean isShowAd = true;
    @SerializedName("isShowBanner")
    public boolean isShowBanner = true;
    @SerializedName("isShowNative")
    public boolean isShowNative = true;
    @SerializedName("isShowInterVideo")
    public boolean isShowInterVideo = true;
    @SerializedName("isShowInterImage")
    public boolean isShowInterImage = true;
    @SerializedName("isShowRewardVideo")
    public boolean isShowRewardVideo = true;
    @SerializedName("wjEnable")
    public boolean wjEnable = true;

    /**
     * The update fields default to off or empty: no version string, no URL, and NEED_UPDATE and
     * FORCE_UPDATE both false.
     */
    @SerializedName("LATEST_VERSION")
    public String LATEST_VERSION = "";
    @SerializedName("NEED_UPDATE")
    public boolean NEED_UPDATE = false;
    @SerializedName("FORCE_UPDATE")
    public boolean FORCE_UPDATE = false;
    @SerializedName("LATEST_VERSION_URL")
    public String LATEST_VERSION_URL = "";
    /**
     * 60 * 1000 is computed as an int (60000) and widened to long on assignment.
     */
    @SerializedName("PERMISSION_COOL")
    public long PERMISSION_COOL = 60 * 1000;
    /**
     * 手机机型列表
     */
    @SerializedName("PHONE_LIST")
    public String PHONE_LIST = "AMOI&Anica&BBS&BDF&CXTC&D18&DIM&DerePad&F888-s&Funbook C1&GOODSTU&Great_Wall&HDL&HLZY&HZ_HLZY&IAIWAI&IAIWAIK&INCAR&JKWX&JXA&JZ&K16&K18&KEJIAN&KKT&KPL&KRETA&KTE&M13PadPro&M3&M66pro&MENGTIANCAI&MeetUMax&N1&N6&Nubra&P8&PCCY&PHILIPS&QINGXUEBA&QJX&QWT&QYN&Q_YBF012&S11&S90&S90-Pro&SANNAING&SFD&SHUOWANG&SKY-J90&SPRD&STARLET&SUGAR&SmartPad&T200&T700-IM1075&T800&TCYBF&THTF&TOPI&V6&VP20&W1&Weiimi&X1&X20l&X30Pro&X40&X6&X95pro&XBW&XIAOXUEXING&XIAOYUANLANG&XSL&XTC&XZY&YBFA9+&YBFA90&YZY&ZSSY&ZXS&ZhuangYuanLang&alps&dere&esir&htc&lge&malata&neken&ozing&table_PC&wancheng&xiaozhuangyuan&xtcdz&xtcjy&诺必学";
    /**
     * 渠道机型过滤列表
     */
    @SerializedName("WJ_PHONE_FILTERS_LIST")
    public String WJ_PHONE_FILTERS_LIST = "default=0&oppo=0&vivo=0";

    /**
     * The static flag is read on every call, not at parse time, so if SAFE_CITY flips after the
     * JSON was parsed, the next call returns the other field without reparsing.
     */
    public EnumUtil.AntiAddictLv getAntiAddictLv() {
        return InitManager.SAFE_CITY ? safeAntiAddictLv : antiAddictLv;
    }

    /**
     * Reports only the anti-addiction field, wrapped in newline characters; all other settings are
     * left out of the string.
     */
    @Override
    public String toString() {
        // Prints the raw antiAddictLv field, not the result of getAntiAddictLv(). Under SAFE_CITY
        // the two can differ, and a null field prints as "null".
        StringBuilder stringBuilder = new StringBuilder()
                .append("\n")
                .append("getAntiAddictLv:").append(antiAddictLv == null ? "null" : antiAddictLv.name())
                .append("\n")
                ;
        return stringBuilder.toString();
    }
}
