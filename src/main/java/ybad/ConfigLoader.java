/*
 * Reads an encrypted JSON asset, decrypts it with hfEncryption and parses it with Gson into a list
 * of ConfigEntry. The entries are then placed in the static configMap, keyed by each entry's key.
 * configMap is a plain HashMap shared by all callers, with no locking between loadConfig and
 * readers, so it stays empty until loadConfig succeeds once.
 */
package ybad;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qa.rsaencryption.hfEncryption;
import com.yb.adsdk.polyutils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigLoader {
    public static Map<String, ConfigEntry> configMap = new HashMap<>();

    // 读取assets文件夹中的内容
    public static String readAsset(Context context, String assetFileName) {
        // readLine strips line endings, so lines are joined without separators. On IOException the
        // text read so far, possibly empty, is returned.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(assetFileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static Map<String, ConfigEntry> getConfigMap() {
        return configMap;
    }

    public static void loadConfig(Context context,String assetFileName) {
        //读取并解密assets中的json配置
        String str = readAsset(context,assetFileName);
        LogUtil.d("h--json","str :"+str);
        Gson gson = new Gson();
        String enContent = hfEncryption.DecryptString(context, str);
        LogUtil.d("h--json","enContent str:"+enContent);
        // Parsing happens before the clear, so a failed decrypt or parse throws or returns early
        // and leaves the previous entries intact.
        List<ConfigEntry> configEntryList = gson.fromJson(enContent, new TypeToken<List<ConfigEntry>>() {}.getType());
        if (configEntryList == null) {
            return;
        }
        configMap.clear();
        for (ConfigEntry configEntry : configEntryList) {
            LogUtil.d("h--解读","key:"+configEntry.key + " | value:" + configEntry.value);
            // Entries with a duplicate key overwrite earlier ones, so the last one in the list
            // wins.
            configMap.put(configEntry.key, configEntry);
        }
    }
}
