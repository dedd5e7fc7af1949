/*
 * Asks a remote API whether this device is an ad user. When the answer carries a plan id, it
 * stores that id through InitManager and ConfigHolder. pollAdUser makes one request and records
 * the attempt count and time. startPolling runs a single pollAdUser call on a new background
 * thread and logs anything it throws.
 */
package ybad;

import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polysdk.InitManager;
import com.yb.adsdk.polyutils.LogUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class AdUserManager {


    public static String requestApi(String url, Map<String, String> headers, Map<String, String> params) {
        // The endpoint name is appended to a fixed base URL, so "is_ad_user" becomes the full
        // request address.
        return HttpClientUtil.request("https://api.example/" + url, headers, params);
    }

    public static boolean pollAdUser() {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-mgmt-user", "example-user");
        String gbDeviceId = InitManager.GB_DEVICE_ID;
        // Without a device id no request is sent, but the attempt is still counted and timed, as
        // it would be after a real request.
        if (gbDeviceId == null || gbDeviceId.equals("")) {
            InitManager.addGBAdUserPollingCount(); // 累计轮询此时
            InitManager.saveGBAdUserAPILastTime(); // 记录本次时间节点

            return false;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("device_id", InitManager.GB_DEVICE_ID);
            params.put("app_id", InitManager.GB_APP_ID);
            String content = requestApi("is_ad_user", headers, params);
            GeneralResponse gbGeneralResponse = new GeneralResponse(content);
            LogUtil.d("身份:" + gbGeneralResponse.getMessage());

            // Any response code other than 200 returns false; the finally block still records the
            // attempt.
            if (gbGeneralResponse.getCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            if (gbGeneralResponse.getData().has("plan_id")) {
                InitManager.GB_PLAN_ID = gbGeneralResponse.getData().getString("plan_id");
                // 保存即记住
                InitManager.saveGBPlanId();
                // Stores the channel joined directly to the plan id, under a key built from the
                // host package name; for example channel "ch" and plan "7" store "ch7".
                ConfigHolder.getInstance().put(ConfigUtil.keyOf(SDKBridge.getActivity().getPackageName()), SDKBridge.getChannel() + InitManager.GB_PLAN_ID);

            }
        } catch (Exception e) {
            LogUtil.d("广告用户事件错误" + e);
            return false;
        } finally {
            InitManager.addGBAdUserPollingCount(); // 累计轮询此时
            InitManager.saveGBAdUserAPILastTime(); // 记录本次时间节点
        }
        // Returns true whenever the response code is 200, whether or not a plan id came back.
        return true;
    }

    public static void startPolling() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    pollAdUser();
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                }

            }
        }).start();


    }

}
