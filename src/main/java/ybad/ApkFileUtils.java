/*
 * Static helpers that read app-private files and assets as text, download an APK into the app's
 * external files directory, and open the system installer for a downloaded file. A caller
 * downloads under a name, which gets ".apk" appended, then passes the resulting File to
 * installApk. The read helpers swallow I/O errors and return an empty string. downloadApk instead
 * lets every failure reach the caller as the original throwable.
 */
package ybad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.yb.adsdk.polybridge.SDKBridge;
import com.yb.adsdk.polyutils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkFileUtils {

    /**
     * Reads the whole private file in 1024-byte chunks into memory and decodes it with the
     * platform default charset. A missing file or read error yields an empty string, so callers
     * cannot tell an absent file from an empty one.
     */
    public static String readFile(Context context, String fileName) {

        String result = "";

        try {

            InputStream inStream = context.openFileInput(fileName);

            ByteArrayOutputStream builder = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];

            int length = -1;

            while((length = inStream.read(buffer)) != -1)   {

                builder.write(buffer, 0, length);

            }

            result = builder.toString();

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }

        return result;

    }

    /**
     * MODE_PRIVATE replaces any existing contents rather than appending. The text is encoded with
     * the default charset, which matches readFile's decoding. A null content throws
     * NullPointerException, which neither catch clause handles.
     */
    public static void writeFile(Context context, String fileName, String content) {
        try {

            FileOutputStream fos = context.openFileOutput(fileName,Context.MODE_PRIVATE);
            fos.write(content.getBytes());

            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 安装游戏apk
     */
    public static void installApk(File apkFile) {

        // A missing file only logs and returns, so no installer opens and the caller sees no
        // error.
        if (!apkFile.exists()) {
            LogUtil.d("h--安装包不存在");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String packageName = SDKBridge.getContext().getPackageName();
            Uri contentUri = FileProvider.getUriForFile(SDKBridge.getContext(), packageName + ".fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        SDKBridge.getUnityPlayerActivity().startActivity(intent);
    }

    /**
     * 下载指定apk文件
     */
    public static void downloadApk(String apkName, String downloadURL) {
        try {
            if (apkName == null || apkName.equals("") || downloadURL == null || downloadURL.equals("")) {
                throw new Exception("下载参数有误 apkName or downloadURL is null or empty");
            }
            apkName = apkName + ".apk";

            File saveDir = SDKBridge.getUnityPlayerActivity().getExternalFilesDir(null);
            File saveFile = new File(saveDir, apkName);
            // Canonical paths resolve ".." segments. For example, apkName "game" saves as game.apk
            // inside saveDir, while "../game" resolves outside saveDir and is rejected.
            if (!isInsideDirectory(saveDir, saveFile)) {
                throw new Exception("下载参数有误 apkName is not a valid file name: " + apkName);
            }
            String path = saveFile.getPath();
            LogUtil.d("h--下载开始:" + path);
            URL url = new URL(downloadURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connecting may take at most 5 seconds, and each read may wait at most 10 seconds.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.connect();
            int code = conn.getResponseCode();
            // Only status 200 counts as success. Any other code, such as 404, disconnects and
            // throws with the status in the message.
            if (code == HttpURLConnection.HTTP_OK) {
                conn.getContentLength();
                InputStream inputStream = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(saveFile);
                byte[] bytes = new byte[1024];
                int read;
                while ((read = inputStream.read(bytes)) != -1) {
                    fos.write(bytes, 0, read);
                }
                fos.close();
                inputStream.close();
            } else {
                conn.disconnect();
                throw new IOException("下载失败 HTTP status: " + code);
            }
            conn.disconnect();
            LogUtil.d("h--下载完成:" + path);
        } catch (Throwable tb) {
            throw rethrow(tb);
        }
    }

    /**
     * Uses the same chunked read as readFile but from the packaged assets, and returns an empty
     * string on failure.
     */
    public static String readAsset(Context context, String fileName) {
        String result = "";
        try {
            InputStream in = context.getAssets().open(fileName);
            //创建一个字节缓冲
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            //创建一个buf字节数组，用来接收文件的内容
            byte[] buf = new byte[1024];
            //定义读取长度, len有值的时候说明还没读取完
            int len;
            while ((len = in.read(buf)) != -1) {
                //根据读取的长度追加到builder中
                builder.write(buf, 0, len);
            }
            result = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Returns whether the file resolves to a location inside the given directory.
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // A null directory, which getExternalFilesDir returns when shared storage is unavailable,
        // is replaced by the process working directory.
        String dirPath = (dir == null ? new File("") : dir).getCanonicalPath();
        // The trailing separator keeps a sibling with the same prefix from passing. With dir
        // /a/files, the path /a/files2/x.apk fails and /a/files/x.apk passes.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    // Rethrows the throwable unchanged, checked exceptions included.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked at runtime, so the throwable leaves unchanged. The
        // RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees
        // the branch end.
        throw (T) thrown;
    }
}
