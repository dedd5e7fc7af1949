/*
 * Fetches per-app configuration files over HTTP with OkHttp and hands the outcome to a
 * SettingDownloadCallback. getInstance lazily creates one shared instance under the class lock.
 * downloadWf and downloadSettings only choose the file name; both go through download, which
 * builds the URL and enqueues an asynchronous call. The callback runs on an OkHttp worker thread,
 * not on the caller's thread.
 */
package ybad;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SettingDownloader {

    public static SettingDownloader instance;
    public final String BASE_URL = "https://config.example";
    public String directory = "woodcarving";
    public final String wfFileName = "wf.json";
    public final String settingFileName = "setting.json";

    public SettingDownloader() {
    }

    public static synchronized SettingDownloader getInstance() {
        if (instance == null)
            instance = new SettingDownloader();
        return instance;
    }

    public void downloadWf(String appId, String appVersion, SettingDownloadCallback callback) {
        download(appId, appVersion, wfFileName, callback);
    }

    public void downloadSettings(String appId, String appVersion, SettingDownloadCallback callback) {
        download(appId, appVersion, settingFileName, callback);
    }

    public void download(String appId, String appVersion, String filename, SettingDownloadCallback callback) {
        // Example: app id 42, version 1.3.0 and the settings file give the resolved base followed
        // by /42/1.3.0_setting.json.
        String url = HostSettings.resolve(BASE_URL) + "/" + appId + "/" + appVersion + "_" + filename;
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD", "startTime=" + startTime);
        Request request = new Request.Builder().url(url).build();

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build();

        // Only the connect timeout is set; the other timeouts keep OkHttp's defaults.
        Call call = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).build().newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Network failures reach the callback with a null response, so the callback must
                // accept null.
                if (callback != null)
                    callback.onFailure(null);
                Log.e("DOWNLOAD", "download failed:" + call.request().url());

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Only status 200 counts as success; any other code goes to onFailure along
                    // with the response.
                    if (response.code() == 200) {
                        Log.i("DOWNLOAD", "download success");
                        if (callback != null)
                            callback.onSuccess(response);
                    } else {
                        Log.i("DOWNLOAD", "download failed:" + response.code());
                        if (callback != null)
                            callback.onFailure(response);
                    }
                    // Elapsed time is measured from before the call was enqueued.
                    final long totalTime = System.currentTimeMillis() - startTime;
                    Log.i("DOWNLOAD", "totalTime=" + totalTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed");
                }
            }
        });
    }
}
