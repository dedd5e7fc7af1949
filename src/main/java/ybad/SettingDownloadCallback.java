package ybad;

import okhttp3.Response;

/**
 * Answer of a {@link SettingDownloader} download: the HTTP 200 response, or the failed one (null when no response came).
 */
public interface SettingDownloadCallback {

    void onSuccess(Response response);

    void onFailure(Response response);
}
